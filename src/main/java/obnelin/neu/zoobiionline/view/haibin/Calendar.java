package obnelin.neu.zoobiionline.view.haibin;

import java.io.Serializable;

/**
 * One day of the CalendarView: year, month 1 to 12 and day of month, plus the color it is marked
 * with when it is a scheme (marked) day. Two Calendars are equal when they name the same day.
 */
public class Calendar implements Serializable, Comparable<Calendar> {

    private int year;
    /**
     * 1 to 12, unlike java.util.Calendar.MONTH.
     */
    private int month;
    private int day;
    /**
     * Color of the day's mark; 0 means the view's own mark color.
     */
    private int schemeColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /**
     * Negative when this day is before the other, 0 on the same day, positive after it.
     */
    @Override
    public int compareTo(Calendar calendar) {
        if (calendar == null) {
            return 1;
        }
        return Integer.compare(dayNumber(), calendar.dayNumber());
    }

    private int dayNumber() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return dayNumber();
    }

    /**
     * The day as "yyyyMMdd", e.g. "20240305".
     */
    @Override
    public String toString() {
        return String.format(java.util.Locale.ENGLISH, "%04d%02d%02d", year, month, day);
    }
}
