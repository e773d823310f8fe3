// Stand-in for the BeiZi ad SDK's FullScreenVideoAdListener: the full-screen video ad callbacks.
package com.beizi.fusion;

public interface FullScreenVideoAdListener {

    void onAdFailed(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdClick();
}
