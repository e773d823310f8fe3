/*
 * Interface for remote switching, with raw byte results for location mode, SIM details, switch
 * submit and timed-switch fetch, plus errors.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IRemoteSwitchView extends BaseIView {

    void getLocationModeSuccess(byte[] data);

    void getSimDetailInfoSuccess(byte[] data);

    void submitRemoteSwitchSuccess(byte[] data);

    void getTimeSwitchSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);

}
