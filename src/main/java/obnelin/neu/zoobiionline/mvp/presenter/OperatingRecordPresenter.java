/*
 * Declares one fetch of operating data for a device id, plus an extra string param.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IOperatingRecordView;

/**
 * 运营商记录的P层
 */
public interface OperatingRecordPresenter extends BaseRxPresenter<IOperatingRecordView> {
    void getOperatingData(String deviceId, String param);
}
