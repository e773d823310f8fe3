// Stand-in for the AMap map SDK's com.amap.api.maps.UiSettings: the map's on-screen controls and gestures.
package com.amap.api.maps;

public final class UiSettings {
    private volatile boolean compassEnabled;
    private volatile boolean myLocationButtonEnabled;
    private volatile boolean rotateGesturesEnabled = true;
    private volatile boolean scaleControlsEnabled;
    private volatile boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
