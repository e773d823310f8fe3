// Stand-in for the AMap map SDK's com.amap.api.maps.model.Marker: a live marker on an AMap.
package com.amap.api.maps.model;

/**
 * Keeps what it was given. The info window is the map's business: {@link #showInfoWindow()} asks
 * the map's InfoWindowAdapter for the view at once.
 */
public final class Marker {
    private final OverlayHost host;
    private volatile LatLng position;
    private volatile String title;
    private volatile String snippet;
    private volatile BitmapDescriptor icon;
    private volatile Object object;
    private volatile boolean visible;
    private volatile float rotateAngle;
    private volatile float zIndex;
    private final float anchorU;
    private final float anchorV;

    public Marker(OverlayHost host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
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

    public String getSnippet() {
        return snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public java.util.ArrayList<BitmapDescriptor> getIcons() {
        java.util.ArrayList<BitmapDescriptor> icons = new java.util.ArrayList<>();
        if (icon != null) {
            icons.add(icon);
        }
        return icons;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            host.hideInfoWindow(this);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    // Draw order only; nothing is drawn here.
    public void setToTop() {
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public void remove() {
        host.hideInfoWindow(this);
        host.removeOverlay(this);
    }
}
