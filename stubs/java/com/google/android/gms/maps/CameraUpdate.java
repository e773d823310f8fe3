// Stand-in for the Google Maps SDK's com.google.android.gms.maps.CameraUpdate: a camera move, worked out when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height, float density,
                         float minZoom, float maxZoom) {
        if (position != null) {
            LatLng newTarget = position.target != null ? position.target : current.target;
            return new CameraPosition(newTarget, Mercator.clamp(position.zoom, minZoom, maxZoom),
                    position.tilt, position.bearing);
        }
        if (target != null) {
            float newZoom = zoom != null ? Mercator.clamp(zoom, minZoom, maxZoom) : current.zoom;
            return new CameraPosition(target, newZoom, current.tilt, current.bearing);
        }
        if (bounds != null) {
            return Mercator.fit(bounds, padding, width, height, density, minZoom, maxZoom);
        }
        return current;
    }
}
