/*
 * Groups the queries and the command behind a remote switch view: SIM details by ICCID, the timed
 * switch setting, the remote switch command and the device location mode. Every method builds its
 * own AllRequest, sets an FBAllListener under a numeric code, then sends the AllRequestData
 * package with requestWithPackage2. The view gets either the raw reply bytes or onErrorResponse,
 * and the request is cancelled after whichever callback runs. getSimDetailInfo uses the same code
 * and package as SimDetailPresenterImpl. getLocationMode uses the same code and package as
 * RecordPresenterImpl.getDeviceMode.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.RemoteSwitchPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRemoteSwitchView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class RemoteSwitchPresenterImpl extends BaseRxPresenterImpl<IRemoteSwitchView> implements RemoteSwitchPresenter {
    public RemoteSwitchPresenterImpl(Context context, IRemoteSwitchView iView) {
        super(context, iView);
    }

    @Override
    public void getSimDetailInfo(String iccid) {
        AllRequest allRequest = new AllRequest();
        // Code 64 and AllRequestData.getSimDetailInfo are the same as in SimDetailPresenterImpl,
        // so both views receive the reply to an identical request.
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

    @Override
    public void getTimeSwitch(String imei) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(31, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().getTimeSwitchSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // The package comes from AllRequestData.requestOnTimeShut, and its reply is delivered
        // through getTimeSwitchSuccess.
        allRequest.requestWithPackage2(AllRequestData.requestOnTimeShut(imei));
    }

    @Override
    public void submitRemoteSwitch(String imei, String cno, int state) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(66, new FBAllListener() {
            // This callback's state parameter shadows the method's state argument. Inside the
            // listener, state is therefore the response state, not the requested switch state.
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().submitRemoteSwitchSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // imei, cno and state are sent as given; the presenter does not check the range of state.
        allRequest.requestWithPackage2(AllRequestData.submitRemoteSwitch(imei, cno, state));
    }

    @Override
    public void getLocationMode(String imei) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(34, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().getLocationModeSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().onErrorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getDeviceMode(imei));
    }
}
