// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Circle: a circle overlay that keeps what it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    private volatile LatLng center;
    private volatile int radius;
    volatile int fillColor;
    volatile Stroke stroke;

    Circle() {
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
