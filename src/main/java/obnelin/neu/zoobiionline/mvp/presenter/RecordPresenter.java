/*
 * Declares per-device reads of auto record support, device mode and open state. It also declares
 * an int status switch and deletion of records by a list of string ids.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.view.IRecordView;

/**
 * 记录仪的P层
 */
public interface RecordPresenter extends BaseRxPresenter<IRecordView> {
    void getHasAutoRecord(String deviceId);
    void getDeviceMode(String deviceId);
    void getRecordIsOpen(String deviceId);
    void submitAutoRecordSwitch(String deviceId, int status);
    void submitDeleteRecord(String deviceId,List<String> ids);
}
