/*
 * Interface for location mode, with raw byte results for mode fetch and set, device data refresh,
 * auto-record switch, and errors.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface ILocationModeView extends BaseIView {

    void getLocationModeSuccess(byte[] data);

    void onRefreshDeviceDataSuccess(byte[] data);

    void submitSetModeSuccess(byte[] data);

    void submitAutoRecordSwitchSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);
}
