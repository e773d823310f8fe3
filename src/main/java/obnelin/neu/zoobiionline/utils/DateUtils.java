package obnelin.neu.zoobiionline.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date-time text of the app. data_2, data_3, getTodayDateTime and timedate are the framework's
 * DateUtils, which this class extends; the date-only forms and the conversions of a time in
 * milliseconds or a Calendar are added here. All texts are local time.
 */
public class DateUtils extends com.jamlu.framework.utils.DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /**
     * "yyyy-MM-dd" to epoch milliseconds at 00:00 of that day. A longer text such as
     * "2020-05-01 12:00:00" counts by its date part. Returns 0 when the text does not parse, so
     * callers treat 0 as "no date".
     */
    public static long data_4(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE, Locale.ENGLISH).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getTodayDateTime_3() {
        return new SimpleDateFormat(DATE, Locale.ENGLISH).format(new Date());
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String convertTimeToString(long time) {
        return timedate(time);
    }

    /**
     * The calendar's time as "yyyy-MM-dd HH:mm:ss", in the calendar's own time zone.
     */
    public static String convertCalendarToTimeString(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
