package obnelin.neu.zoobiionline.utils;

import com.blankj.utilcode.util.SPUtils;

import obnelin.neu.zoobiionline.proto.ProtoOne;

/**
 * The logged-in account and the device currently selected, read from (and, for the device,
 * written to) the SharedPreferences keys of ConstantValue. The login screen writes the account
 * keys itself; setDeviceData stores the selected device.
 */
public class AccountUtils {

    public static String getAccount() {
        return SPUtils.getInstance().getString(ConstantValue.Login_Account, "");
    }

    /**
     * The login flag the server gave the account (1 for an account login, 2 for a login by
     * device IMEI); 0 until one is stored.
     */
    public static int getAccountType() {
        return SPUtils.getInstance().getInt(ConstantValue.Login_Account_Type, 0);
    }

    /**
     * The family id as stored at login: the number for an account login, the account (IMEI)
     * otherwise.
     */
    public static String getFamilyid() {
        return SPUtils.getInstance().getString(ConstantValue.Familyid, "");
    }

    public static String getPassword() {
        return SPUtils.getInstance().getString(ConstantValue.Login_Password, "");
    }

    /**
     * The map the user chose at login: 0 Baidu, 1 AMap, 2 Google. 1 until one is stored, as on
     * the login screen.
     */
    public static int getMapType() {
        return SPUtils.getInstance().getInt(ConstantValue.MAP_TYPE, 1);
    }

    /**
     * Stores the device as the current one. Every value of the previous device is replaced.
     */
    public static void setDeviceData(ProtoOne.DeviceInfo info) {
        SPUtils sp = SPUtils.getInstance();
        sp.put(ConstantValue.Device_Imei, info.getImei());
        sp.put(ConstantValue.Device_Number, info.getNumber());
        sp.put(ConstantValue.Device_Type, info.getDevType());
        sp.put(ConstantValue.Device_State, info.getState());
        sp.put(ConstantValue.Device_Mode, info.getMode());
        sp.put(ConstantValue.Device_LocInfo, info.getLocInfo());
        sp.put(ConstantValue.Device_Signal, info.getSignal());
        sp.put(ConstantValue.Device_Signalrate, info.getSignalrate());
        sp.put(ConstantValue.Device_Iccid, info.getIccid());
        sp.put(ConstantValue.Device_Version_Time, info.getVersion());
        sp.put(ConstantValue.Device_Start_Time, info.getStartsimtime());
        sp.put(ConstantValue.Device_End_Time, info.getEndsimtime());
    }

    public static String getDeviceImei() {
        return SPUtils.getInstance().getString(ConstantValue.Device_Imei, "");
    }

    /**
     * The device's name; empty when it has none.
     */
    public static String getDeviceNumber() {
        return SPUtils.getInstance().getString(ConstantValue.Device_Number, "");
    }

    public static String getDeviceType() {
        return SPUtils.getInstance().getString(ConstantValue.Device_Type, "");
    }

    /**
     * 0 offline, 1 online, 2 sleeping.
     */
    public static int getDeviceState() {
        return SPUtils.getInstance().getInt(ConstantValue.Device_State, 0);
    }

    public static int getDeviceMode() {
        return SPUtils.getInstance().getInt(ConstantValue.Device_Mode, 0);
    }

    /**
     * The device's last position as the JSON text DeviceUtils.parseDeviceData reads.
     */
    public static String getDeviceLocInfo() {
        return SPUtils.getInstance().getString(ConstantValue.Device_LocInfo, "");
    }

    public static String getDeviceIccid() {
        return SPUtils.getInstance().getString(ConstantValue.Device_Iccid, "");
    }

    /**
     * The firmware version text, "name date time" (the date and time are the build stamp).
     */
    public static String getDeviceVersionTime() {
        return SPUtils.getInstance().getString(ConstantValue.Device_Version_Time, "");
    }

    public static String getDeviceStartTime() {
        return SPUtils.getInstance().getString(ConstantValue.Device_Start_Time, "");
    }

    public static String getDeviceEndTime() {
        return SPUtils.getInstance().getString(ConstantValue.Device_End_Time, "");
    }
}
