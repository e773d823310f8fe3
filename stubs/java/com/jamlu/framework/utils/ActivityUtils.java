// Stand-in for the jamlu framework's ActivityUtils: knows the app's open activities and can close them all.
package com.jamlu.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {
    private static final List<Activity> sActivities = new ArrayList<>();
    private static Application sApplication;

    /**
     * Starts following the application's activities from creation to destruction.
     */
    public static synchronized void init(Application application) {
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        sActivities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityUtils.class) {
                    sActivities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityUtils.class) {
                    sActivities.remove(activity);
                }
            }
        });
    }

    /**
     * Finishes every activity of the app that is still open.
     */
    public static void closeAll() {
        List<Activity> open;
        synchronized (ActivityUtils.class) {
            open = new ArrayList<>(sActivities);
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
