// Stand-in for the Baidu Mobads SDK's SplashLpCloseListener: a SplashAdListener told when the ad's landing page closes.
package com.baidu.mobads;

public interface SplashLpCloseListener extends SplashAdListener {

    void onLpClosed();
}
