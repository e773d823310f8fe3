// Stand-in for the AMap map SDK's com.amap.api.maps.model.LatLng: an immutable latitude/longitude pair (GCJ-02).
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    // As in the SDK: latitude is clamped to [-90, 90], longitude wrapped into [-180, 180).
    public LatLng(double latitude, double longitude) {
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
