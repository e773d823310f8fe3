/*
 * Acts as the presenter for the alarm screens. Each of its four methods builds a fresh AllRequest,
 * attaches a one-shot FBAllListener under a fixed numeric id, and sends a payload built by
 * AllRequestData through requestWithPackage2. Replies reach the IAlarmView as raw bytes with no
 * parsing, so decoding is the view's job. Failures go to the view's onErrorResponse with the type
 * and message unchanged. No fields are kept and each call owns its own request object, so
 * overlapping calls share nothing within this class.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.bean.AlarmParamBean;
import obnelin.neu.zoobiionline.mvp.presenter.AlarmPresenter;
import obnelin.neu.zoobiionline.mvp.view.IAlarmView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class AlarmPresenterImpl extends BaseRxPresenterImpl<IAlarmView> implements AlarmPresenter {
    public AlarmPresenterImpl(Context mContext, IAlarmView view) {
        super(mContext, view);
    }

    @Override
    public void getAlarmList(String imei, String time1, String time2) {
        // A new AllRequest is made per call. It is final so the anonymous listener below can reach
        // it and cancel it once the reply is handled.
        final AllRequest allRequest = new AllRequest();
        // The listener is attached under id 58 before the request is sent. The id is handed to
        // setAllListener and never read again in this class.
        allRequest.setAllListener(58, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().getAlarmListSuccess(data);
                // cancelRequest runs only after the view callback returns, and it does so on both
                // the success and the error path.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        // Sending is the last step, after the listener is in place. time1 and time2 go to
        // AllRequestData exactly as given, with no check or reformatting here.
        allRequest.requestWithPackage2(AllRequestData.getAlarmList(imei, time1, time2));
    }

    @Override
    public void submitDeleteAlarm(List<Integer> existence, List<String> repeat) {
        // The existence and repeat lists are forwarded unchanged under id 59, with no null or
        // empty check in this method.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(59, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitDeleteAlarmSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitDeleteAlarm(existence, repeat));
    }

    @Override
    public void getAlarmSetParam(String imei) {
        // Same pattern under id 20, and only the IMEI string goes into the payload.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(20, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().getAlarmSetParamSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getAlarmSetParam(imei));
    }

    @Override
    public void submitAlarmParamSet(String imei, AlarmParamBean bean) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(29, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitAlarmParamSetSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        // The AlarmParamBean is handed by reference to AllRequestData.submitAlarmParamSet. This
        // method neither reads nor validates it.
        allRequest.requestWithPackage2(AllRequestData.submitAlarmParamSet(imei, bean));
    }
}
