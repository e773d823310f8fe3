package obnelin.neu.zoobiionline.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;

import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;

/**
 * Small helpers of the app: hashing, network and GPS checks, click guards, number and time
 * formatting, the China time zone of the server's times, headings and bitmap scaling.
 */
public class Utils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * The server's times are China Standard Time.
     */
    private static final TimeZone CHINA_TIME_ZONE = TimeZone.getTimeZone("GMT+08:00");

    /**
     * A click is taken only when this long after the last one taken.
     */
    private static final long CLICK_INTERVAL = 1000;

    /**
     * The fence radius buttons may be tapped in quicker succession.
     */
    private static final long FENCE_CLICK_INTERVAL = 300;

    private static long lastClickTime;
    private static long lastFenceClickTime;

    /**
     * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the GPS provider is switched on.
     */
    public static boolean isOPenGPS(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Guards a button against repeated taps: true (take the click) when at least a second has
     * passed since the last click taken, false otherwise.
     */
    public static synchronized boolean isButtonQuickClick(long time) {
        if (time - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = time;
        return true;
    }

    /**
     * The same guard for the fence radius buttons, with its own, shorter interval.
     */
    public static synchronized boolean isButtonQuickForFence(long time) {
        if (time - lastFenceClickTime < FENCE_CLICK_INTERVAL) {
            return false;
        }
        lastFenceClickTime = time;
        return true;
    }

    /**
     * True when an app with this package name is installed.
     */
    public static boolean isPkgInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean emailIsValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The phone and app, as appended to the login's client information:
     * ";Brand:..;Model:..;Android:..;AppVersion:..".
     */
    public static String getMobilePackageInfo(Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ";Brand:" + Build.BRAND + ";Model:" + Build.MODEL + ";Android:" + Build.VERSION.RELEASE
                + ";AppVersion:" + versionName;
    }

    /**
     * The display's size in pixels, {width, height}.
     */
    public static int[] getDisplayPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * A number with two decimals, e.g. 2.534 as "2.53".
     */
    public static String formatValue(double value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss", China Standard Time) as the same text in the phone's
     * time zone. A text that does not parse is returned as it is.
     */
    public static String chinaTimeZoneToLocal(String time) {
        return convertTimeZone(time, CHINA_TIME_ZONE, TimeZone.getDefault());
    }

    /**
     * A local time ("yyyy-MM-dd HH:mm:ss") as the same text in China Standard Time, for sending
     * to the server. A text that does not parse is returned as it is.
     */
    public static String localToChinaTimeZoneEx(String time) {
        return convertTimeZone(time, TimeZone.getDefault(), CHINA_TIME_ZONE);
    }

    /**
     * A local "yyyy-MM-dd HH:mm:ss" as epoch milliseconds; 0 when it does not parse.
     */
    public static long convertLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Milliseconds from the second time to the first (both "yyyy-MM-dd HH:mm:ss"); 0 when either
     * does not parse.
     */
    public static long TransformationParking(String endTime, String startTime) {
        long end = convertLong(endTime);
        long start = convertLong(startTime);
        if (end == 0 || start == 0) {
            return 0;
        }
        return end - start;
    }

    /**
     * A parking duration in milliseconds as whole days, hours and minutes, in the form
     * DeviceUtils uses for static and offline times.
     */
    public static String parkingTime(long time) {
        Context context = MyApplication.getContext();
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minute = (time - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000);
        return day + context.getString(R.string.txt_day) + hour + context.getString(R.string.txt_hour)
                + minute + context.getString(R.string.txt_minute);
    }

    /**
     * Heading from one AMap point to the next in degrees clockwise from north, 0 to 360.
     */
    public static float getRotate(com.amap.api.maps.model.LatLng from, com.amap.api.maps.model.LatLng to) {
        return heading(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /**
     * Heading from one Baidu point to the next in degrees clockwise from north, 0 to 360.
     */
    public static float getRotateBaidu(com.baidu.mapapi.model.LatLng from, com.baidu.mapapi.model.LatLng to) {
        return heading(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /**
     * A copy of the bitmap scaled by the factor in both directions.
     */
    public static Bitmap scaleBitmapBySize(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy of the bitmap with rounded corners of the given radius in pixels; a radius of the
     * bitmap's side makes a square bitmap round.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Initial great-circle bearing in degrees clockwise from north, 0 to 360.
     */
    static float heading(double fromLat, double fromLon, double toLat, double toLon) {
        double lat1 = Math.toRadians(fromLat);
        double lat2 = Math.toRadians(toLat);
        double dLon = Math.toRadians(toLon - fromLon);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    private static String convertTimeZone(String time, TimeZone from, TimeZone to) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        SimpleDateFormat parser = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
        parser.setTimeZone(from);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
        formatter.setTimeZone(to);
        try {
            return formatter.format(parser.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
