/*
 * Sends the login request for an ILoginView under command 175 and hands the view the raw reply
 * bytes or the error. The request is cancelled after either callback, as in the other presenters.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.LoginPresenter;
import obnelin.neu.zoobiionline.mvp.view.ILoginView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class LoginPresenterImpl extends BaseRxPresenterImpl<ILoginView> implements LoginPresenter{
    public LoginPresenterImpl(Context context, ILoginView view) {
        super(context, view);
    }

    @Override
    public void submitLogin(String account, String pwd, int flag, int type, String token, int mpm, String identify) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(175, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitLoginSuccess(data);
                // Cancelled only after submitLoginSuccess has run, so the view gets the bytes
                // before the request is dropped.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitLogin(account,pwd,flag,type,token,mpm,identify));
    }
}
