package obnelin.neu.zoobiionline.utils;

import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import obnelin.neu.zoobiionline.R;

/**
 * Positions, distances, headings and zoom steps for the Google map screens.
 */
public class GoogleMapUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    /**
     * A position from its latitude and longitude texts.
     */
    public static LatLng getGoogleLocation(String lat, String lon) {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
    }

    /**
     * Great-circle distance in metres.
     */
    public static double toRadiusMeters(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Heading from one point to the next in degrees clockwise from north, 0 to 360, as a
     * Google marker's rotation takes it.
     */
    public static float getGoogleRotate(LatLng from, LatLng to) {
        return Utils.heading(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /**
     * The zoom level that shows a fence of this radius in metres: the same scale as
     * BitmapHelperGoogle's.
     */
    public static float getZoom(int radius) {
        return BitmapHelperGoogle.getBaiduZoom(radius);
    }

    /**
     * One zoom step in (isZoom) or out from the current level, kept between 3 and 19, as the
     * other home screens do: the button at a limit is disabled and shows its "off" image, the
     * other one is enabled again.
     */
    public static CameraUpdate setScaleZoomGoogle(boolean isZoom, LatLng centerPoint, float zoom, ImageView ivZoomAdd, ImageView ivZoomReduce) {
        if (isZoom) {
            zoom += 1;
            if (zoom >= MAX_ZOOM) {
                zoom = MAX_ZOOM;
                ivZoomAdd.setEnabled(false);
                ivZoomAdd.setImageResource(R.drawable.map_enlarge_off);
            }
            ivZoomReduce.setEnabled(true);
            ivZoomReduce.setImageResource(R.drawable.map_narrow_on);
        } else {
            zoom -= 1;
            if (zoom <= MIN_ZOOM) {
                zoom = MIN_ZOOM;
                ivZoomReduce.setEnabled(false);
                ivZoomReduce.setImageResource(R.drawable.map_narrow_off);
            }
            ivZoomAdd.setEnabled(true);
            ivZoomAdd.setImageResource(R.drawable.map_enlarge_on);
        }
        return CameraUpdateFactory.newLatLngZoom(centerPoint, zoom);
    }
}
