/*
 * Declares refreshing data for a list of device ids and submitting a restart for one device,
 * chosen by an int type.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.view.IFunctionView;

/**
 * 功能界面的P层
 */
public interface FunctionPresenter extends BaseRxPresenter<IFunctionView> {
    void refreshDeviceData(List<String> deviceIdList);

    void submitRestart(String deviceId, int type);
}
