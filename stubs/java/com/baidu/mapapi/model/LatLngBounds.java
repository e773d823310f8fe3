// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLngBounds: a lat/lng rectangle built from points.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2,
                (northeast.longitude + southwest.longitude) / 2);
    }

    public static final class Builder {
        private boolean empty = true;
        private double minLat;
        private double maxLat;
        private double minLng;
        private double maxLng;

        public Builder() {
        }

        public Builder include(LatLng point) {
            if (point == null) {
                return this;
            }
            if (empty) {
                minLat = maxLat = point.latitude;
                minLng = maxLng = point.longitude;
                empty = false;
            } else {
                minLat = Math.min(minLat, point.latitude);
                maxLat = Math.max(maxLat, point.latitude);
                minLng = Math.min(minLng, point.longitude);
                maxLng = Math.max(maxLng, point.longitude);
            }
            return this;
        }

        // A builder without points gives bounds of (0,0) to (0,0), whose centre latitude is 0.
        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(maxLat, maxLng), new LatLng(minLat, minLng));
        }
    }
}
