/*
 * Declares registration: area lookup, SMS send and verify, and a final submit with the account,
 * password, area code, phone number and code.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IRegisterView;

public interface RegisterPresenter extends BaseRxPresenter<IRegisterView> {
    void getPhoneArea();
    /**
     * Takes phoneNum before areaCode, the reverse of verifySMS, so check the argument order at
     * call sites.
     */
    void sendCode(String phoneNum, String areaCode);

    void verifySMS(String areaCode, String phoneNum, String code);

    void submitRegister(String account, String password, String areaCode, String phoneNum,String code);
}
