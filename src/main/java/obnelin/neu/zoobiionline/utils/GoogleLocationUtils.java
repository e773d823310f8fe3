package obnelin.neu.zoobiionline.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's own position for the Google map screens, which use no map SDK locator.
 */
public class GoogleLocationUtils {

    /**
     * The newest last-known fix of the phone's location providers as "lat,lon", or "" when there
     * is none or location access is not granted. Like the other maps' positions it is GCJ-02
     * inside mainland China (the providers give WGS-84).
     */
    public static String getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return "";
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return "";
        }
        if (best == null) {
            return "";
        }
        double lat = best.getLatitude();
        double lon = best.getLongitude();
        if (GpsUtils.isChinaLocation(lat, lon)) {
            GPS gps = GPSConverterUtils.gps84_To_Gcj02(lat, lon);
            lat = gps.getLat();
            lon = gps.getLon();
        }
        return lat + "," + lon;
    }
}
