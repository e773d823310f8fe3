/*
 * Receives raw bytes for mileage totals and alarm notifications, plus an error code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IMileageStatisticsView extends BaseIView {

    void getMileageTotalSuccess(byte[] data);

    void getAlarmNotificationSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
