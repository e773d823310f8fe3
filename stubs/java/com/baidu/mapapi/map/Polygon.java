// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polygon: a filled polygon overlay that keeps its points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polygon extends Overlay {
    volatile List<LatLng> points;
    volatile Stroke stroke;
    volatile int fillColor;

    Polygon() {
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
