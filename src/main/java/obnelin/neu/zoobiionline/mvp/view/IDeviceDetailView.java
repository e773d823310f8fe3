/*
 * Receives raw bytes for device detail fetch and info change, plus an error code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IDeviceDetailView extends BaseIView {
    void getDeviceDetailSuccess(byte[] data);

    void submitModifyDeviceInfoSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);

}
