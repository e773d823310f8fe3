// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption: how often and how a client locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000;
    private long httpTimeOut = 30000;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption() {
    }

    // Milliseconds between fixes (the SDK's default is 2000; under 1000 counts as 1000).
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval < 1000 ? 1000 : interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }
}
