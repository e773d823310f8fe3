package obnelin.neu.zoobiionline.utils;

import com.blankj.utilcode.util.SPUtils;

import obnelin.neu.zoobiionline.BuildConfig;

/**
 * Where the app's platform server is and how the app presents itself to the update service.
 * HOST is the TCP server every request connects to (port 9001). A server address stored under
 * "App_service_ip" (ConstantValue.App_Service_Ip) is used as it is; without one, HOST is one of
 * the two default servers below, chosen by the stored "is_app_get_ip" flag, which the request
 * layer flips after each failure on the default server.
 */
public class InterFaceValue {

    /**
     * The default server.
     */
    public static final String DEFAULT_HOST = "tcp.platform.example";

    /**
     * The second default server, used while "is_app_get_ip" is true.
     */
    public static final String BACKUP_HOST = "tcp2.platform.example";

    /**
     * The TCP server requests go to. Set by setDefaultServiceIp, isAppIPAddress, or by the
     * callers from the stored server address.
     */
    public static String HOST = DEFAULT_HOST;

    /**
     * False in a debug build: requests are then logged (LogUtil, FileUtil.printLog) and the
     * login screen shows the version with an " A" suffix.
     */
    public static boolean isRelease = !BuildConfig.DEBUG;

    /**
     * 0 asks the update service for the public release, 1 for the test server's.
     */
    public static int isTestIp = 0;

    /**
     * This app's id on the update service.
     */
    public static int appType = 1;

    /**
     * The platform asked for: 1 is Android.
     */
    public static int updateType = 1;

    /**
     * Points HOST at the default server chosen by "is_app_get_ip". Callers use it when no server
     * address is stored.
     */
    public static void setDefaultServiceIp() {
        isAppIPAddress();
    }

    /**
     * Chooses the default server from the stored "is_app_get_ip" flag: true gives BACKUP_HOST,
     * false (also when unset) DEFAULT_HOST. Returns the flag.
     */
    public static boolean isAppIPAddress() {
        boolean isAppGetIp = SPUtils.getInstance().getBoolean(ConstantValue.IS_APP_GET_IP, false);
        HOST = isAppGetIp ? BACKUP_HOST : DEFAULT_HOST;
        return isAppGetIp;
    }
}
