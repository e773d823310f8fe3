/*
 * Receives raw bytes for device parameters and the listen-mobile submit, plus an error code and
 * message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IRemoteAudioView extends BaseIView {

    void getDeviceParamSuccess(byte[] data);

    void submitListenMobileSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
