/*
 * Turns device status data into display values: a JSON location string becomes a bean with zero
 * defaults, and icons for location source, signal strength and battery are set on given views. It
 * also formats ACC state, parking and offline durations, and positioning-mode text from localized
 * strings. The bean from parseDeviceData feeds setLocationSignalData, setElectricImageData and
 * getParkingTime, while the other methods read the protobuf device record directly. All methods
 * are static and keep no state between calls.
 */
package obnelin.neu.zoobiionline.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Calendar;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.proto.ProtoOne;

public class DeviceUtils {

    /**
     * Null or empty input returns a freshly constructed bean without the zero defaults below.
     * Otherwise Gson fills the bean, and blank direction, speed, latitude and longitude strings
     * are replaced with "0".
     */
    public static DeviceLocationInfoBean parseDeviceData(String locInfo) {
        DeviceLocationInfoBean deviceLocInfoBean;
        if (TextUtils.isEmpty(locInfo)) {
            deviceLocInfoBean = new DeviceLocationInfoBean();
            return deviceLocInfoBean;
        }
        deviceLocInfoBean = new Gson().fromJson(locInfo, DeviceLocationInfoBean.class);
        // A blank direction must become "0" so the Float.valueOf call further down has a parsable
        // value.
        if (TextUtils.isEmpty(deviceLocInfoBean.getDirection())) {
            deviceLocInfoBean.setDirection("0");
            deviceLocInfoBean.setDirectionFloat(0F);
        }
        if (TextUtils.isEmpty(deviceLocInfoBean.getDevspeed())) {
            deviceLocInfoBean.setDevspeed("0");
        }
        if (TextUtils.isEmpty(deviceLocInfoBean.getLat())) {
            deviceLocInfoBean.setLat("0");
        }
        if (TextUtils.isEmpty(deviceLocInfoBean.getLon())) {
            deviceLocInfoBean.setLon("0");
        }
        // Derives the numeric heading from the direction string, for example "90.5" gives 90.5f; a
        // non-numeric string makes Float.valueOf throw NumberFormatException.
        deviceLocInfoBean.setDirectionFloat(Float.valueOf(deviceLocInfoBean.getDirection()));
        return deviceLocInfoBean;
    }

    /**
     * Location types come in pairs (0/3, 1/4, 2/5) that share an icon, and any other type falls
     * back to the GPS icon. Signal rate picks one of five bars in steps of six, and the raw number
     * is always shown as text.
     */
    public static void setLocationSignalData(ProtoOne.DeviceInfo item, DeviceLocationInfoBean deviceLocationInfoBean, ImageView ivLocation, ImageView ivSignal, TextView tvSignal) {
        if (deviceLocationInfoBean.getType() == 0 || deviceLocationInfoBean.getType() == 3) {
            ivLocation.setImageResource(R.drawable.ic_location_bs);
        } else if (deviceLocationInfoBean.getType() == 1 || deviceLocationInfoBean.getType() == 4) {
            ivLocation.setImageResource(R.drawable.ic_location_gps);
        } else if (deviceLocationInfoBean.getType() == 2 || deviceLocationInfoBean.getType() == 5) {
            ivLocation.setImageResource(R.drawable.ic_location_wifi);
        } else {
            ivLocation.setImageResource(R.drawable.ic_location_gps);
        }

        // Ranges are cumulative upper bounds: 15 fails the 6 and 12 checks and gets signal3,
        // negatives get signal1, and anything above 24, including values over 31, gets signal5.
        if (item.getSignalrate() <= 6) {
            ivSignal.setImageResource(R.drawable.ic_map_signal1);
        } else if (item.getSignalrate() <= 12) {
            ivSignal.setImageResource(R.drawable.ic_map_signal2);
        } else if (item.getSignalrate() <= 18) {
            ivSignal.setImageResource(R.drawable.ic_map_signal3);
        } else if (item.getSignalrate() <= 24) {
            ivSignal.setImageResource(R.drawable.ic_map_signal4);
        } else if (item.getSignalrate() <= 31) {
            ivSignal.setImageResource(R.drawable.ic_map_signal5);
        } else {
            ivSignal.setImageResource(R.drawable.ic_map_signal5);
        }
        tvSignal.setText(String.valueOf(item.getSignalrate()));
    }

    /**
     * Always shows the power value with a percent sign, then picks a battery background by range:
     * 0–5 ele1, 6–25 ele2, 26–50 ele3, 51–75 ele4, 76–100 ele5 (30 gives ele3). A negative value
     * or one above 100 leaves the view's previous background in place.
     */
    @SuppressLint("SetTextI18n")
    public static void setElectricImageData(DeviceLocationInfoBean deviceLocationInfoBean, TextView tvEle) {
        int ele = deviceLocationInfoBean.getPower();
        tvEle.setText(ele + "%");
        if (ele == 0) {
            tvEle.setBackgroundResource(R.drawable.ic_map_ele1);
        } else if (ele > 0 && ele <= 5) {
            tvEle.setBackgroundResource(R.drawable.ic_map_ele1);
        } else if (ele > 5 && ele <= 25) {
            tvEle.setBackgroundResource(R.drawable.ic_map_ele2);
        } else if (ele > 25 && ele <= 50) {
            tvEle.setBackgroundResource(R.drawable.ic_map_ele3);
        } else if (ele > 50 && ele <= 75) {
            tvEle.setBackgroundResource(R.drawable.ic_map_ele4);
        } else if (ele > 75 && ele <= 100) {
            tvEle.setBackgroundResource(R.drawable.ic_map_ele5);
        }
    }

