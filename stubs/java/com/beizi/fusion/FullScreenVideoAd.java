// Stand-in for the BeiZi ad SDK's FullScreenVideoAd: no ad comes, so loadAd reports onAdFailed on the main looper and it never loads.
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FullScreenVideoAd {

    private final FullScreenVideoAdListener mListener;
    private boolean mDestroyed;

    public FullScreenVideoAd(Context context, String adUnitId, FullScreenVideoAdListener listener, long timeout) {
        mListener = listener;
    }

    public void setAdVersion(int version) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mListener.onAdFailed(-1);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void showAd(Activity activity) {
    }

    public void destroy() {
        mDestroyed = true;
    }
}
