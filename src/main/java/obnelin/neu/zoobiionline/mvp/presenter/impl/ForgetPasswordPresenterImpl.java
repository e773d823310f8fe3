/*
 * Makes the server calls behind the forgotten-password screens for an IForgetPasswordView: loading
 * phone area codes, sending and checking an SMS code, and setting a new password. Each method
 * builds a new AllRequest, attaches a listener for one command code, and then sends the payload
 * that AllRequestData builds through requestWithPackage2. On success the view gets the raw reply
 * bytes; on error it gets the command and the message text. The request is cancelled after either
 * outcome. The methods share no state, so the order of the steps is up to the view.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.ForgetPasswordPresenter;
import obnelin.neu.zoobiionline.mvp.view.IForgetPasswordView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

/**
 * Has no fields of its own; the context and view go to BaseRxPresenterImpl, and each callback
 * reads the view back through getView().
 */
public class ForgetPasswordPresenterImpl extends BaseRxPresenterImpl<IForgetPasswordView> implements ForgetPasswordPresenter {
    public ForgetPasswordPresenterImpl(Context context, IForgetPasswordView view) {
        super(context, view);
    }

    @Override
    public void getPhoneArea() {
        // Final so the anonymous listener can capture it and cancel the same request that
        // delivered the reply.
        final AllRequest allRequest = new AllRequest();
        // The listener is attached before the send on the last line so that a command 47 reply has
        // a handler; the bytes pass through undecoded and the view parses them.
        allRequest.setAllListener(47, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().getPhoneAreaSuccess(data);
                // The view is notified first and the request is cancelled after; every call makes
                // a new AllRequest, so each one serves a single reply.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getPhoneArea());
    }

    @Override
    public void sendCode(String account, String area) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(78, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().sendCodeSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.sendPhoneCode(account,area));
    }

    @Override
    public void verifySMS(String account, String area, String code) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(46, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().verifySMSSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.verifySMSCode(account,area,code));
    }

    @Override
    public void resetPsd(int flag, String phone, String account, String newPsd) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(5, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().resetPsdSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.restPsd(flag,phone,account,newPsd));
    }

    @Override
    public void submitModifyPassword(String phone, String new_password) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(174, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitModifyPasswordSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitModifyPasswordForPhone(phone, new_password));
    }
}
