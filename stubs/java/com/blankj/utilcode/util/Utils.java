// Stand-in for blankj utilcode's Utils: the application context the other util stand-ins work with.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application sApplication;

    public static void init(Application app) {
        sApplication = app;
    }

    /**
     * The application given to init, or else the process's current application.
     */
    public static Application getApp() {
        if (sApplication != null) {
            return sApplication;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                sApplication = (Application) app;
                return sApplication;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        throw new IllegalStateException("Utils.init(Application) was not called");
    }
}
