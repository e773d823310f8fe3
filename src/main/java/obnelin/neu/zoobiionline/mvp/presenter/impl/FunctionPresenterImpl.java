/*
 * Sends two device commands for an IFunctionView: a restart for one device by IMEI and a data
 * refresh for a list of selected devices. Both create a fresh AllRequest and bind a listener to a
 * command code. They then send the AllRequestData payload and cancel once the view has the reply
 * bytes or the error.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.presenter.FunctionPresenter;
import obnelin.neu.zoobiionline.mvp.view.IFunctionView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class FunctionPresenterImpl extends BaseRxPresenterImpl<IFunctionView> implements FunctionPresenter{

    public FunctionPresenterImpl(Context context, IFunctionView view) {
        super(context, view);
    }
    @Override
    public void submitRestart(String imei, final int value) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(38, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitRestartSuccess(data, value);
                // Cancels only after submitRestartSuccess returns; an exception thrown from the
                // view callback would skip this line.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().onErrorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitRestart(imei, value));
    }

    @Override
    public void refreshDeviceData(List<String> selectedDevicesSIM) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(17, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().refreshDeviceDataSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().onErrorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getDeviceList(selectedDevicesSIM));
    }
}
