/*
 * Sets the relay password and switches the relay on or off for an IOilElectricControlView. Each
 * method builds a fresh AllRequest, listens on one command code, and sends the AllRequestData
 * payload. It then reports the raw bytes or the error through onErrorResponse and cancels.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.OilElectricControlPresenter;
import obnelin.neu.zoobiionline.mvp.view.IOilElectricControlView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class OilElectricControlPresenterImpl extends BaseRxPresenterImpl<IOilElectricControlView> implements OilElectricControlPresenter{
    public OilElectricControlPresenterImpl(Context context, IOilElectricControlView view) {
        super(context, view);
    }

    @Override
    public void submitModifyPassword(String password) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(39, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitModifyPasswordSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().onErrorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.setRelayPassword(password));
    }

    @Override
    public void submitOilElectricClose(String imei, String password, int on_off) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(40, new FBAllListener() {
            @Override
            public void onSuccessResponse(int cmd, byte[] data) {
                getView().submitOilElectricCloseSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int cmd, String result) {
                getView().onErrorResponse(cmd, result);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.setRelaySwitch(imei,password,on_off));
    }
}
