// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: delivers the phone's position on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's position comes from the system properties {@code stub.phone.lat} and
 * {@code stub.phone.lng} (read at every fix, in the coordinate type the app asks for), by default
 * a point in Beijing. {@link #start()} posts a fix at once, then one every scan span (as in the SDK,
 * a span under 1000 ms means a single fix) until {@link #stop()}.
 */
public class LocationClient {
    private static final String PROPERTY_LAT = "stub.phone.lat";
    private static final String PROPERTY_LNG = "stub.phone.lng";
    private static final double DEFAULT_LAT = 39.908823;
    private static final double DEFAULT_LNG = 116.397470;
    private static final float RADIUS = 20.0f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(property(PROPERTY_LAT, DEFAULT_LAT),
                    property(PROPERTY_LNG, DEFAULT_LNG), RADIUS, 0f);
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started) {
                if (option.scanSpan >= 1000) {
                    handler.postDelayed(this, option.scanSpan);
                } else {
                    started = false;
                }
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private static double property(String key, double fallback) {
        String value = System.getProperty(key);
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
