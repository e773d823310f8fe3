// Stand-in for the AMap map SDK's com.amap.api.maps.model.Polyline: a live line on an AMap.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final OverlayHost host;
    private volatile List<LatLng> points;
    private final float width;
    private final int color;

    public Polyline(OverlayHost host, PolylineOptions options) {
        this.host = host;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    // Copied, as the SDK does: the caller keeps adding to its own list.
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        host.removeOverlay(this);
    }
}
