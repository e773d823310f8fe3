// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker: a point overlay that keeps what it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private volatile LatLng position;
    private volatile String title;
    private volatile BitmapDescriptor icon;
    private volatile float rotate;
    volatile float anchorX = 0.5f;
    volatile float anchorY = 1.0f;
    volatile boolean draggable;
    volatile boolean perspective = true;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    // Draws this marker above the others: it moves to the end of the map's overlay list.
    public void setToTop() {
        BaiduMap owner = map;
        if (owner != null) {
            owner.moveToTop(this);
        }
    }
}
