/*
 * Wraps five wheel views (year, month, day, hour, minute) and a title in one layout, and holds the
 * chosen date-time in the mYear…mMinute fields. onFinishInflate inflates and wires the wheels, and
 * setDate must come after it to fill them. When a wheel stops, its endSelect handler tests the
 * candidate value against the optional max/min bounds using helpers that rebuild a Calendar with
 * one field swapped. On acceptance it stores the value and notifies the listener. View refreshes
 * are not run directly but posted to mHandler, so the title, the day-wheel rebuild and the wheel
 * positions run later, in the order they were sent.
 */
package obnelin.neu.zoobiionline.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import obnelin.neu.zoobiionline.R;

public class DateTimePicker extends LinearLayout {
    /**
     * Both ends are inclusive, giving 35 years; year wheel index 0 stands for START_YEAR, so 2019
     * sits at index 3.
     */
    private final int START_YEAR = 2016, END_YEAR = 2050;
    private Calendar mCalendar;

    private TextView mPickerTitle;

    /**
     * Month is zero-based as in Calendar (0 = January), day starts at 1, and hour runs 0–23.
     * Nothing in this class assigns mSecond after this initializer.
     */
    private int mYear, mMonth, mDay, mHour, mMinute, mSecond = 0;

    /**
     * Values for Message.what handled by mHandler; messages sent in a row are handled in that
     * order.
     */
    private static final int UPDATE_TITLE_MSG = 273, UPDATE_WHEEL = 274, UPDATE_UpdateDay_MSG = 275;

    private WheelView mWheelYear, mWheelMonth, mWheelDay, mWheelHour, mWheelMinute;

    public static final String PICKED_TIME_EXT = "picked_time";

    private OnDatePickerValueChangeListener mDatePickerValueChangeListener;

    /**
     * -1 means no bound, and every endSelect checks for -1 before comparing.
     */
    private long maxDateTimeMillions = -1;
    private long minDateTimeMillions = -1;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called with getSelectedTimeMillions only after a wheel change that stays within bounds, not
     * after setDate or after snapping to a bound.
     */
    public void setOnDatePickerValueChangeListener(OnDatePickerValueChangeListener listener) {
        this.mDatePickerValueChangeListener = listener;
    }

    /**
     * Epoch milliseconds; a candidate strictly greater than this is rejected by the wheel
     * listeners.
     */
    public void setMaxDateTimeMillions(long millions) {
        this.maxDateTimeMillions = millions;
    }

    public void setMinDateTimeMillions(long millions) {
        this.minDateTimeMillions = millions;
    }

    /**
     * Builds the candidate from the current selection with only the year replaced. Seconds and
     * milliseconds keep the values the new Calendar took from the current clock.
     */
    private boolean isYearChangeAboveMax(int newYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(newYear, mMonth, mDay, mHour, mMinute);
        long millions = calendar.getTimeInMillis();
        if (millions > maxDateTimeMillions) {
            return true;
        }
        return false;
    }

