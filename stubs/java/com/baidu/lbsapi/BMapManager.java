// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.BMapManager: the panorama engine's key check, which always passes.
package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    // Succeeds, and reports permission state 0 (key valid) on the main looper as the SDK does.
    public boolean init(final MKGeneralListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetPermissionState(0);
                }
            });
        }
        return true;
    }
}
