// Stand-in for the BeiZi ad SDK's BannerAd: no ad comes, so loadAd reports onAdFailed on the main looper and adds no view.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class BannerAd {

    private final BannerAdListener mListener;
    private boolean mDestroyed;

    public BannerAd(Context context, String adPositionId, BannerAdListener listener, long timeout) {
        mListener = listener;
    }

    public void loadAd(float widthDp, float heightDp, ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mListener.onAdFailed(-1);
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
