/*
 * Fetches operating records for one device for an IOperatingRecordView under command 91. The view
 * gets the raw reply bytes, or the error through onErrorResponse, and the request is cancelled
 * after either.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.OperatingRecordPresenter;
import obnelin.neu.zoobiionline.mvp.view.IOperatingRecordView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class OperatingRecordPresenterImpl extends BaseRxPresenterImpl<IOperatingRecordView> implements OperatingRecordPresenter{
    public OperatingRecordPresenterImpl(Context context, IOperatingRecordView view) {
        super(context, view);
    }

    @Override
    public void getOperatingData(String imei, String endTime) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(91, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().getOperatingDataSuccess(data);
                // Cancelled after getOperatingDataSuccess returns, so each call is one request and
                // one reply.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().onErrorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getOperatingData(imei, endTime));
    }
}
