/*
 * Loads and edits one device's details. getDeviceDetail fetches by IMEI and submitModifyDeviceInfo
 * sends new values. Each uses its own AllRequest, and its raw reply bytes go straight to the
 * IDeviceDetailView. Errors from either call reach the view's onErrorResponse unchanged.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.DeviceDetailPresenter;
import obnelin.neu.zoobiionline.mvp.view.IDeviceDetailView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class DeviceDetailPresenterImpl extends BaseRxPresenterImpl<IDeviceDetailView> implements DeviceDetailPresenter {
    public DeviceDetailPresenterImpl(Context mContext, IDeviceDetailView view) {
        super(mContext, view);
    }

    @Override
    public void getDeviceDetail(String imei) {
        final AllRequest allRequest = new AllRequest();
        // Id 18 is attached first, then the payload from AllRequestData.getDeviceInfo is sent.
        allRequest.setAllListener(18, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().getDeviceDetailSuccess(data);
                // Cancel follows the view callback on both paths, so this request is not touched
                // again after its reply.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getDeviceInfo(imei));
    }

    @Override
    public void submitModifyDeviceInfo(String imei, String device_name, String owner, String phone,
                                       boolean is_device_name_modify, boolean is_device_owner_modify,
                                       boolean is_device_phone_modify) {
        // All three values are sent whatever the three boolean flags say. Any use of the flags is
        // left to AllRequestData.submitModifyDeviceInfo.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(28, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitModifyDeviceInfoSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        // Arguments go out in the order they arrive, so callers must keep each flag lined up with
        // its own field: name, owner, then phone.
        allRequest.requestWithPackage2(AllRequestData.
                submitModifyDeviceInfo(imei, device_name, owner, phone, is_device_name_modify,
                        is_device_owner_modify, is_device_phone_modify));
    }
}
