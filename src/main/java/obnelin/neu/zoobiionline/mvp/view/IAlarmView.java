/*
 * Interface for a screen that receives raw byte payloads for listing, fetching, submitting and
 * deleting alarm parameters, plus one error method.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IAlarmView extends BaseIView {

    void getAlarmListSuccess(byte[] data);

    void getAlarmSetParamSuccess(byte[] data);

    void submitAlarmParamSetSuccess(byte[] data);

    void submitDeleteAlarmSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
