// Stand-in for the AMap map SDK's com.amap.api.maps.model.Circle: a live circle on an AMap.
package com.amap.api.maps.model;

public final class Circle {
    private final OverlayHost host;
    private volatile LatLng center;
    private volatile double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Circle(OverlayHost host, CircleOptions options) {
        this.host = host;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        host.removeOverlay(this);
    }
}
