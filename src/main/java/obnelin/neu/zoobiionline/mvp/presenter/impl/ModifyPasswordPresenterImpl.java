/*
 * Submits a password change for an IModifyPasswordView under command 5, the code
 * ForgetPasswordPresenterImpl.resetPsd also uses. The view gets the raw reply or the error, and
 * the request is then cancelled.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.ModifyPasswordPresenter;
import obnelin.neu.zoobiionline.mvp.view.IModifyPasswordView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class ModifyPasswordPresenterImpl extends BaseRxPresenterImpl<IModifyPasswordView> implements ModifyPasswordPresenter{
    public ModifyPasswordPresenterImpl(Context context, IModifyPasswordView view) {
        super(context, view);
    }

    @Override
    public void submitModifyPassword(String cell_phone, int type, String password, String newPassword) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(5, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitModifyPasswordSuccess(data);
                // Cancelling after the callback ends this single-use request.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitModifyPassword(cell_phone,type,password,newPassword));
    }
}
