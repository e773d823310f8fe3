/*
 * Declares two queries that share the same device id and start and end time strings. One gets
 * alarm notifications and the other gets the mileage total.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IMileageStatisticsView;

public interface MileageStatisticsPresenter extends BaseRxPresenter<IMileageStatisticsView> {
    void getAlarmNotification(String deviceId, String startTime, String endTime);
    void getMileageTotal(String deviceId, String startTime, String endTime);
}
