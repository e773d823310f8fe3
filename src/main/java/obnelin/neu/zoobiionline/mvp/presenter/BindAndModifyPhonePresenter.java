/*
 * Declares the steps for binding or changing a phone number: fetch area codes, send an SMS code,
 * verify it, and bind a number along with account credentials.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IBindAndModifyPhoneView;

/**
 * 修改和绑定手机的P层
 */
public interface BindAndModifyPhonePresenter extends BaseRxPresenter<IBindAndModifyPhoneView> {
    void getPhoneArea();

    void sendCode(String areaCode, String phone);
    void verifySMS(String areaCode, String phone, String code);
    /**
     * Takes a numeric areaId, while sendCode and verifySMS take the area code as a string.
     */
    void bindPhoneNum(int areaId,String phoneNum, String account, String password);

}
