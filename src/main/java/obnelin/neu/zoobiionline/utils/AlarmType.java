package obnelin.neu.zoobiionline.utils;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;

/**
 * The alarm types of the alarm list (AlarmInfo.type) and their localized names. The types match
 * the alarms a device can be set to raise (AlarmSetDialog) and the fence alarms: 2 is the
 * over-speed alarm MileageStatisticsActivity counts, 5 and 6 are the fence alarms the list shows
 * with the fence's name. Every string is read through MyApplication's context.
 */
public class AlarmType {

    // 震动报警
    public static final int ALARM_SHAKE = 0;
    // 断电报警
    public static final int ALARM_POWER_OFF = 1;
    // 超速报警
    public static final int ALARM_OVERSPEED = 2;
    // 低电报警
    public static final int ALARM_LOW_POWER = 3;
    // 离线报警
    public static final int ALARM_OFFLINE = 4;
    // 进围栏报警
    public static final int ALARM_FENCE_IN = 5;
    // 出围栏报警
    public static final int ALARM_FENCE_OUT = 6;

    /**
     * The name of an alarm type; an unknown type gives the "unknown" text.
     */
    public static String getAlarmStringByType(int type) {
        int resId;
        switch (type) {
            case ALARM_SHAKE:
                resId = R.string.txt_alarm_type_shake;
                break;
            case ALARM_POWER_OFF:
                resId = R.string.txt_alarm_type_power_off;
                break;
            case ALARM_OVERSPEED:
                resId = R.string.txt_alarm_type_overspeed;
                break;
            case ALARM_LOW_POWER:
                resId = R.string.txt_alarm_type_low_power;
                break;
            case ALARM_OFFLINE:
                resId = R.string.txt_device_offline;
                break;
            case ALARM_FENCE_IN:
                resId = R.string.txt_fence_type_0;
                break;
            case ALARM_FENCE_OUT:
                resId = R.string.txt_fence_type_1;
                break;
            default:
                resId = R.string.txt_mode_unknown;
                break;
        }
        return MyApplication.getContext().getString(resId);
    }
}
