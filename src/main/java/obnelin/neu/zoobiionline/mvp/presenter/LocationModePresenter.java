/*
 * Declares reading a device's location mode and refreshing several devices at once. It also
 * declares toggling auto record by an int mode, and setting a mode with a fix time string and an
 * int transmission value.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.view.ILocationModeView;

public interface LocationModePresenter extends BaseRxPresenter<ILocationModeView> {
    void onRefreshDeviceData(List<String> deviceIdList);
    void getLocationMode(String deviceId);
    void submitAutoRecordSwitch(String deviceId,int mode);
    void submitSetMode(String deviceId,int locationMode, String fixTime, int transmission);
}
