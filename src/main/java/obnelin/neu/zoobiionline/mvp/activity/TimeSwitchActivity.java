/*
 * Lets the user view and change a device's timed on/off schedule: a day mode (0, 1 or 2), a set of
 * days picked on a calendar, and one open time and one close time. initData reads account details,
 * works out whether the device is restricted, and asks the presenter for the stored schedule.
 * getTimeSwitchSuccess then loads that schedule into the fields and views. Pressing open or close
 * shows a confirm dialog. onTimeSwitchConfirm then validates the fields, flips isOpen before any
 * reply and submits through the presenter. submitSwitchSuccess and errorResponse either keep that
 * flip or undo it, and isSubmitting tells a failed submit apart from a failed fetch.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.TimeSwitchPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.TimeSwitchPresenter;
import obnelin.neu.zoobiionline.mvp.view.ITimeSwitchView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.FunctionType;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.haibin.Calendar;
import obnelin.neu.zoobiionline.view.haibin.CalendarView;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;

/**
 * Description：定时开关
 */
public class TimeSwitchActivity extends BaseRxActivity<TimeSwitchPresenter> implements ITimeSwitchView {


    /**
     * ButterKnife assigns these view fields when bind runs in onCreate; they hold null until then.
     */
    @BindView(R.id.iv_after_day)
    ImageView ivAfterDay;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.iv_before_day)
    ImageView ivBeforeDay;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_open_time)
    TextView tvOpenTime;
    @BindView(R.id.picker_open)
    TimePicker pickerOpen;
    @BindView(R.id.tv_close_time)
    TextView tvCloseTime;
    @BindView(R.id.picker_close)
    TimePicker pickerClose;
    @BindView(R.id.view_everyday)
    View viewEveryday;
    @BindView(R.id.tv_everyday)
    TextView tvEveryday;
    @BindView(R.id.view_every_month)
    View viewEveryMonth;
    @BindView(R.id.tv_every_month)
    TextView tvEveryMonth;
    @BindView(R.id.view_current_month)
    View viewCurrentMonth;
    @BindView(R.id.tv_current_month)
    TextView tvCurrentMonth;

    /**
     * Firmware version string; onDeviceVersion reads its space-separated time part.
     */
    private String mVersion;
    /**
     * Upper-cased device type, compared against device-type rules in onDeviceVersion.
     */
    private String devVerTmp;
    /**
     * Device IMEI, sent with the fetch request and with every submit.
     */
    private String mImei;
    /**
     * Day-of-month numbers of the selected calendar cells. It is rebuilt on each confirm, sent as
     * the day list, and emptied before a close request.
     */
    private List<Integer> mDatas;
    /**
     * Snapshot of the calendar's multi-selection taken in onTimeSwitchConfirm; it is only used to
     * fill mDatas.
     */
    private List<Calendar> calendarList;
    /**
     * When true, the rule that close must be later than open is skipped, so a span crossing
     * midnight such as 22:00 to 06:00 is accepted. Equal times are still refused when switching
     * on.
     */
    private boolean isRestrict = false;
    /**
     * Switch state that the buttons reflect. It is flipped before a submit is answered and flipped
     * back when that submit fails.
     */
    private boolean isOpen = false;
    private String openTime, closeTime;
    /**
     * True when the last fetch reported no mode, meaning nothing is stored yet; it picks mFlag 0
     * or 1 for an open request.
     */
    private boolean isAdd = true;
    /**
     * Flag passed to the presenter: 0 for an open request with nothing stored, 1 for an open
     * request over a stored schedule and for every close.
     */
    private int mFlag = 0;
    /**
     * Day mode: the everyday buttons set 0, the every-month buttons 1 and the current-month
     * buttons 2, or the server's mode sets it. It decides which calendar taps are kept and whether
     * days are required.
     */
    private int openStateValue = 0;
    /**
     * The times actually submitted; the openTime and closeTime strings only feed the labels.
     */
    private int openHour = 0, openMin = 0, closeHour = 0, closeMin = 0;
    /**
     * Set just before a submit and cleared when the submit is answered, so errorResponse undoes
     * the isOpen flip only for submits and not for the initial fetch.
     */
    private boolean isSubmitting = false;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_time_switch;
    }

    @Override
    protected TimeSwitchPresenter createPresenter() {
        return new TimeSwitchPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_time_switch);
    }

    @Override
    protected void initData() {
        // The lists are created before anything reads them. The calendar is scrolled to the
        // current month before the fetch because getTimeSwitchSuccess places saved days in
        // calendarView's current year and month.
        mVersion = AccountUtils.getDeviceVersionTime();
        devVerTmp = AccountUtils.getDeviceType().toUpperCase();
        mImei = AccountUtils.getDeviceImei();
        mDatas = new ArrayList<>();
        calendarList = new ArrayList<>();
        calendarView.scrollToCurrent();
        onCalendarClick();
        onDeviceVersion();
        getTimeSwitch();
    }

    /**
     * 根据固件版本号判断是否是限码用户
     */
    private void onDeviceVersion() {
        // Parts 1 and 2 of the space-separated version string are read as the build time. With
        // fewer than three parts, only the FunctionType check below can set isRestrict.
        if (mVersion.contains(" ")) {
            String[] arrTime = mVersion.split(" ");
            String versionTime = arrTime.length > 2 ? arrTime[1] + " " + arrTime[2] : "";
            if (!TextUtils.isEmpty(versionTime)) {
                String julyTime = "2019-07-31 00:00:00";
                long julyTimeMill = DateUtils.data_2(julyTime);
                long versionTimeMill = DateUtils.data_3(versionTime);
                // data_2 parses the fixed cutoff text and data_3 the time taken from the version
                // string; a build time strictly after the cutoff marks the device restricted.
                if (julyTimeMill < versionTimeMill) {
                    isRestrict = true;
                } else {
                    // Devices of this one type also count as restricted when built after a second,
                    // earlier cutoff.
                    if (devVerTmp.equals("SK7A")) {
                        String mayTime = "2019-06-25 00:00:00";
                        long mayTimeMill = DateUtils.data_2(mayTime);
                        if (mayTimeMill < versionTimeMill) {
                            isRestrict = true;
                        }
                    }
                }
            }
        }

        //对应设备无限码用户
        if (FunctionType.isRestrictForTimeSwitch(devVerTmp)) {
            // This device-type check runs even when the version string has no time part, and it
            // can only set the flag, never clear it.
            isRestrict = true;
        }
    }

    /**
     * 获取定时开关
     */
    private void getTimeSwitch() {
        // With no network the fetch is skipped, so getTimeSwitchSuccess never runs and the pickers
        // keep their defaults without the listeners from onTimePickerClick.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // getTimeSwitchSuccess or errorResponse dismisses this dialog.
        showProgressDialog();
        getPresenter().getTimeSwitch(mImei);
    }

    private void onCalendarClick() {
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // The header shows the new year and month with calendarView's current day, padded
                // as %04d-%02d-%02d, so month 3 and day 7 print as 03 and 07.
                tvData.setText(String.format("%04d-%02d-%02d", year, month, calendarView.getCurDay()));
                List<Calendar> calendarList = calendarView.getMultiSelectCalendars();
                List<Calendar> calendarListTmp = new ArrayList<>();
                // Selections outside the newly shown month are collected first and removed in a
                // second loop, so removal never happens while iterating the returned list.
                // Afterwards only days of the visible month stay selected.
                for (Calendar item : calendarList) {
                    if (item.getYear() == year && item.getMonth() == month) {

                    } else {
                        calendarListTmp.add(item);
                    }
                }
                for (Calendar item : calendarListTmp) {
                    calendarView.removeMultiSelect(item);
                }
            }
        });

        calendarView.setOnCalendarMultiSelectListener(new CalendarView.OnCalendarMultiSelectListener() {
            @Override
            public void onCalendarMultiSelectOutOfRange(Calendar calendar) {

            }

            @Override
            public void onMultiSelectOutOfSize(Calendar calendar, int maxSize) {

            }

            @Override
            public void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize) {
                // Mode 2 keeps only days from today to the end of the current month. A tap in
                // another month or year, or on a day before today, is undone right after it is
                // added.
                if (openStateValue == 2) {  //指定当月
                    int currentMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
                    int currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
                    if (calendar.getYear() != currentYear || calendar.getMonth() != currentMonth) {
                        calendarView.removeMultiSelect(calendar);
                        ToastUtils.showShort(getString(R.string.txt_current_month));
                    } else {
                        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
                        if (calendar.getDay() < today) {
                            calendarView.removeMultiSelect(calendar);
                            ToastUtils.showShort(getString(R.string.txt_current_day));
                        }
                    }
                } else {
                    // Mode 0 already covers every day, so any tap is undone; mode 1 keeps any day
                    // without checks.
                    if (openStateValue == 0) { //每天
                        calendarView.removeMultiSelect(calendar);
                        ToastUtils.showShort(getString(R.string.txt_every_day));
                    }
                }
            }
        });
    }

    /**
     * 设置时间
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void onTimePickerClick() {
        pickerOpen.setIs24HourView(true);
        // FOCUS_BLOCK_DESCENDANTS keeps the pickers' inner fields from taking focus.
        pickerOpen.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pickerClose.setIs24HourView(true);
        pickerClose.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // No listener is attached yet on the first call, so these setters load the fetched times
        // without firing the callbacks below.
        pickerOpen.setCurrentHour(openHour);
        pickerOpen.setCurrentMinute(openMin);
        pickerClose.setCurrentHour(closeHour);
        pickerClose.setCurrentMinute(closeMin);
        pickerOpen.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Values are read back from the picker rather than the callback arguments. The
                // label gets the zero-padded HH:mm form, and the int fields are what
                // onTimeSwitchConfirm submits.
                openTime = String.format("%02d:%02d", view.getCurrentHour(), view.getCurrentMinute());
                openHour = view.getCurrentHour();
                openMin = view.getCurrentMinute();
                tvOpenTime.setText(getString(R.string.txt_switch_open_time) + "　" + openTime);

            }
        });
        pickerClose.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                closeTime = String.format("%02d:%02d", view.getCurrentHour(), view.getCurrentMinute());
                closeHour = view.getCurrentHour();
                closeMin = view.getCurrentMinute();
                tvCloseTime.setText(getString(R.string.txt_switch_close_time) + "　" + closeTime);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_after_day, R.id.iv_before_day, R.id.tv_everyday, R.id.view_everyday,
            R.id.tv_every_month, R.id.view_every_month, R.id.tv_current_month, R.id.view_current_month,
           R.id.tv_open, R.id.tv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_after_day:
                calendarView.scrollToNext();
                break;
            case R.id.iv_before_day:
                calendarView.scrollToPre();
                break;
            case R.id.tv_everyday:
            case R.id.view_everyday:
                // Each mode button also clears the calendar selection through
                // onSetDayStateUI(false), since days picked under one mode may break another
                // mode's rules.
                openStateValue = 0;
                onSetDayStateUI(false);
                break;
            case R.id.tv_every_month:
            case R.id.view_every_month:
                openStateValue = 1;
                onSetDayStateUI(false);
                break;
            case R.id.tv_current_month:
            case R.id.view_current_month:
                openStateValue = 2;
                onSetDayStateUI(false);
                break;

            case R.id.tv_open:  //开启
                // A false result from isButtonQuickClick drops the tap silently. Open acts only
                // while the switch is off and close only while it is on, so pressing the button
                // for the state already in force does nothing.
                if (!Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    return;
                }
                if(!isOpen) {
                    onOpenOrCloseConfirm();
                }
                break;

            case R.id.tv_close: //关闭
                if (!Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    return;
                }
                if(isOpen) {
                    onOpenOrCloseConfirm();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 开启或关闭确认
     */
    private void onOpenOrCloseConfirm() {
        AlertBean bean = new AlertBean();
        bean.setType(0);
        // The text is chosen from isOpen before any change: the close hint while on, the open hint
        // while off. Cancel leaves everything untouched; only confirm goes on to validation and
        // submit.
        if(isOpen) {
            bean.setAlert(getString(R.string.txt_close_switch_hint));
        }else {
            bean.setAlert(getString(R.string.txt_open_switch_hint));
        }
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                onTimeSwitchConfirm();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void onTimeSwitchConfirm() {
        // With no network nothing changes, including isOpen and the selected days.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // Both lists are cleared before refilling so repeated confirms never pile up days. Each
        // selected Calendar contributes only its day number; its year and month are dropped.
        calendarList.clear();
        mDatas.clear();
        calendarList.addAll(calendarView.getMultiSelectCalendars());
        for (Calendar bean : calendarList) {
            mDatas.add(bean.getDay());
        }

        // isOpen still holds the state from before this action, so the two checks below run only
        // when isOpen is false, that is when the switch is being turned on. It is flipped further down.
        if(!isOpen) {
            if(openStateValue != 0 && mDatas.size() == 0) {
                ToastUtils.showShort(getString(R.string.txt_select_day));
                return;
            }
        }

        if(!isOpen) {
            // Equal open and close times are refused, for example 08:30 to 08:30.
            if(closeHour == openHour && closeMin == openMin) {
                ToastUtils.showShort(getString(R.string.txt_time_current_error));
                return;
            }
        }

        // Worked cases for unrestricted devices: 08:30 to 09:00 passes on the hour test, 08:30 to
        // 08:45 passes on equal hours and a larger minute, and 22:00 to 06:00 fails. This check
        // also runs for close requests, so stored times that fail it also block switching off.
        if(!isRestrict) {   //不是限码则判断时间校验
            boolean isSign = false;
            if(closeHour > openHour) {
                isSign = true;
            }else {
                if(closeHour == openHour) {
                    if(closeMin > openMin) {
                        isSign = true;
                    }
                }
            }
            if(!isSign) {
                ToastUtils.showShort(getString(R.string.txt_time_switch_error));
                return;
            }
        }

        // One timer entry is sent, with hour and minute joined without padding, so 08:05 is sent
        // as "8:5". getTimeSwitchSuccess splits on ':' and parses each part, so this form reads
        // back as the same numbers.
        List<ProtoOne.TimerInfo> timerInfoArrayList = new ArrayList<>();
        timerInfoArrayList.add(ProtoOne.TimerInfo.newBuilder()
                .setStart(openHour + ":" + openMin)
                .setEnd(closeHour + ":" + closeMin)
                .build());
        // The flip happens before the reply so the isOpen test below picks the request kind.
        // submitSwitchSuccess keeps it on success; a failure code or errorResponse flips it back.
        isOpen = !isOpen;   //更新状态
        isSubmitting = true;
        showProgressDialog();
        if (isOpen) {
            // Opening sends the selected days with mFlag 0 when nothing was stored at the last
            // fetch, and 1 when a schedule exists.
            if (isAdd) {
                mFlag = 0;
            } else {
                mFlag = 1;
            }
            getPresenter().submitOpenSwitch(mImei, timerInfoArrayList, openStateValue, mDatas, mFlag,true);
        } else {
            // Closing always sends mFlag 1, an empty day list and false, along with the current
            // times and mode.
            mFlag = 1;
            mDatas.clear();
            getPresenter().submitOpenSwitch(mImei, timerInfoArrayList, openStateValue, mDatas, mFlag,false);
        }
    }

    /**
     * 设置开启或关闭按钮UI
     */
    private void onSetDataForUI() {
        // Both buttons are reset to grey first, then the one that can act next is highlighted:
        // close while on, open while off.
        tvOpen.setBackground(getResources().getDrawable(R.drawable.bg_cfcfcf_30));
        tvOpen.setTextColor(getResources().getColor(R.color.color_333333));
        tvClose.setBackground(getResources().getDrawable(R.drawable.bg_cfcfcf_30));
        tvClose.setTextColor(getResources().getColor(R.color.color_333333));

        if (isOpen) {
            tvClose.setBackground(getResources().getDrawable(R.drawable.bg_00a7ff_30));
            tvClose.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        } else {
            tvOpen.setBackground(getResources().getDrawable(R.drawable.bg_00a7ff_30));
            tvOpen.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        }
    }

    /**
     * 设置日期模式UI
     */
    private void onSetDayStateUI(boolean isGetData) {
        // true, passed after a fetch, keeps the days just loaded; false, passed by a mode button,
        // clears them. All three mode buttons are then greyed and the one matching openStateValue
        // is highlighted; any other value highlights none.
        if (!isGetData) {
            calendarView.clearMultiSelect();
        }
        viewEveryday.setBackground(getResources().getDrawable(R.drawable.bg_aaaaaa_15));
        tvEveryday.setTextColor(getResources().getColor(R.color.color_333333));
        viewEveryMonth.setBackground(getResources().getDrawable(R.drawable.bg_aaaaaa_15));
        tvEveryMonth.setTextColor(getResources().getColor(R.color.color_333333));
        viewCurrentMonth.setBackground(getResources().getDrawable(R.drawable.bg_aaaaaa_15));
        tvCurrentMonth.setTextColor(getResources().getColor(R.color.color_333333));

        switch (openStateValue) {
            case 0:
                viewEveryday.setBackground(getResources().getDrawable(R.drawable.bg_00a7ff_15));
                tvEveryday.setTextColor(getResources().getColor(R.color.color_00A7FF));
                break;

            case 1:
                viewEveryMonth.setBackground(getResources().getDrawable(R.drawable.bg_00a7ff_15));
                tvEveryMonth.setTextColor(getResources().getColor(R.color.color_00A7FF));
                break;

            case 2:
                viewCurrentMonth.setBackground(getResources().getDrawable(R.drawable.bg_00a7ff_15));
                tvCurrentMonth.setTextColor(getResources().getColor(R.color.color_00A7FF));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bare Calendar with only year, month and day set, used to mark saved days on the
     * calendar.
     */
    private Calendar getCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void getTimeSwitchSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            // parseFrom throws on malformed bytes; the catch below only prints the trace, leaving
            // fields and views as they were.
            ProtoOne.GetTimerSwitchResponse responseGetTimerSwitch = ProtoOne.GetTimerSwitchResponse.parseFrom(data);
            LogUtil.e("getTimeSwitchSuccess= " + responseGetTimerSwitch.toString());
            // Code number 0 means success; ErrorValue.getErrorText turns any other code into the
            // toast text.
            if (responseGetTimerSwitch.getCode().getNumber() == 0) {
                calendarView.clearMultiSelect();
                // A present mode means a schedule is stored. Its days are plain day numbers placed
                // in the calendar's current year and month, so saved days 5 and 20 are marked in
                // whichever month calendarView shows.
                if (responseGetTimerSwitch.hasMode()) {
                    isAdd = false;
                    openStateValue = responseGetTimerSwitch.getMode();
                    int year = calendarView.getCurYear();
                    int month = calendarView.getCurMonth();
                    for (int i = 0; i < responseGetTimerSwitch.getDaysCount(); i++) {
                        calendarView.putMultiSelect(getCalendar(year, month, responseGetTimerSwitch.getDaysList().get(i)));
                    }

                    // At least one timer entry means the switch is on, and only the first entry is
                    // used. Its start and end are split on ':' and parsed, so "8:5" gives hour 8
                    // and minute 5. A mode with no timer means the schedule is stored but off.
                    if (responseGetTimerSwitch.getTimerCount() > 0) {
                        isOpen = true;
                        ProtoOne.TimerInfo timerInfo = responseGetTimerSwitch.getTimerList().get(0);
                        String[] strStart = timerInfo.getStart().split(":");
                        openHour = Integer.parseInt(strStart[0]);
                        openMin = Integer.parseInt(strStart[1]);
                        String[] strEnd = timerInfo.getEnd().split(":");
                        closeHour = Integer.parseInt(strEnd[0]);
                        closeMin = Integer.parseInt(strEnd[1]);
                        tvOpenTime.setText(getString(R.string.txt_switch_open_time) + "　" + timerInfo.getStart());
                        tvCloseTime.setText(getString(R.string.txt_switch_close_time) + "　" + timerInfo.getEnd());
                    } else { //状态为关闭
                        isOpen = false;
                    }
                } else {//表示没有设置定时开关
                    // With nothing stored, both times default to the current hour and minute, so
                    // open equals close and switching on fails the equal-times check until a
                    // picker is moved. The local openTime and closeTime shadow the fields, which
                    // stay untouched.
                    openStateValue = 0;
                    isAdd = true;
                    isOpen = false;
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    String openTime = String.format("%02d:%02d", calendar.get(java.util.Calendar.HOUR_OF_DAY), calendar.get(java.util.Calendar.MINUTE));
                    String closeTime = String.format("%02d:%02d", calendar.get(java.util.Calendar.HOUR_OF_DAY), calendar.get(java.util.Calendar.MINUTE));
                    tvOpenTime.setText(getString(R.string.txt_switch_open_time) + "　" + openTime);
                    tvCloseTime.setText(getString(R.string.txt_switch_close_time) + "　" + closeTime);
                    String[] strStart = openTime.split(":");
                    openHour = Integer.parseInt(strStart[0]);
                    openMin = Integer.parseInt(strStart[1]);
                    String[] strEnd = closeTime.split(":");
                    closeHour = Integer.parseInt(strEnd[0]);
                    closeMin = Integer.parseInt(strEnd[1]);
                }
                // This runs after the fields are set so the pickers start at the loaded times.
                // onSetDayStateUI(true) keeps the days just placed.
                onTimePickerClick();
                onSetDataForUI();
                onSetDayStateUI(true);
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(responseGetTimerSwitch.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(int state, String error) {
        dismissProgressDialog();
        // Only a failed submit undoes the flip; a failed fetch leaves isOpen as is. The buttons
        // were not repainted before the submit, so they already match the restored state.
        if (isSubmitting) {
            isSubmitting = false;
            isOpen = !isOpen;
        }
        ToastUtils.showShort(error);
    }

    @Override
    public void submitSwitchSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitSwitchSuccess= " + response.toString());
            // On success the buttons are repainted for the new isOpen and RESULT_OK is set for the
            // calling screen. A non-zero code flips isOpen back, and the buttons, never repainted
            // for the attempt, already match.
            if (response.getCode().getNumber() == 0) {
                isSubmitting = false;
                ToastUtils.showShort(getString(R.string.txt_set_success));
                onSetDataForUI();
                setResult(RESULT_OK);
            } else {
                isSubmitting = false;
                isOpen = !isOpen;
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
