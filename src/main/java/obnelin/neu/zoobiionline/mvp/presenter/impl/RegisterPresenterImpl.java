/*
 * Runs the sign-up requests: fetching the phone area list, sending and checking an SMS code, and
 * submitting the registration. Each method opens its own AllRequest, registers an FBAllListener
 * under a numeric code, and sends the AllRequestData package with requestWithPackage2. Replies
 * reach IRegisterView as raw bytes, either through a method-specific success callback or through
 * errorResponse. The request is cancelled after either callback. The presenter keeps no state and
 * enforces no order between these calls; any such order has to come from the view.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.RegisterPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRegisterView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class RegisterPresenterImpl extends BaseRxPresenterImpl<IRegisterView> implements RegisterPresenter {
    public RegisterPresenterImpl(Context context, IRegisterView iView) {
        super(context, iView);
    }

    @Override
    public void getPhoneArea() {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(47, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().getPhoneAreaSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().errorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // getPhoneArea takes no arguments, so the package carries only what
        // AllRequestData.getPhoneArea builds by itself.
        allRequest.requestWithPackage2(AllRequestData.getPhoneArea());
    }

    @Override
    public void sendCode(String phone, String zone) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(78, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().sendCodeSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().errorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // phone and zone go into AllRequestData.sendPhoneCode in that order. The same pair is
        // passed again to verifySMS and to submitRegister.
        allRequest.requestWithPackage2(AllRequestData.sendPhoneCode(phone, zone));
    }

    @Override
    public void verifySMS(String phone, String zone, String code) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(46, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().verifySMSSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().errorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // The code is checked on the server side of this exchange. The presenter only forwards the
        // byte reply, so the view must decode it to learn whether the code matched.
        allRequest.requestWithPackage2(AllRequestData.verifySMSCode(phone, zone, code));
    }

    @Override
    public void submitRegister(String account, String pwd, String phone, String zone, String email) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(1, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().submitRegisterSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().errorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // All five fields are passed through unchanged; this method does no validation of its own.
        allRequest.requestWithPackage2(AllRequestData.submitRegister(account, pwd, phone, zone, email));
    }
}
