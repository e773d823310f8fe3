// Stand-in internals of the AMap map SDK: Web-Mercator maths behind the camera, the projection and the scale.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * The world is a square of 256 dp at zoom 0 that doubles with every zoom level; x and y here are
 * fractions of it (0..1, x east from 180°W, y south from the top edge).
 */
final class Mercator {
    static final double EARTH_RADIUS = 6378137.0;
    private static final double MAX_LATITUDE = 85.0511287798;

    private Mercator() {
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    // Pixels across the whole world at this zoom.
    static double worldPixels(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    // Metres on the ground per screen pixel at the camera's target.
    static double metresPerPixel(CameraPosition camera, float density) {
        double circumference = 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(camera.target.latitude));
        return circumference / worldPixels(camera.zoom, density);
    }

    // Longitude difference as a fraction of the world, taking the short way round.
    static double dx(double fromLongitude, double toLongitude) {
        double d = x(toLongitude) - x(fromLongitude);
        if (d >= 0.5) {
            d -= 1;
        } else if (d < -0.5) {
            d += 1;
        }
        return d;
    }

    static float clamp(float zoom, float minZoom, float maxZoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    // The centre of the bounds and the largest zoom at which they fit in (width, height) less the
    // padding on every side.
    static CameraPosition fit(LatLngBounds bounds, int padding, int width, int height, float density,
                              float minZoom, float maxZoom) {
        double west = x(bounds.southwest.longitude);
        double east = x(bounds.northeast.longitude);
        double spanX = east - west;
        if (spanX < 0) {
            spanX += 1;
        }
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double spanY = south - north;
        double centreX = west + spanX / 2;
        if (centreX >= 1) {
            centreX -= 1;
        }
        LatLng target = new LatLng(latitude((north + south) / 2), longitude(centreX));

        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);
        double zoom = maxZoom;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(availableWidth / (256.0 * density * spanX)));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, log2(availableHeight / (256.0 * density * spanY)));
        }
        return new CameraPosition(target, clamp((float) zoom, minZoom, maxZoom), 0, 0);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
