/*
 * Sends device record queries and commands, each through its own AllRequest with an FBAllListener,
 * and hands the raw reply bytes to IRecordView. Every method follows the same steps: create the
 * request, register a listener under a numeric code, then send the package that AllRequestData
 * builds, using requestWithPackage2. On success the reply goes to a method-specific view callback.
 * On failure the state and message go to errorResponse. In both cases the request is cancelled
 * afterwards. Each method builds a fresh AllRequest, so calls share no state.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.presenter.RecordPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRecordView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class RecordPresenterImpl extends BaseRxPresenterImpl<IRecordView> implements RecordPresenter {
    public RecordPresenterImpl(Context context, IRecordView iView) {
        super(context, iView);
    }

    @Override
    public void getHasAutoRecord(String imei) {
        // A new AllRequest per call keeps this request's listener apart from any other request in
        // flight. The anonymous listener captures this local, which lets its callbacks cancel the
        // request.
        AllRequest allRequest = new AllRequest();
        // The listener is registered before the package is sent below. The numeric code differs
        // from method to method, and getDeviceMode reuses 34, the same code
        // RemoteSwitchPresenterImpl.getLocationMode uses.
        allRequest.setAllListener(44, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                // The reply is passed on as an undecoded byte[], so the view has to parse it.
                getView().getHasAutoRecordSuccess(data);
                // The request is cancelled only after the view has been told, on both the success
                // and the error path, so it is not kept after its single reply.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().errorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getHasAutoRecord(imei));
    }

    @Override
    public void getDeviceMode(String imei) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(34, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                // Despite this method's name, the reply goes to the view's getLocationModeSuccess.
                getView().getLocationModeSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().errorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getDeviceMode(imei));
    }

    @Override
    public void getRecordIsOpen(String imei) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(36, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().getRecordIsOpenSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().errorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getRecordIsOpen(imei));
    }

    @Override
    public void submitDeleteRecord(String imei, List<String> listTmp) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(101, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().submitDeleteRecordSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().errorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // The whole listTmp list goes into one package, so a single success or error callback
        // covers every entry in it.
        allRequest.requestWithPackage2(AllRequestData.submitDeleteRecord(imei, listTmp));
    }

    @Override
    public void submitAutoRecordSwitch(String imei, int switchOnOff) {
        AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(35, new FBAllListener() {
            @Override
            public void onSuccessResponse(int state, byte[] data) {
                getView().submitAutoRecordSwitchSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int state, String error) {
                getView().errorResponse(state, error);
                allRequest.cancelRequest();
            }
        });
        // switchOnOff is forwarded as given; this presenter does not check its value.
        allRequest.requestWithPackage2(AllRequestData.submitAutoRecordSwitch(imei, switchOnOff));
    }
}
