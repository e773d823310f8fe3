/*
 * Sends account and device actions: a device reset, removal of a token keyed by mpm_identify,
 * phone unbinding and account deletion. Each method creates a one-off AllRequest, registers an
 * FBAllListener with a numeric code, and sends the package built by AllRequestData through
 * requestWithPackage2. The raw reply bytes reach ISettingView through a success callback, or
 * through onErrorResponse on failure, and the request is then cancelled. This class has no
 * confirmation step, so any check before a reset or a deletion has to happen in the view.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.SettingPresenter;
import obnelin.neu.zoobiionline.mvp.view.ISettingView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class SettingPresenterImpl extends BaseRxPresenterImpl<ISettingView> implements SettingPresenter {
    public SettingPresenterImpl(Context context, ISettingView iView) {
        super(context, iView);
    }

    @Override
    public void submitReset(String imei) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(32, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().submitResetSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitDeviceReset(imei));
    }

    @Override
    public void submitRemoveHuaweiToken(String mpm_identify) {
        AllRequest allRequest = new AllRequest();
        // The token to remove is identified only by mpm_identify, which the presenter passes on
        // unchanged.
        allRequest.setAllListener(163, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().submitRemoveHuaweiTokenSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitRemoveHuaweiToken(mpm_identify));
    }

    @Override
    public void submitUnBindPhone() {
        AllRequest allRequest = new AllRequest();
        // submitUnBindPhone and submitDeleteAccount take no parameters, so any identifying data
        // for these packages comes from inside AllRequestData or the request layer.
        allRequest.setAllListener(245, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().submitUnBindPhoneSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitUnBindPhone());
    }

    @Override
    public void submitDeleteAccount() {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(4, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().submitDeleteAccountSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // The delete package is built by AllRequestData.submitDeleteAccountOther.
        allRequest.requestWithPackage2(AllRequestData.submitDeleteAccountOther());
    }
}
