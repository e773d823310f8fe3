/*
 * Declares reading a device's real-time location mode and submitting a mode with an int interval.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IRealTimeLocationView;

public interface RealTimeLocationPresenter extends BaseRxPresenter<IRealTimeLocationView> {

    void getRealTimeLocationMode(String deviceId);

    void submitRealTimeLocation(String deviceId, int mode, int interval);
}
