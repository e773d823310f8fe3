// Stand-in internals of the Google Maps SDK: what an overlay (marker, circle, line, polygon) asks of the map that drew it.
package com.google.android.gms.maps.model;

public interface OverlayHost {
    void removeOverlay(Object overlay);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);
}
