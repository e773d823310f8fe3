package obnelin.neu.zoobiionline.utils;

import android.util.Log;

/**
 * Debug logging of the app. Messages are written only while InterFaceValue.isRelease is false.
 */
public class LogUtil {

    private static final String TAG = "zoobiionline";

    public static void e(String msg) {
        if (!InterFaceValue.isRelease) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
