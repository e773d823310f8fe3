/*
 * Declares a single login call. It carries the account and password, area code id, language,
 * token, login type and a url.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.ILoginView;

/**
 * 登录界面的P层
 */
public interface LoginPresenter extends BaseRxPresenter<ILoginView> {
    void submitLogin(String account, String password,int areaCodeId, int language, String token,
                     int loginType, String url);
}
