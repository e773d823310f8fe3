// Stand-in for the Google Maps SDK's com.google.android.gms.maps.UiSettings: the map's on-screen controls and gestures.
package com.google.android.gms.maps;

public final class UiSettings {
    private volatile boolean myLocationButtonEnabled = true;
    private volatile boolean rotateGesturesEnabled = true;
    private volatile boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