    /**
     * The view is shown and text is returned only when FunctionType allows function 1 for this
     * device's type, state and mode and the ACC type is 0 or 1. An accele value of 1 appends the
     * bracketed shutdown-power string. All other paths fall through to hide the view.
     */
    public static String setAccStateData(ProtoOne.DeviceInfo item, View view, Context context) {
        if (FunctionType.allowFunctionWithDeivceType(1, item.getDevType(), item.getState(), item.getMode())) {
            view.setVisibility(View.VISIBLE);
            String accele = "";
            if (item.getAccele() == 1) {
                accele = "(" + context.getString(R.string.txt_shutdown_power) + ")";
            }
            if (item.getAccType() == 0) {
                return context.getString(R.string.txt_acc_close) + accele;
            } else if (item.getAccType() == 1) {
                return context.getString(R.string.txt_acc_open) + accele;
            }
        }
        // Hidden when ACC is not supported or its state is unknown
        view.setVisibility(View.GONE);
        return "";
    }

    /**
     * Elapsed time runs from the bean's timestamp, converted from China time to local time by
     * Utils, up to now. Any gap under six minutes (360,000 ms), including a timestamp in the
     * future, gives a fixed zero string that, unlike convertTimemills output, has a space after
     * each number.
     */
    public static String getParkingTime(DeviceLocationInfoBean deviceLocationInfoBean, Context context) {
        long currentTimeMill = Calendar.getInstance().getTimeInMillis();
        long staticTime = Utils.convertLong(Utils.chinaTimeZoneToLocal(deviceLocationInfoBean.getTime()));
        if (currentTimeMill - staticTime < 6 * 60 * 1000) {
            return "0 " + context.getString(R.string.txt_day) + "0 " + context.getString(R.string.txt_hour) + "0 " + context.getString(R.string.txt_minute);
        }
        return convertTimemills(currentTimeMill - staticTime, context);
    }

    /**
     * Same rule as getParkingTime, but measured from the device record's communication time
     * instead of the location bean.
     */
    public static String getOfflineTime(ProtoOne.DeviceInfo item, Context context) {
        long currentTimeMill = Calendar.getInstance().getTimeInMillis();
        long staticTime = Utils.convertLong(Utils.chinaTimeZoneToLocal(item.getComTime()));
        if (currentTimeMill - staticTime < 6 * 60 * 1000) {
            return "0 " + context.getString(R.string.txt_day) + "0 " + context.getString(R.string.txt_hour) + "0 " + context.getString(R.string.txt_minute);
        }
        return convertTimemills(currentTimeMill - staticTime, context);
    }


    /**
     * Splits milliseconds into whole days, hours and minutes and drops any leftover seconds. For
     * example, 90,061,000 ms is 1 day (86,400,000), leaving 3,661,000, which is 1 hour, leaving
     * 61,000, which is 1 minute. The int constants are promoted to long when multiplied by the
     * long counts.
     */
    private static String convertTimemills(long time, Context context) {
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minute = (time - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000);
        return day + context.getString(R.string.txt_day) + hour + context.getString(R.string.txt_hour) + minute + context.getString(R.string.txt_minute);
    }

    /**
     * Maps the device mode number to a localized label, prefixed with the mode caption and a
     * full-width colon. Modes outside 0–9 keep the "unknown" text, and device-type checks are made
     * on the upper-cased type string.
     */
    public static String setDeviceModeData(ProtoOne.DeviceInfo item, Context context) {
        String mode = context.getString(R.string.txt_mode_unknown);
        switch (item.getMode()) {
            case 0:
            case 1:
                // Modes 0 and 1 get mode_1 only when FunctionType allows function 7 or the type is
                // C2; otherwise they get the error label.
                if (FunctionType.allowFunctionWithDeivceType(7, item.getDevType(), item.getState(), item.getMode())
                        || item.getDevType().toUpperCase().equals("C2")) {
                    mode = context.getString(R.string.txt_location_mode_1);
                } else {
                    mode = context.getString(R.string.txt_location_mode_error);
                }
                break;
            case 2:
                mode = context.getString(R.string.txt_location_mode_6);
                break;
            case 3:
            case 5:
                mode = context.getString(R.string.txt_location_mode_2);
                break;
            case 4:
                mode = context.getString(R.string.txt_location_mode_5);
                break;
            case 6:
                mode = context.getString(R.string.txt_location_mode_3);
                break;
            case 7:
                // Mode 7 is mode_1 only for the SK7A type and mode_4 for every other type.
                if (item.getDevType().toUpperCase().equals("SK7A")) {
                    mode = context.getString(R.string.txt_location_mode_1);
                } else {
                    mode = context.getString(R.string.txt_location_mode_4);
                }
                break;
            case 8:
                // The super-power check runs first, so a type that passes it gets mode_5 even if
                // it is C2.
                if (FunctionType.isModeForSuperPower(item.getDevType().toUpperCase())) {
                    mode = context.getString(R.string.txt_location_mode_5);
                } else if (item.getDevType().toUpperCase().equals("C2")) {
                    mode = context.getString(R.string.txt_location_mode_1);
                } else {
                    mode = context.getString(R.string.txt_location_mode_4);
                }
                break;
            case 9:
                if (item.getDevType().toUpperCase().equals("C2")) {
                    mode = context.getString(R.string.txt_location_mode_1);
                } else {
                    mode = context.getString(R.string.txt_location_mode_5);
                }
                break;
            default:
                break;
        }
        return context.getString(R.string.txt_location_mode) + "：" + mode;
    }
}
