/*
 * Declares account deletion and phone unbinding, which take no arguments. It also declares token
 * removal and a reset that takes a string param.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.ISettingView;

/**
 * 设置界面的P层
 */
public interface SettingPresenter extends BaseRxPresenter<ISettingView> {
    void submitDeleteAccount();
    void submitUnBindPhone();

    void submitRemoveHuaweiToken(String token);
    void submitReset(String param);
}
