/*
 * Reads and sets a device's real-time location mode for an IRealTimeLocationView. Both methods
 * build a fresh AllRequest, register a listener for a command code and send the AllRequestData
 * payload. They pass the view the raw bytes, or the error through onErrorResponse, and then
 * cancel.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.RealTimeLocationPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRealTimeLocationView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class RealTimeLocationPresenterImpl extends BaseRxPresenterImpl<IRealTimeLocationView> implements RealTimeLocationPresenter{
    public RealTimeLocationPresenterImpl(Context context, IRealTimeLocationView view) {
        super(context, view);
    }

    @Override
    public void getRealTimeLocationMode(String imei) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(43, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().getRealTimeLocationModeSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().onErrorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getRealTimeLocationMode(imei));
    }

    @Override
    public void submitRealTimeLocation(String imei, int mode, int values) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(41, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitRealTimeLocationSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().onErrorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitRealTimeLocation(imei, mode, values));
    }
}
