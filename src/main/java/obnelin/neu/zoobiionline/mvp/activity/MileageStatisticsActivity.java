/*
 * Shows, for the IMEI from AccountUtils, the total mileage, the alarm count and the count of
 * alarms whose type number is 2, over a time range. On start the range runs from today's midnight
 * to the value of DateUtils.getTodayDateTime, and both queries are sent at once. The title-bar
 * menu opens a picker that only replaces the range; the statistics button checks the span and then
 * re-runs both queries. The presenter answers through the IMileageStatisticsView callbacks, which
 * parse protobuf bytes and fill the text views, and only the mileage query opens and closes the
 * progress dialog.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.Calendar;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.MileageStatisticsPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.MileageStatisticsPresenter;
import obnelin.neu.zoobiionline.mvp.view.IMileageStatisticsView;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.OnTrackPickListener;
import obnelin.neu.zoobiionline.weiget.TrackPickPlayPopup;

public class MileageStatisticsActivity extends BaseRxActivity<MileageStatisticsPresenter> implements IMileageStatisticsView {


    @BindView(R.id.view_title)
    View viewTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.btn_statistics)
    Button btnStatistics;
    @BindView(R.id.tv_mileage_statistics)
    TextView tvMileageStatistics;
    @BindView(R.id.tv_alarm_number)
    TextView tvAlarmNumber;
    @BindView(R.id.tv_speed_alarm_number)
    TextView tvSpeedAlarmNumber;
    /**
     * IMEI read in initData and sent with both queries.
     */
    private String mImei;
    /**
     * Count of type-2 alarms in the latest alarm response; reset to zero on each successful
     * response so repeated queries do not add up.
     */
    private int mSpeeds = 0;
    private float mileage = 0;
    /**
     * Range bounds parsed by DateUtils.data_2 from startTime and endTime; used only for the span
     * check in onConfirm, while the queries send the strings.
     */
    private long selectStartTime = 0;
    private long selectEndTime = 0;

    /**
     * 时间-7天
     */
    private long sevenDay;
    /**
     * Range bounds as strings, sent to the presenter and shown in the two time labels; every
     * change also goes through onSetDataFor* so the parsed bounds stay in step.
     */
    private String startTime, endTime;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_mileage_statistics;
    }

    @Override
    protected MileageStatisticsPresenter createPresenter() {
        MileageStatisticsPresenterFactory factory = new MileageStatisticsPresenterFactory(this, this);
        return factory.create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.function_name_9);
    }

    @Override
    protected void initData() {
        // Seven days in seconds: 24 * 3600 * 7 = 604800.
        sevenDay = 24 * 3600 * 7;
        mImei = AccountUtils.getDeviceImei();
        // Must run before the two requests, since both send startTime and endTime.
        setDataForTime();
        getAlarmNotification();
        getMileageTotal();
    }

    /**
     * The calendar holds the current time with hour, minute and second zeroed, so the start is
     * today's midnight. Both strings are parsed into the numeric bounds and shown after their
     * localized label and a full-width colon.
     */
    @SuppressLint("SetTextI18n")
    private void setDataForTime(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startTime = DateUtils.convertCalendarToTimeString(calendar);
        endTime = DateUtils.getTodayDateTime();
        onSetDataForStartTime(startTime);
        onSetDataForEndTime(endTime);
        tvStartTime.setText(getString(R.string.txt_start_time) + "：" +startTime);
        tvEndTime.setText(getString(R.string.txt_end_time) + "：" +endTime);
    }

    /**
     * 获取告警信息
     */
    private void getAlarmNotification(){
        // Without a network the request is skipped with a toast; unlike getMileageTotal, no
        // progress dialog is involved.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        getPresenter().getAlarmNotification(mImei, startTime, endTime);
    }

    /**
     * 里程统计
     */
    private void getMileageTotal() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // This dialog is closed only in getMileageTotalSuccess or onErrorResponse; the alarm reply
        // does not close it.
        showProgressDialog();
        getPresenter().getMileageTotal(mImei, startTime, endTime);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.titlebar_mileage_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the menu entry with id item opens the range picker, and every selection is still
        // passed to the superclass.
        if (item.getItemId() == R.id.item) {
            onScreeAlarmForTime();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 筛选回放时间
     */
    private void onScreeAlarmForTime() {
        // The callback only updates the range strings, parsed bounds and labels; no query runs
        // until the statistics button is pressed.
        TrackPickPlayPopup trackPickPlayPopup = new TrackPickPlayPopup(this, new OnTrackPickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPickTimeMillions(long start, long end) {
                startTime = DateUtils.convertTimeToString(start);
                endTime = DateUtils.convertTimeToString(end);
                onSetDataForStartTime(startTime);
                onSetDataForEndTime(endTime);
                tvStartTime.setText(getString(R.string.txt_start_time) + "：" +startTime);
                tvEndTime.setText(getString(R.string.txt_end_time) + "：" +endTime);
            }
        });
        trackPickPlayPopup.setPopTitle(getString(R.string.txt_please_select_time));
        trackPickPlayPopup.setStartTipString(getString(R.string.txt_start_time));
        trackPickPlayPopup.setEndTipString(getString(R.string.txt_end_time));
        trackPickPlayPopup.setPositiveButtonString(getString(R.string.txt_confirm));
        trackPickPlayPopup.showAtLocation(viewTitle, Gravity.CENTER, 0, 0);
    }

    private void onSetDataForStartTime(String time) {
        // An empty or null string leaves the previous bound unchanged.
        if (!TextUtils.isEmpty(time)) {
            selectStartTime = DateUtils.data_2(time);
        }
    }

    private void onSetDataForEndTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            selectEndTime = DateUtils.data_2(time);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate fills the @BindView fields and hooks the statistics button
        // to onViewClicked through the binding class.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_statistics)
    public void onViewClicked() {
        onConfirm();
    }

    private void onConfirm() {
        // Span divided by 1000 to compare with sevenDay in seconds, for bounds in milliseconds:
        // exactly 7 days gives 604800000 / 1000 = 604800, which is not greater and passes, while
        // one second more is rejected.
        long time = (selectEndTime - selectStartTime) / 1000;
        if (time > sevenDay) {
            ToastUtils.showShort(getString(R.string.txt_mileage_statistics_data_error));
            return;
        }
        // Both queries are re-sent with the strings last set by setDataForTime or the picker.
        getAlarmNotification();
        getMileageTotal();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getAlarmNotificationSuccess(byte[] data) {
        try {
            ProtoTwo.AlarmInfoResponse response = ProtoTwo.AlarmInfoResponse.parseFrom(data);
            LogUtil.e("getAlarmNotificationSuccess= " + response.toString());
            // Code number 0 is handled as success; any other code is shown through
            // ErrorValue.getErrorText, and the labels keep their earlier values.
            if (response.getCode().getNumber() == 0){
                mSpeeds = 0;
                // The total is the number of entries in the info list, followed by the localized
                // unit string.
                tvAlarmNumber.setText(String.valueOf(response.getInfoCount()) + getString(R.string.txt_unit));
                for (ProtoTwo.AlarmInfo info : response.getInfoList()){
                    // Entries with type number 2 are counted for the speed-alarm label; for
                    // example types 1, 2, 2 give a total of 3 and a count of 2.
                    if (info.getType().getNumber() == 2){
                        mSpeeds++;
                    }
                }
                tvSpeedAlarmNumber.setText(String.valueOf(mSpeeds) + getString(R.string.txt_unit));
            }else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload is only printed; the labels stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(int errorType, String text) {
        // Shared error path for both queries: closes the dialog opened by getMileageTotal and
        // shows the message text.
        dismissProgressDialog();
        ToastUtils.showShort(text);
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void getMileageTotalSuccess(byte[] data) {
        // Closed before parsing, so the dialog goes away even when the payload cannot be read.
        dismissProgressDialog();
        try {
            ProtoTwo.TrackQueryResponse response = ProtoTwo.TrackQueryResponse.parseFrom(data);
            LogUtil.e("getMileageTotalSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0){
                // dstDis is divided by 1000 and shown with two decimals: 15250 becomes 15.25 and
                // the label reads 15.25km.
                mileage = response.getDstDis() / 1000f;
                tvMileageStatistics.setText(
                        String.format("%.02f", mileage) + "km");
            }else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
