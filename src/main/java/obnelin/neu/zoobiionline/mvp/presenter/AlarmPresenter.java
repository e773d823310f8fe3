/*
 * Declares the alarm-notification contract, bound to IAlarmView. It covers listing alarms for
 * device ids over a start and end time, reading and submitting alarm parameters, and deleting
 * alarms by type and device.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.bean.AlarmParamBean;
import obnelin.neu.zoobiionline.mvp.view.IAlarmView;

/**
 * 报警通知的P层
 */
public interface AlarmPresenter extends BaseRxPresenter<IAlarmView> {
    void getAlarmList(String deviceIds, String startTime, String endTime);
    void getAlarmSetParam(String deviceId);
    void submitAlarmParamSet(String alarmTypes, AlarmParamBean bean);
    /**
     * Alarm types are Integer and device ids are String, each passed as its own list.
     */
    void submitDeleteAlarm(List<Integer> alarmTypes, List<String> deviceIds);
}
