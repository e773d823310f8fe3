// Stand-in for the AMap map SDK's com.amap.api.maps.model.Polygon: a live polygon on an AMap.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final OverlayHost host;
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Polygon(OverlayHost host, PolygonOptions options) {
        this.host = host;
        this.points = new ArrayList<>(options.points);
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        host.removeOverlay(this);
    }
}
