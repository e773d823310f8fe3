// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient: delivers the phone's position on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The phone's position (GCJ-02) comes from the system properties {@code stub.phone.lat} and
 * {@code stub.phone.lng}, read at every fix, by default a point in Beijing. {@link #startLocation()}
 * posts a fix at once, then one every interval of the option until {@link #stopLocation()} or
 * {@link #onDestroy()}. The constructor throws nothing and needs no privacy calls.
 */
public class AMapLocationClient {
    private static final String PROPERTY_LAT = "stub.phone.lat";
    private static final String PROPERTY_LNG = "stub.phone.lng";
    private static final double DEFAULT_LAT = 39.908823;
    private static final double DEFAULT_LNG = 116.397470;
    private static final float ACCURACY = 20.0f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile AMapLocationListener listener;
    private volatile AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener current = listener;
            handler.postDelayed(this, option.getInterval());
            if (current != null) {
                current.onLocationChanged(currentFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        handler.removeCallbacks(fix);
        listener = null;
    }

    private static AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(property(PROPERTY_LAT, DEFAULT_LAT));
        location.setLongitude(property(PROPERTY_LNG, DEFAULT_LNG));
        location.setAccuracy(ACCURACY);
        location.setTime(System.currentTimeMillis());
        location.setErrorCode(0);
        return location;
    }

    private static double property(String name, double fallback) {
        String value = System.getProperty(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
