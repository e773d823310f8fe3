/*
 * Declares reading a device's parameters and submitting a listen request that carries a device
 * parameter string.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IRemoteAudioView;

public interface RemoteAudioPresenter extends BaseRxPresenter<IRemoteAudioView> {
    void getDeviceParam(String deviceId);
    void submitListenMobile(String deviceId, String deviceParam);
}
