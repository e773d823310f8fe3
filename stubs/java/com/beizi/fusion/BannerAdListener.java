// Stand-in for the BeiZi ad SDK's BannerAdListener: the banner ad callbacks.
package com.beizi.fusion;

public interface BannerAdListener {

    void onAdFailed(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdClick();
}
