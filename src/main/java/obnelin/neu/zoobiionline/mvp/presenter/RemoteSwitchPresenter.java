/*
 * Declares a remote switch submission with a sim1 string and an int type. It also declares three
 * reads for one device: SIM detail, location mode and time switch.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IRemoteSwitchView;

public interface RemoteSwitchPresenter extends BaseRxPresenter<IRemoteSwitchView> {
    void submitRemoteSwitch(String deviceId, String sim1, int type);
    void getSimDetailInfo(String deviceId);
    void getLocationMode(String deviceId);
    void getTimeSwitch(String deviceId);
}
