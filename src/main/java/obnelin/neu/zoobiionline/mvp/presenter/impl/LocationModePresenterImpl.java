/*
 * Reads and changes a device's location-reporting settings for an ILocationModeView, and refreshes
 * the data of the selected devices. Every method makes a fresh AllRequest, registers a listener
 * for a fixed command code and sends the payload from AllRequestData. The view receives the raw
 * reply bytes, or the command and error text through errorResponse. The request is then cancelled.
 * No state is kept between calls, so reading the mode and then setting it are two separate round
 * trips.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.presenter.LocationModePresenter;
import obnelin.neu.zoobiionline.mvp.view.ILocationModeView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class LocationModePresenterImpl extends BaseRxPresenterImpl<ILocationModeView> implements LocationModePresenter {
    public LocationModePresenterImpl(Context context, ILocationModeView view) {
        super(context, view);
    }

    @Override
    public void getLocationMode(String imei) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(34, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().getLocationModeSuccess(data);
                // Cancelling after the callback frees this one-shot request; a later call builds
                // its own.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getDeviceMode(imei));
    }

    @Override
    public void submitSetMode(String imei, int mode, String totalMaxValue, int value) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(33, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitSetModeSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.setLocationMode(imei,mode,totalMaxValue,value));
    }

    @Override
    public void submitAutoRecordSwitch(String imei, int value) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(35, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitAutoRecordSwitchSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitAutoRecordSwitch(imei,value));
    }

    @Override
    public void onRefreshDeviceData(List<String> selectedDevicesSIM) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(17, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().onRefreshDeviceDataSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().errorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getDeviceList(selectedDevicesSIM));
    }
}
