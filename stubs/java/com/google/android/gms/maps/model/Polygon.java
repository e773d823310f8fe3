// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Polygon: a polygon on a GoogleMap (the app only removes them).
package com.google.android.gms.maps.model;

public final class Polygon {
    private final OverlayHost host;

    Polygon(OverlayHost host) {
        this.host = host;
    }

    public void remove() {
        host.removeOverlay(this);
    }
}
