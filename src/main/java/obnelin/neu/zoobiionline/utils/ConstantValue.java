/*
 * Collects the key strings that the app stores values under through the SPUtils preference store,
 * plus static readers that fetch particular entries with fixed fallbacks. A reader looks only at
 * its key string, so code that writes an entry must use the same constant for the reader to see
 * it. Each reader calls SPUtils.getInstance() and reads one key with a default.
 */
package obnelin.neu.zoobiionline.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

public class ConstantValue {


    public final static String ACTIVITY_STATUS = "activity_status";

    public static final String MAP_TYPE = "login_type";
    public static final String IS_LOGIN = "is_login";
    public static final String Is_Request_Camera = "is_request_camera";
    public static final String Is_Request_Authority = "is_request_authority";
    /***
     * 推送消息条数
     */
    public static final String Push_mpm =
            "push_mpm";

    public static final String Login_Account = "login_account";
    public static final String Login_Input_Account = "login_input_account";
    public static final String Login_Password = "login_password";
    public static final String Login_Save_password = "login_save_password";
    public static final String Login_Account_Type = "login_account_type";
    public static final String Login_Bottom_Type = "login_bottom_type";


    public static final String Familyid =
            "familyid";
    public static final String User_Email =
            "user_email";
    public static final String User_Phone =
            "user_phone";
    public static final String Device_Iccid =
            "device_iccid";
    /**
     * Device_Imei and DEVICE_IMEI hold the same string, so writing through either constant
     * addresses one stored entry.
     */
    public static final String Device_Imei =
            "device_imei";
    public static final String User_Name =
            "user_name";
    public static final String Account_Role =
            "account_role";

    public static final String REMOTE_LISTEN_MOBILE = "remote_listen_mobile";

    public static final String audioRecord_start = "audio_record_start";
    public static final String audioRecord_end = "audio_record_end";
    public final static String isDeviceMode = "is_device_mode";
    public final static String SET_REMOTE_TIME = "set_remote_time";
    public final static String NOW_TIME = "now_time";
    public final static String Is_Get_Update_App = "is_get_update_app";


    public static final String Device_Type =
            "device_type";
    public static final String Device_LocInfo =
            "device_locinfo";
    public static final String Device_State =
            "device_state";
    public static final String Device_Signal =
            "device_signal";
    public static final String Device_Mode =
            "device_mode";
    public static final String Device_Signalrate =
            "device_signalrate";
    public static final String Device_Version_Time =
            "device_version_time";
    public static final String Device_Start_Time =
            "device_start_time";
    public static final String Device_End_Time =
            "device_end_time";
    public static final String Device_Number =
            "device_number";
    public static final String DEVICE_IMEI =
            "device_imei";
    public static final String IsJPush =
            "";
    public final static String HUAWEI_TOKEN = "huawei_token";

    public final static String IS_FIRST = "is_first";
    public final static String IS_USER_AGREEMENT = "is_user_agreement";
    public final static String INTENT_LOGIN = "intent_login";


    /**
     * 是否由app获取接口地址
     */
    public static final String IS_APP_GET_IP = "is_app_get_ip";


    /**
     * app获取接口地址
     */
    public static final String App_Service_Ip = "App_service_ip";

    /****
     * 录音文件夹
     */
    public static final String RECORD_PATH = "record_path";


    /**
     * 图标类型
     */
    public static final String ICON_TYPE = "icon_type";

    /**
     * 是否下载录音文件
     */
    public static final String isDownloadRecord = "download_record";


    /*****
     * 首次安装
     */
    public static int isFirstInApp() {
        // Returns an int rather than a boolean, and gives 0 when nothing has been stored under
        // IS_FIRST.
        return SPUtils.getInstance().getInt(IS_FIRST, 0);
    }


    /****
     * 是否已请求权限
     */
    public static boolean isRequestAuthority() {
        // Stays false until true is stored under Is_Request_Authority.
        return SPUtils.getInstance().getBoolean(Is_Request_Authority, false);
    }


    /****
     * 推送消息条数
     */
    public static int getPushMpm() {
        // Falls back to 2 when no count has been stored, so callers see 0 only if 0 was stored
        // explicitly.
        return SPUtils.getInstance().getInt(Push_mpm, 2);
    }


    /***
     * 华为Token
     */
    public static String getHuaweiToken() {
        return SPUtils.getInstance().getString(HUAWEI_TOKEN, "");
    }


    /**
     * 判断是否是默认ip
     */
    public static boolean isDefaultServiceIp() {
        // TextUtils.isEmpty treats both null and a zero-length string as empty. This therefore
        // returns true whenever no non-empty address is stored under App_Service_Ip.
        String ip = SPUtils.getInstance().getString(App_Service_Ip);
        if (TextUtils.isEmpty(ip)) {
            return true;
        } else {
            return false;
        }
    }


    /****
     * 判断是否有相机开关权限
     */
    public static boolean isRequestCamera() {
        // Stays false until true is stored under Is_Request_Camera.
        return SPUtils.getInstance().getBoolean(Is_Request_Camera, false);
    }
}
