/*
 * Declares loading one device's detail by id and submitting its edited fields: phone number,
 * model, remark and three boolean flags.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IDeviceDetailView;

public interface DeviceDetailPresenter extends BaseRxPresenter<IDeviceDetailView> {
    void getDeviceDetail(String deviceId);
    void submitModifyDeviceInfo(String deviceId, String phoneNumber, String model, String remark, boolean isSafe, boolean isVoice, boolean isRemind);
}