    /**
     * Calendar.set is lenient, so the candidate can roll over: mDay 31 with newMonth 1 (February)
     * in 2017 becomes March 3, and that date is what gets compared.
     */
    private boolean isMonthChangeAboveMax(int newMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, newMonth, mDay, mHour, mMinute);
        long millions = calendar.getTimeInMillis();
        if (millions > maxDateTimeMillions) {
            return true;
        }
        return false;
    }

    /**
     * newDay is 1-based, from the day wheel index plus one.
     */
    private boolean isDayChangeAboveMax(int newDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, newDay, mHour, mMinute);
        long millions = calendar.getTimeInMillis();
        if (millions > maxDateTimeMillions) {
            return true;
        }
        return false;
    }

    private boolean isHourChangeAboveMax(int newHour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay, newHour, mMinute);
        long millions = calendar.getTimeInMillis();
        if (millions > maxDateTimeMillions) {
            return true;
        }
        return false;
    }

    private boolean isMinuteChangeAboveMax(int newMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay, mHour, newMinute);
        long millions = calendar.getTimeInMillis();
        if (millions > maxDateTimeMillions) {
            return true;
        }
        return false;
    }

    /**
     * Mirror of the max checks: true only when the candidate is strictly earlier than
     * minDateTimeMillions.
     */
    private boolean isYearChangeBeyongMin(int newYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(newYear, mMonth, mDay, mHour, mMinute);
        long millions = calendar.getTimeInMillis();
        if (millions < minDateTimeMillions) {
            return true;
        }
        return false;
    }

    private boolean isMonthChangeBeyongMin(int newMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, newMonth, mDay, mHour, mMinute);
        long millions = calendar.getTimeInMillis();
        if (millions < minDateTimeMillions) {
            return true;
        }
        return false;
    }

    private boolean isDayChangeBeyongMin(int newDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, newDay, mHour, mMinute);
        long millions = calendar.getTimeInMillis();
        if (millions < minDateTimeMillions) {
            return true;
        }
        return false;
    }

    private boolean isHourChangeBeyongMin(int newHour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay, newHour, mMinute);
        long millions = calendar.getTimeInMillis();
        if (millions < minDateTimeMillions) {
            return true;
        }
        return false;
    }

    private boolean isMinuteChangeBeyongMin(int newMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay, mHour, newMinute);
        long millions = calendar.getTimeInMillis();
        if (millions < minDateTimeMillions) {
            return true;
        }
        return false;
    }

    /**
     * Only year through minute are set, so seconds and milliseconds come from the moment
     * getInstance ran; two calls within the same minute can return different values.
     */
    public long getSelectedTimeMillions() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay, mHour, mMinute);
        return calendar.getTimeInMillis();
    }

    /**
     * Like getSelectedTimeMillions but with seconds from mSecond; milliseconds still come from the
     * current clock.
     */
    public long getSelectedTimeMillionsEx() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDay, mHour, mMinute, mSecond);
        return calendar.getTimeInMillis();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The view's context must be an Activity, or this cast throws ClassCastException.
        Activity mContext = (Activity) getContext();
        LayoutInflater.from(mContext).inflate(R.layout.weight_time_picker, this);

        mPickerTitle = (TextView) findViewById(R.id.tv_picker_title);
        mWheelYear = (WheelView) findViewById(R.id.year);
        mWheelMonth = (WheelView) findViewById(R.id.month);
        mWheelDay = (WheelView) findViewById(R.id.day);
        mWheelHour = (WheelView) findViewById(R.id.hour);
        mWheelMinute = (WheelView) findViewById(R.id.minute);

        // The listeners are instance fields, so they are already built when this runs.
        mWheelYear.setOnSelectListener(mYearListener);
        mWheelMonth.setOnSelectListener(mMonthListener);
        mWheelDay.setOnSelectListener(mDayListener);
        mWheelHour.setOnSelectListener(mHourListener);
        mWheelMinute.setOnSelectListener(mMinuteListener);

        // Keys are zero-based months. February is stored as 28 here; updateDay raises it to 29 in
        // a leap year.
        monthMaxDay.put(0, 31);
        monthMaxDay.put(1, 28);
        monthMaxDay.put(2, 31);
        monthMaxDay.put(3, 30);
        monthMaxDay.put(4, 31);
        monthMaxDay.put(5, 30);
        monthMaxDay.put(6, 31);
        monthMaxDay.put(7, 31);
        monthMaxDay.put(8, 30);
        monthMaxDay.put(9, 31);
        monthMaxDay.put(10, 30);
        monthMaxDay.put(11, 31);
    }

    /**
     * Rebuilds the day wheel for the month's length in mYear, so mYear must already hold the year
     * meant. If the current day no longer fits, the selection falls back to mDefaultDayWhellIndex:
     * e.g. day 31 with newMonth 1 in 2017 gives maxDay 28, so mDay becomes 1.
     */
    private void updateDay(int newMonth) {
        // newMonth must be 0–11; any other key returns null, and unboxing it throws
        // NullPointerException.
        int maxDay = monthMaxDay.get(newMonth);
        if (newMonth == 1 && new GregorianCalendar().isLeapYear(mYear)) {
            maxDay = 29;
        }
        mWheelDay.resetData(getDayData(maxDay));

        if (mDay > maxDay) {
            mWheelDay.setDefault(mDefaultDayWhellIndex);
            // wheel index is zero-based, day of month starts at 1
            mDay = mDefaultDayWhellIndex + 1;
        } else {
            // Clamps to index 0 when mDay is still 0, which happens before any setDate.
            mWheelDay.setDefault((mDay - 1) < 0 ? 0 : (mDay - 1));
        }
    }

    /**
     * Loads all fields from the given epoch millis, refills every wheel, then queues the title and
     * wheel-position updates. Bounds are not applied and the listener is not called. The year
     * should lie in START_YEAR..END_YEAR for its wheel index to fall inside the year list.
     */
    public void setDate(long date) {
        // The calendar uses the default time zone; the locale does not change the year-to-minute
        // fields read below.
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.setTimeInMillis(date);

        this.mYear = mCalendar.get(Calendar.YEAR);
        this.mMonth = mCalendar.get(Calendar.MONTH);
        this.mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        this.mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        this.mMinute = mCalendar.get(Calendar.MINUTE);

        mWheelYear.setData(getYearData());
        mWheelMonth.setData(getMonthData());

        // The day list length comes from the actual month: a date in February 2016 gives 29
        // entries.
        mWheelDay.setData(getDayData(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mWheelHour.setData(getHourData());
        mWheelMinute.setData(getMinuteData());

        // Posting defers the title text and wheel positions until the handler runs, after the
        // wheels above have their data.
        mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
        mHandler.sendEmptyMessage(UPDATE_WHEEL);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, and every
     * message is handled on that thread.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case UPDATE_TITLE_MSG:
                    updateTitle();
                    break;
                case UPDATE_WHEEL:
                    updateWheel();
                    break;
                case UPDATE_UpdateDay_MSG:
                    // Reads mMonth when the message is handled, not when it was sent.
                    updateDay(mMonth);
                    break;
            }
        }
    };

    private void updateTitle() {
        // Produces text such as 2016-03-05 09:07.
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String sec = date.format(getSelectedTimeMillions());
        mPickerTitle.setText(sec);
    }

    private void updateWheel() {
        // Indexes match the lists built below: year 2018 gives 2, month stays zero-based against
        // the labels "1".."12", and day 5 gives 4.
        mWheelYear.setDefault(mYear - START_YEAR);
        mWheelMonth.setDefault(mMonth);
        mWheelDay.setDefault((mDay - 1) < 0 ? 0 : (mDay - 1));
        mWheelHour.setDefault(mHour);
        mWheelMinute.setDefault(mMinute);
    }

    /**
     * Wheel index equals the year minus START_YEAR.
     */
    private ArrayList<String> getYearData() {
        ArrayList<String> list = new ArrayList<>();

        for (int i = START_YEAR; i <= END_YEAR; i++) {
            list.add(i + "");
        }

        return list;
    }

    /**
     * Labels are 1–12 while mMonth is 0–11, so index equals mMonth.
     */
    private ArrayList<String> getMonthData() {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 1; i <= 12; i++) {
            list.add(i + "");
        }

        return list;
    }

    /**
     * A max of zero or less yields an empty list.
     */
    private ArrayList<String> getDayData(int max) {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 1; i <= max; i++) {
            list.add(i + "");
        }

        return list;
    }

    private ArrayList<String> getHourData() {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            list.add(i + "");
        }

        return list;
    }

    private ArrayList<String> getMinuteData() {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < 60; i++) {
            list.add(i + "");
        }

        return list;
    }

    /**
     * On crossing a bound, every field snaps to that bound and the title and wheels are refreshed. The
     * change listener is not notified in that case.
     */
    private WheelView.OnSelectListener mYearListener = new WheelView.OnSelectListener() {

        @Override
        public void endSelect(int id, String text) {
            // The index maps to a year, e.g. id 3 gives 2019.
            int newYear = START_YEAR + id;
            // The upper bound is tested first; the lower bound is tested only when the candidate
            // is not above the max.
            if ((maxDateTimeMillions != -1) && isYearChangeAboveMax(newYear)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(maxDateTimeMillions);
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar.get(Calendar.MINUTE);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                // The day rebuild is queued before the wheel positions, so the day wheel has the
                // bound month's length before updateWheel sets its index.
                mHandler.sendEmptyMessage(UPDATE_UpdateDay_MSG);
                mHandler.sendEmptyMessage(UPDATE_WHEEL);
                return;
            }
            if ((minDateTimeMillions != -1) && isYearChangeBeyongMin(newYear)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(minDateTimeMillions);
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar.get(Calendar.MINUTE);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                mHandler.sendEmptyMessage(UPDATE_UpdateDay_MSG);
                mHandler.sendEmptyMessage(UPDATE_WHEEL);
                return;
            }
            // No UPDATE_WHEEL here, since the wheels already show the chosen values. The listener
            // below runs at once, before the queued updateDay, so it sees mDay as it was before
            // any reset to day 1 (e.g. 29 with the year moved from 2016 to 2017).
            mYear = newYear;
            mHandler.sendEmptyMessage(UPDATE_UpdateDay_MSG);
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);

            if (mDatePickerValueChangeListener != null) {
                mDatePickerValueChangeListener.onDatePickerValueChange(getSelectedTimeMillions());
            }
        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    private WheelView.OnSelectListener mMonthListener = new WheelView.OnSelectListener() {

        @Override
        public void endSelect(int id, String text) {
            // The wheel index is already the zero-based month.
            int newMonth = id;
            if ((maxDateTimeMillions != -1) && isMonthChangeAboveMax(newMonth)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(maxDateTimeMillions);
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar.get(Calendar.MINUTE);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                mHandler.sendEmptyMessage(UPDATE_UpdateDay_MSG);
                mHandler.sendEmptyMessage(UPDATE_WHEEL);
                return;
            }
            if ((minDateTimeMillions != -1) && isMonthChangeBeyongMin(newMonth)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(minDateTimeMillions);
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar.get(Calendar.MINUTE);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                mHandler.sendEmptyMessage(UPDATE_UpdateDay_MSG);
                mHandler.sendEmptyMessage(UPDATE_WHEEL);
                return;
            }
            // Only the month changes; if the current day exceeds the new month's length, updateDay
            // resets it to day 1.
            mMonth = newMonth;
            // Queued before the title message, so the day wheel is rebuilt for the new month's
            // length before the title is drawn.
            mHandler.sendEmptyMessage(UPDATE_UpdateDay_MSG);
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);

            if (mDatePickerValueChangeListener != null) {
                mDatePickerValueChangeListener.onDatePickerValueChange(getSelectedTimeMillions());
            }
        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    private WheelView.OnSelectListener mDayListener = new WheelView.OnSelectListener() {

        @Override
        public void endSelect(int id, String text) {
            // Index 0 is day 1.
            int newDay = id + 1;
            // Here only the day is taken from the bound: with max 2018-05-10 and a selection in
            // May 2018, picking day 12 snaps back to day 10 while year, month, hour and minute
            // stay.
            if ((maxDateTimeMillions != -1) && isDayChangeAboveMax(newDay)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(maxDateTimeMillions);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                // The wheel is moved straight away rather than through mHandler, as the hour and
                // minute branches do too.
                mWheelDay.setDefault(mDay - 1);
                return;
            }
            if ((minDateTimeMillions != -1) && isDayChangeBeyongMin(newDay)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(minDateTimeMillions);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                mWheelDay.setDefault(mDay - 1);
                return;
            }
            mDay = newDay;
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);

            if (mDatePickerValueChangeListener != null) {
                mDatePickerValueChangeListener.onDatePickerValueChange(getSelectedTimeMillions());
            }
        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    /**
     * Fallback day-wheel index used by updateDay when the current day exceeds the month's length;
     * 0 means day 1.
     */
    private int mDefaultDayWhellIndex = 0;

    private WheelView.OnSelectListener mHourListener = new WheelView.OnSelectListener() {

        @Override
        public void endSelect(int id, String text) {
            // The hour list starts at 0, so index equals hour.
            int newHour = id;
            if ((maxDateTimeMillions != -1) && isHourChangeAboveMax(newHour)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(maxDateTimeMillions);
                // Only the hour is taken from the bound; the other fields keep the current
                // selection.
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                // As in the year, month and day branches, this also moves the hour wheel back to
                // the clamped value.
                mWheelHour.setDefault(mHour);
                return;
            }
            if ((minDateTimeMillions != -1) && isHourChangeBeyongMin(newHour)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(minDateTimeMillions);
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                mWheelHour.setDefault(mHour);
                return;
            }
            mHour = newHour;
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);

            if (mDatePickerValueChangeListener != null) {
                mDatePickerValueChangeListener.onDatePickerValueChange(getSelectedTimeMillions());
            }
        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    private WheelView.OnSelectListener mMinuteListener = new WheelView.OnSelectListener() {

        @Override
        public void endSelect(int id, String text) {
            // The minute list starts at 0, so index equals minute.
            int newMinute = id;
            if ((maxDateTimeMillions != -1) && isMinuteChangeAboveMax(newMinute)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(maxDateTimeMillions);
                // Only the minute is taken from the bound, and the wheel is moved back to it
                // below.
                mMinute = calendar.get(Calendar.MINUTE);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                mWheelMinute.setDefault(mMinute);
                return;
            }
            if ((minDateTimeMillions != -1) && isMinuteChangeBeyongMin(newMinute)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(minDateTimeMillions);
                mMinute = calendar.get(Calendar.MINUTE);
                mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
                mWheelMinute.setDefault(mMinute);
                return;
            }
            mMinute = newMinute;
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);

            if (mDatePickerValueChangeListener != null) {
                mDatePickerValueChangeListener.onDatePickerValueChange(getSelectedTimeMillions());
            }
        }

        @Override
        public void selecting(int id, String text) {

        }
    };

    /**
     * Filled in onFinishInflate with zero-based month keys; updateDay reads it and relies on all
     * twelve being present.
     */
    private HashMap<Integer, Integer> monthMaxDay = new HashMap<>();
}
