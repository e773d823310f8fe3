/*
 * Declares the password recovery steps. These are area code lookup, SMS send and verify, a reset
 * that takes a numeric areaId with phone, account and password, and a separate modification that
 * takes only account and password.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IForgetPasswordView;

/**
 * 忘记密码的P层
 */
public interface ForgetPasswordPresenter extends BaseRxPresenter<IForgetPasswordView> {
    void getPhoneArea();
    void sendCode(String areaCode, String phone);
    void verifySMS(String areaCode, String phone, String code);

    void resetPsd(int areaId,String phoneNum, String account, String password);
    void submitModifyPassword(String account, String password);
}
