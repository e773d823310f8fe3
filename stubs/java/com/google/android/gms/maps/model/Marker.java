// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Marker: a live marker on a GoogleMap.
package com.google.android.gms.maps.model;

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
    private volatile Object tag;
    private volatile boolean visible;
    private volatile float rotation;
    private final float zIndex;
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

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Host entry point (not in the SDK): the icon's bitmap; null for none or a resource icon. */
    public android.graphics.Bitmap getIconBitmap() {
        BitmapDescriptor current = icon;
        return current == null ? null : current.bitmap;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            host.hideInfoWindow(this);
        }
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
