// Stand-in for the jamlu framework's DateUtils: date-time text ("yyyy-MM-dd HH:mm:ss", local time) to and from epoch milliseconds.
package com.jamlu.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; 0 when the text does not parse.
     */
    public static long data_2(String time) {
        return parse(time, DATE_TIME);
    }

    /**
     * A firmware build stamp ("yyyy-MM-dd HH:mm:ss", or with '/' between the date's parts) to epoch
     * milliseconds; 0 when the text does not parse.
     */
    public static long data_3(String time) {
        long value = parse(time, DATE_TIME);
        return value != 0 ? value : parse(time, "yyyy/MM/dd HH:mm:ss");
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTodayDateTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(new Date());
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String timedate(long time) {
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(new Date(time));
    }

    private static long parse(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
