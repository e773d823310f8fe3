package obnelin.neu.zoobiionline.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Which phone maker's push service the app can use.
 */
public class ManufacturerUtil {

    /**
     * The package of Huawei Mobile Services (HMS Core), which Huawei push needs.
     */
    private static final String HMS_PACKAGE = "com.huawei.hwid";

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    public static boolean isXiaomi() {
        return isManufacturer("xiaomi");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    /**
     * True when the system is Huawei's EMUI: it then has the system property
     * "ro.build.version.emui".
     */
    public static boolean getEMUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            String emui = (String) get.invoke(null, "ro.build.version.emui", "");
            return emui != null && emui.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when HMS Core is installed.
     */
    public static boolean getHWID(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isManufacturer(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }
}
