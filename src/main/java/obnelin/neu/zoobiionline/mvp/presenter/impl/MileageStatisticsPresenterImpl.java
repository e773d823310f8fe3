/*
 * Fetches alarm records and a mileage total for one device over a time range for an
 * IMileageStatisticsView. Both methods build a fresh AllRequest, register a listener for a command
 * code and send the AllRequestData payload. They pass the view the raw bytes, or the error through
 * onErrorResponse, and then cancel.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.MileageStatisticsPresenter;
import obnelin.neu.zoobiionline.mvp.view.IMileageStatisticsView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class MileageStatisticsPresenterImpl extends BaseRxPresenterImpl<IMileageStatisticsView> implements MileageStatisticsPresenter{
    public MileageStatisticsPresenterImpl(Context context, IMileageStatisticsView view) {
        super(context, view);
    }

    @Override
    public void getAlarmNotification(String imei, String startTime, String endTime) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(58, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().getAlarmNotificationSuccess(data);
                // The request is cancelled after the view call, so a second reply would have no
                // listener left in this presenter.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().onErrorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getAlarmList(imei,startTime,endTime));
    }

    @Override
    public void getMileageTotal(String imei, String startDate, String endDate) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(49, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().getMileageTotalSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().onErrorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getTrackQuery(imei,startDate,endDate));
    }
}
