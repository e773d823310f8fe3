/*
 * Reads device parameters and submits listen mobile numbers for a device. Each call uses a fresh
 * AllRequest whose FBAllListener forwards the raw reply bytes to IRemoteAudioView. Errors go to
 * the view's onErrorResponse rather than to errorResponse. Each request is cancelled once its
 * single callback has run.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.RemoteAudioPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRemoteAudioView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class RemoteAudioPresenterImpl extends BaseRxPresenterImpl<IRemoteAudioView> implements RemoteAudioPresenter {
    public RemoteAudioPresenterImpl(Context context, IRemoteAudioView iView) {
        super(context, iView);
    }

    @Override
    public void getDeviceParam(String imei) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(20, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().getDeviceParamSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                // Both the success path and the error path end in cancelRequest, so no request
                // object stays registered after it has answered.
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getDeviceParam(imei));
    }

    @Override
    public void submitListenMobile(String imei, String mobiles) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(29, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().submitListenMobileSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // mobiles is passed through unchanged as one String; this presenter neither splits it nor
        // checks it.
        allRequest.requestWithPackage2(AllRequestData.submitListenMobile(imei, mobiles));
    }
}
