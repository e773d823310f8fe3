// Stand-in for the jamlu framework's BaseApplication: sets up the util stand-ins and tracks open activities.
package com.jamlu.framework.base;

import android.app.Application;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.jamlu.framework.utils.ActivityUtils;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ActivityUtils.init(this);
    }

    /**
     * The app's key-value settings: the same store as SPUtils.getInstance().
     */
    public static SPUtils getSpUtils() {
        return SPUtils.getInstance();
    }
}
