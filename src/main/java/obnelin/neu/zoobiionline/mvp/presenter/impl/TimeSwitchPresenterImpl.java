/*
 * Loads and saves a device's timed power-on and power-off schedule for an IMEI over the packet
 * request channel. Each call builds its own AllRequest, registers a listener under a request id
 * (31 for loading, 30 for saving), and sends the packed payload. It then forwards the raw reply
 * bytes or the error to ITimeSwitchView and cancels the request.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.presenter.TimeSwitchPresenter;
import obnelin.neu.zoobiionline.mvp.view.ITimeSwitchView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.proto.ProtoOne;

public class TimeSwitchPresenterImpl extends BaseRxPresenterImpl<ITimeSwitchView> implements TimeSwitchPresenter{

    public TimeSwitchPresenterImpl(Context mContext, ITimeSwitchView mView) {
        super(mContext, mView);
    }

    /**
     * 获取定时开关机详情
     * @param imei
     */
    @Override
    public void getTimeSwitch(String imei) {
        AllRequest allRequest=new AllRequest();
        allRequest.setAllListener(31, new FBAllListener() {
            @Override
            public void onSuccessResponse(int sid, byte[] data) {
                getView().getTimeSwitchSuccess(data);
                // The request is cancelled after either callback, so every AllRequest serves a
                // single reply.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int errorCode, String error) {
                // Errors from loading and from saving both land in the same errorResponse, so the
                // view cannot tell them apart by callback alone.
                getView().errorResponse(errorCode,error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.requestOnTimeShut(imei));
    }

    /**
     * 提交定时开关机
     * @param imei
     * @param infos
     * @param timeType
     * @param datas
     * @param eachDayCounts
     * @param isOpenTimeSwitch
     */
    @Override
    public void submitOpenSwitch(String imei, List<ProtoOne.TimerInfo> infos, int timeType, List<Integer> datas, int eachDayCounts, boolean isOpenTimeSwitch) {
        AllRequest allRequest = new AllRequest();
        // Saving registers id 30 rather than loading's 31, and its success goes to
        // submitSwitchSuccess instead of getTimeSwitchSuccess.
        allRequest.setAllListener(30, new FBAllListener() {
            @Override
            public void onSuccessResponse(int sid, byte[] data) {
                getView().submitSwitchSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int errorCode, String error) {
                getView().errorResponse(errorCode,error);
                allRequest.cancelRequest();
            }
        });
        // AllRequestData packs all six arguments into one payload. The reply reaches the view only
        // as raw bytes.
        allRequest.requestWithPackage2(AllRequestData.submitOpenTimeSwitch(imei,infos,timeType,datas,eachDayCounts,isOpenTimeSwitch));
    }
}
