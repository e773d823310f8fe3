/*
 * Drives the phone binding and change flow against the server. getPhoneArea, sendCode, verifySMS
 * and bindPhoneNum each send one request through a fresh AllRequest and report the raw reply bytes
 * to the matching IBindAndModifyPhoneView callback. Failures from all four go to the single
 * errorResponse method on the view, so the type and message are all the view gets to tell them
 * apart. The class keeps no state, and it leaves any order between sending, verifying and binding
 * to the caller.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.BindAndModifyPhonePresenter;
import obnelin.neu.zoobiionline.mvp.view.IBindAndModifyPhoneView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class BindAndModifyPhonePresenterImpl extends BaseRxPresenterImpl<IBindAndModifyPhoneView>
        implements BindAndModifyPhonePresenter {
    public BindAndModifyPhonePresenterImpl(Context mContext, IBindAndModifyPhoneView view) {
        super(mContext, view);
    }

    @Override
    public void getPhoneArea() {
        final AllRequest allRequest = new AllRequest();
        // Id 47 is attached first, then a request with no arguments of its own is sent.
        allRequest.setAllListener(47, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().getPhoneAreaSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().errorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getPhoneArea());
    }

    @Override
    public void sendCode(String phone, String type) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(78, new FBAllListener() {
            // Inside this callback, type is the callback's own int parameter. It shadows the
            // String type passed to sendCode, so the outer value cannot be read here.
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().sendCodeSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().errorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        // phone and type are forwarded as given to AllRequestData.sendPhoneCode, with no format
        // check here.
        allRequest.requestWithPackage2(AllRequestData.sendPhoneCode(phone, type));
    }

    @Override
    public void verifySMS(String phone, String type, String code) {
        final AllRequest allRequest = new AllRequest();
        // verifySMS uses id 46 and sends phone, type and code together. As in sendCode, the int
        // type of the callbacks hides the String type argument.
        allRequest.setAllListener(46, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().verifySMSSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().errorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.verifySMSCode(phone, type, code));
    }

    @Override
    public void bindPhoneNum(int type, String phone, String username, String password) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(5, new FBAllListener() {
            // The int type of this callback shadows the int type parameter of bindPhoneNum. Both
            // are ints, so a use of type here silently means the callback's value, not the method
            // argument.
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().bindPhoneNumSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().errorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        // The request is built by AllRequestData.getAppModifyPhone, so bind and modify share one
        // payload builder. type, phone, username and password pass through as given.
        allRequest.requestWithPackage2(AllRequestData.getAppModifyPhone(type, phone, username, password));
    }
}
