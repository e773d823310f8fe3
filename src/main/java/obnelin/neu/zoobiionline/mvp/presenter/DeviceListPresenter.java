/*
 * Declares the device list presenter. It loads devices for a list of long group ids, deletes or
 * transfers devices given as ProtoOne.GroupDevice builders, and adds devices and groups. The group
 * id type changes across methods: int for deletion, long for transfer and add, and String for
 * group creation and group deletion.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.view.IDeviceListView;
import obnelin.neu.zoobiionline.proto.ProtoOne;

/**
 * 设备列表界面的P层
 */
public interface DeviceListPresenter extends BaseRxPresenter<IDeviceListView> {
    /**
     * Takes no arguments, unlike every other method here.
     */
    void getDownAccountNext();
    void getDeviceListData(List<Long> groupIds);
    void submitDeviceDelete(List<ProtoOne.GroupDevice.Builder> strings, int groupId);
    void submitTransferDevice(List<ProtoOne.GroupDevice.Builder> strings, long groupId, String name);
    void submitAddDevice(String password, long targetGroupId);
    void submitAddGroup(String targetGroupId, int name);
    void submitGroupDelete(int target, String targetGroupId, List<String> strings);
}
