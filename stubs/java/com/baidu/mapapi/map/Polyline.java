// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline: a line overlay that keeps its points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    volatile List<LatLng> points;
    volatile int width;
    volatile int color;

    Polyline() {
    }
}
