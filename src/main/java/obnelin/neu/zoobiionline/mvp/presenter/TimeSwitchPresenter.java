/*
 * Declares reading a device's time switch and submitting one. The submission takes
 * ProtoOne.TimerInfo entries, an int limit, a list of days, an int type and an enable flag.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.view.ITimeSwitchView;
import obnelin.neu.zoobiionline.proto.ProtoOne;

public interface TimeSwitchPresenter extends BaseRxPresenter<ITimeSwitchView> {
    void getTimeSwitch(String deviceId);
    /**
     * The day list and the timer entries are separate lists, each passed in its own argument.
     */
    void submitOpenSwitch(String deviceId, List<ProtoOne.TimerInfo> infos, int limit, List<Integer> dayList, int type, boolean enable);
}
