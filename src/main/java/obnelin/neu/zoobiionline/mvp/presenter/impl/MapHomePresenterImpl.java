/*
 * Sends three map-screen commands for an IMapHomeView: an immediate location request for one IMEI,
 * a push-notification switch and the removal of a push token. Each method builds a fresh
 * AllRequest, binds a listener to a command code, sends the AllRequestData payload, and cancels
 * the request once the view has the reply bytes or the error text.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.MapHomePresenter;
import obnelin.neu.zoobiionline.mvp.view.IMapHomeView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class MapHomePresenterImpl extends BaseRxPresenterImpl<IMapHomeView> implements MapHomePresenter {

    public MapHomePresenterImpl(Context context, IMapHomeView view) {
        super(context, view);
    }

    @Override
    public void submitLocationC2Now(String imei) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(17, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitCallTheRollModeSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitLocationNow(imei));
    }

    @Override
    public void submitJPushSwitch(final int mode) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(162, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitJPushSwitchSuccess(data, mode);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitJPushSwitch(mode));
    }

    @Override
    public void submitRemoveHuaweiToken(String identify) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(163, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitRemoveHuaweiTokenSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitRemoveHuaweiToken(identify));
    }
}
