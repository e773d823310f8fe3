/*
 * Handles the device list screen's server calls: fetching devices by group, calling
 * getDownAccountNext, adding and deleting devices and groups, and transferring a device list to
 * the target given by to_id and to_subid. Each of the seven methods builds its own AllRequest,
 * registers a one-shot FBAllListener under a fixed id, and sends a payload made by AllRequestData.
 * Reply bytes go unparsed to a matching IDeviceListView success method. Every failure goes to the
 * view's onErrorResponse. Nothing is stored between calls.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.presenter.DeviceListPresenter;
import obnelin.neu.zoobiionline.mvp.view.IDeviceListView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.proto.ProtoOne;

public class DeviceListPresenterImpl extends BaseRxPresenterImpl<IDeviceListView> implements DeviceListPresenter {
    public DeviceListPresenterImpl(Context mContext, IDeviceListView deviceListView) {
        super(mContext, deviceListView);
    }

    @Override
    public void submitTransferDevice(List<ProtoOne.GroupDevice.Builder> devList, long to_id, String to_subid) {
        // devList holds GroupDevice builders rather than built messages and is handed over as is.
        // to_id and to_subid are passed along with no check here.
        final AllRequest allRequest = new AllRequest();
        // The listener is registered under id 42 before the send.
        allRequest.setAllListener(42, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                // The view receives the reply bytes first, and cancelRequest runs only after that
                // callback returns.
                getView().submitTransferDeviceSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitTransferDevice(devList, to_id, to_subid));
    }

    @Override
    public void getDownAccountNext() {
        // getDownAccountNext takes no input. Its payload comes entirely from AllRequestData, and
        // its listener uses id 11.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(11, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().getDownAccountNextSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getDownAccountNext());
    }

    @Override
    public void getDeviceListData(List<Long> group_list) {
        // The group ids go through AllRequestData.getDownLoadCarInfo under id 16. A null or empty
        // list is passed on without any check here.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(16, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().getDeviceListDataSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getDownLoadCarInfo(group_list));
    }

    @Override
    public void submitDeviceDelete(List<ProtoOne.GroupDevice.Builder> deleteDevice, int clean_mode) {
        // clean_mode is an int passed through unchanged. This method gives it no meaning of its
        // own, and it sends the builders in deleteDevice as they are.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(27, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitDeviceDeleteSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitDeviceDelete(deleteDevice, clean_mode));
    }

    @Override
    public void submitGroupDelete(int clean_mode, String gid, List<String> moveDevice) {
        // submitGroupDelete uses id 9 and forwards clean_mode, the group id string and the
        // moveDevice list unchanged.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(9, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitGroupDeleteSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitGroupDelete(clean_mode, gid, moveDevice));
    }

    @Override
    public void submitAddGroup(String gid, int cmd) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(15, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitAddGroupSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        // The third argument is always 0L here, so callers of submitAddGroup cannot set it. The
        // int cmd is forwarded as given.
        allRequest.requestWithPackage2(AllRequestData.submitAddGroup(gid, cmd, 0L));
    }

    @Override
    public void submitAddDevice(String imei_id, long gid) {
        // submitAddDevice takes gid as a long, while submitAddGroup and submitGroupDelete take it
        // as a String. Any conversion between the two forms is the caller's job.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(26, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitAddDeviceSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().onErrorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.submitAddDevice(imei_id, gid));
    }
}
