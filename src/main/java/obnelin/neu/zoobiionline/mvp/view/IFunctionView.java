/*
 * Receives raw bytes for device restart and data refresh; the restart result also carries an int
 * deviceTypeIsLte flag.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IFunctionView extends BaseIView{

    void submitRestartSuccess(byte[] data, int deviceTypeIsLte);

    void refreshDeviceDataSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
