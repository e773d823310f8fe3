package obnelin.neu.zoobiionline.view.haibin;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obnelin.neu.zoobiionline.R;

/**
 * Month view: a row of week day names over six weeks of day cells, Sunday first. Days of the
 * shown month are tappable; scheme days (setSchemeDate) are drawn in their mark color, selected
 * days on the accent color, today in bold. The view starts on the current month.
 * <p>
 * Days are picked several at a time by default (multi select: a tap adds a day or takes it off
 * again, then OnCalendarMultiSelectListener hears of it). After setSelectRangeMode() a first tap
 * picks a start day and a second one an end day (getSelectCalendarRange).
 */
public class CalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAYS_OF_WEEK = 7;

    private final TextView[] cells = new TextView[WEEKS * DAYS_OF_WEEK];
    private final Calendar[] cellDays = new Calendar[WEEKS * DAYS_OF_WEEK];
    private final int accentColor;
    private final int textColor;
    private final int otherColor;
    private final int selectedTextColor;

    private int showYear;
    /**
     * 1 to 12.
     */
    private int showMonth;
    private boolean rangeMode = false;

    private final Map<String, Calendar> multiSelected = new LinkedHashMap<>();
    private final Map<String, Calendar> schemeDays = new HashMap<>();
    private Calendar rangeStart;
    private Calendar rangeEnd;

    private OnMonthChangeListener onMonthChangeListener;
    private OnCalendarMultiSelectListener onCalendarMultiSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        accentColor = getResources().getColor(R.color.color_00A7FF);
        textColor = getResources().getColor(R.color.color_333333);
        otherColor = getResources().getColor(R.color.color_999999);
        selectedTextColor = getResources().getColor(R.color.color_FFFFFF);

        String[] weekNames = getResources().getStringArray(R.array.calendar_week_names);
        LinearLayout header = newRow();
        for (int i = 0; i < DAYS_OF_WEEK; i++) {
            TextView name = newCell();
            name.setText(weekNames[i]);
            name.setTextColor(otherColor);
            header.addView(name, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = newRow();
            for (int d = 0; d < DAYS_OF_WEEK; d++) {
                final int index = week * DAYS_OF_WEEK + d;
                TextView cell = newCell();
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(index);
                    }
                });
                cells[index] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }

        java.util.Calendar today = java.util.Calendar.getInstance();
        showYear = today.get(java.util.Calendar.YEAR);
        showMonth = today.get(java.util.Calendar.MONTH) + 1;
        fillMonth();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        return cell;
    }

    // ---- today ----

    /**
     * Today's year.
     */
    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /**
     * Today's month, 1 to 12.
     */
    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    /**
     * Today's day of month.
     */
    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    // ---- shown month ----

    public void scrollToCurrent() {
        scrollToCalendar(getCurYear(), getCurMonth(), getCurDay());
    }

    public void scrollToNext() {
        showMonth(showMonth == 12 ? showYear + 1 : showYear, showMonth == 12 ? 1 : showMonth + 1);
    }

    public void scrollToPre() {
        showMonth(showMonth == 1 ? showYear - 1 : showYear, showMonth == 1 ? 12 : showMonth - 1);
    }

    /**
     * Shows the month of this day (month 1 to 12).
     */
    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
    }

    private void showMonth(int year, int month) {
        boolean changed = year != showYear || month != showMonth;
        showYear = year;
        showMonth = month;
        fillMonth();
        if (changed && onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    // ---- marked days ----

    /**
     * Marks these days, each in its scheme color; replaces the days marked before.
     */
    public void setSchemeDate(List<Calendar> calendars) {
        schemeDays.clear();
        if (calendars != null) {
            for (Calendar calendar : calendars) {
                schemeDays.put(calendar.toString(), calendar);
            }
        }
        refreshCells();
    }

    // ---- multi select ----

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        this.onCalendarMultiSelectListener = listener;
    }

    /**
     * The picked days, earliest first.
     */
    public List<Calendar> getMultiSelectCalendars() {
        List<Calendar> list = new ArrayList<>(multiSelected.values());
        Collections.sort(list);
        return list;
    }

    public void putMultiSelect(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            if (calendar != null) {
                multiSelected.put(calendar.toString(), calendar);
            }
        }
        refreshCells();
    }

    public void removeMultiSelect(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            if (calendar != null) {
                multiSelected.remove(calendar.toString());
            }
        }
        refreshCells();
    }

    public void clearMultiSelect() {
        multiSelected.clear();
        refreshCells();
    }

    // ---- range select ----

    /**
     * From now on taps pick a range (start day, then end day) instead of single days.
     */
    public void setSelectRangeMode() {
        rangeMode = true;
        clearMultiSelect();
    }

    /**
     * Every day from the start day to the end day, earliest first; just the start day while no
     * end day is picked; empty while nothing is picked.
     */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> list = new ArrayList<>();
        if (rangeStart == null) {
            return list;
        }
        Calendar end = rangeEnd == null ? rangeStart : rangeEnd;
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(rangeStart.getYear(), rangeStart.getMonth() - 1, rangeStart.getDay());
        Calendar current = toCalendar(day);
        while (current.compareTo(end) <= 0) {
            list.add(current);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
            current = toCalendar(day);
        }
        return list;
    }

    // ---- cells ----

    private void fillMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(showYear, showMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - offset + 1;
            if (day >= 1 && day <= days) {
                Calendar calendar = new Calendar();
                calendar.setYear(showYear);
                calendar.setMonth(showMonth);
                calendar.setDay(day);
                cellDays[i] = calendar;
                cells[i].setText(String.valueOf(day));
                cells[i].setClickable(true);
            } else {
                // Days of the months around are left blank.
                cellDays[i] = null;
                cells[i].setText("");
                cells[i].setClickable(false);
            }
        }
        refreshCells();
    }

    private void refreshCells() {
        String today = toCalendar(java.util.Calendar.getInstance()).toString();
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            Calendar day = cellDays[i];
            if (day == null) {
                cell.setBackgroundColor(0);
                continue;
            }
            String key = day.toString();
            cell.setTypeface(null, key.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
            if (isSelected(day)) {
                cell.setBackgroundColor(accentColor);
                cell.setTextColor(selectedTextColor);
            } else {
                cell.setBackgroundColor(0);
                Calendar scheme = schemeDays.get(key);
                if (scheme != null) {
                    cell.setTextColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : accentColor);
                } else {
                    cell.setTextColor(textColor);
                }
            }
        }
    }

    private boolean isSelected(Calendar day) {
        if (rangeMode) {
            if (rangeStart == null) {
                return false;
            }
            Calendar end = rangeEnd == null ? rangeStart : rangeEnd;
            return day.compareTo(rangeStart) >= 0 && day.compareTo(end) <= 0;
        }
        return multiSelected.containsKey(day.toString());
    }

    private void onDayClick(int index) {
        Calendar day = cellDays[index];
        if (day == null) {
            return;
        }
        if (rangeMode) {
            onRangeClick(day);
            return;
        }
        // A tap on a picked day takes it off again; either way the listener hears of it and may
        // take the day off itself.
        if (multiSelected.containsKey(day.toString())) {
            multiSelected.remove(day.toString());
        } else {
            multiSelected.put(day.toString(), day);
        }
        refreshCells();
        if (onCalendarMultiSelectListener != null) {
            onCalendarMultiSelectListener.onCalendarMultiSelect(day, multiSelected.size(), Integer.MAX_VALUE);
        }
    }

    private void onRangeClick(Calendar day) {
        // A tap after a complete range, or before the start day, begins a new range.
        if (rangeStart == null || rangeEnd != null || day.compareTo(rangeStart) < 0) {
            rangeStart = day;
            rangeEnd = null;
        } else {
            rangeEnd = day;
        }
        refreshCells();
    }

    private static Calendar toCalendar(java.util.Calendar date) {
        Calendar calendar = new Calendar();
        calendar.setYear(date.get(java.util.Calendar.YEAR));
        calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    public interface OnMonthChangeListener {
        /**
         * The view now shows this month (1 to 12).
         */
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarMultiSelectListener {
        /**
         * A day outside the selectable range was tapped.
         */
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        /**
         * A day was tapped while maxSize days are already picked.
         */
        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        /**
         * A day was picked or taken off; curSize days are picked now.
         */
        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }
}
