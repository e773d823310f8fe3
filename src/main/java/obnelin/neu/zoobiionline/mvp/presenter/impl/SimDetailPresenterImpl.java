/*
 * Fetches SIM card details for an ICCID through one AllRequest and its FBAllListener. The raw
 * reply bytes go to ISimDetailView, or on failure the state and message go to onErrorResponse. The
 * request is cancelled after whichever callback runs.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.SimDetailPresenter;
import obnelin.neu.zoobiionline.mvp.view.ISimDetailView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class SimDetailPresenterImpl extends BaseRxPresenterImpl<ISimDetailView> implements SimDetailPresenter {

    public SimDetailPresenterImpl(Context context, ISimDetailView iView) {
        super(context, iView);
    }

    @Override
    public void getSimDetailInfo(String iccid) {
        AllRequest allRequest = new AllRequest();
        // Uses the same code 64 and the same package as
        // RemoteSwitchPresenterImpl.getSimDetailInfo, so both screens get replies in the same
        // format.
        allRequest.setAllListener(64, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().getSimDetailInfoSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getSimDetailInfo(iccid));
    }

}
