// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: keeps overlays and the camera, fits bounds, fires listeners.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Camera changes apply at once and are then reported to the status listener on the main looper.
 * Zoom follows the SDK's scale: at level z one pixel spans 2^(18 - z) Web-Mercator metres.
 * The overlay list may be used from any thread.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final double EARTH_RADIUS = 6378137.0;
    private static final int REASON_DEVELOPER_ANIMATION = 3;
    private static final int DEFAULT_WIDTH = 1080;
    private static final int DEFAULT_HEIGHT = 1920;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f, 0f);
    private volatile float minZoom = 4f;
    private volatile float maxZoom = 21f;
    private volatile InfoWindow infoWindow;
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean trafficEnabled;
    private volatile boolean myLocationEnabled;
    private volatile MyLocationConfiguration myLocationConfiguration;
    private volatile MyLocationData myLocationData;
    private volatile OnMapClickListener mapClickListener;
    private volatile OnMarkerClickListener markerClickListener;
    private volatile OnMapStatusChangeListener statusListener;
    volatile boolean destroyed;

    BaiduMap(MapView view) {
        this.view = view;
    }

    // ---- overlays ----

    // Returns the overlay the options describe: Marker, Circle, Polyline or Polygon.
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        synchronized (overlays) {
            overlays.add(overlay);
        }
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        overlay.map = null;
    }

    void moveToTop(Overlay overlay) {
        synchronized (overlays) {
            if (overlays.remove(overlay)) {
                overlays.add(overlay);
            }
        }
    }

    // Removes every overlay and the info window.
    public void clear() {
        synchronized (overlays) {
            for (Overlay overlay : overlays) {
                overlay.map = null;
            }
            overlays.clear();
        }
        hideInfoWindow();
    }

    // ---- info window ----

    // The window's view is shown inside the MapView above its point, as the SDK does.
    public void showInfoWindow(final InfoWindow window) {
        infoWindow = window;
        onMain(new Runnable() {
            @Override
            public void run() {
                view.showInfoWindowView(window);
            }
        });
    }

    public void hideInfoWindow() {
        infoWindow = null;
        onMain(new Runnable() {
            @Override
            public void run() {
                view.showInfoWindowView(null);
            }
        });
    }

    // ---- camera ----

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    // Arguments are (max, min), as in the SDK.
    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        MapStatus current = status;
        float zoom = clampZoom(current.zoom);
        if (zoom != current.zoom) {
            status = new MapStatus(current.target, zoom, current.rotate);
        }
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus current = status;
        MapStatus next;
        if (update.bounds != null) {
            int width = update.width > 0 ? update.width : viewWidth();
            int height = update.height > 0 ? update.height : viewHeight();
            next = new MapStatus(update.bounds.getCenter(), clampZoom(fitZoom(update.bounds, width, height)),
                    current.rotate);
        } else if (update.status != null) {
            MapStatus wanted = update.status;
            next = new MapStatus(wanted.target != null ? wanted.target : current.target,
                    Float.isNaN(wanted.zoom) ? current.zoom : clampZoom(wanted.zoom),
                    Float.isNaN(wanted.rotate) ? current.rotate : wanted.rotate);
        } else {
            return;
        }
        status = next;
        final MapStatus reported = next;
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.requestLayout();
                OnMapStatusChangeListener listener = statusListener;
                if (destroyed || listener == null) {
                    return;
                }
                listener.onMapStatusChangeStart(reported);
                listener.onMapStatusChangeStart(reported, REASON_DEVELOPER_ANIMATION);
                listener.onMapStatusChange(reported);
                listener.onMapStatusChangeFinish(reported);
            }
        });
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    // The largest zoom at which the bounds' Mercator span fits in width x height pixels.
    private float fitZoom(LatLngBounds bounds, int width, int height) {
        double spanX = Math.abs(mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude));
        double spanY = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
        double metresPerPixel = Math.max(spanX / width, spanY / height);
        if (metresPerPixel <= 0) {
            return maxZoom;
        }
        return (float) (18 - Math.log(metresPerPixel) / Math.log(2));
    }

    // Screen position of a point in a width x height view centred on the camera target (rotation ignored).
    Point toScreen(LatLng point, int width, int height) {
        MapStatus current = status;
        double metresPerPixel = Math.pow(2, 18 - current.zoom);
        double dx = (mercatorX(point.longitude) - mercatorX(current.target.longitude)) / metresPerPixel;
        double dy = (mercatorY(point.latitude) - mercatorY(current.target.latitude)) / metresPerPixel;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 - dy));
    }

    private static double mercatorX(double longitude) {
        return EARTH_RADIUS * Math.toRadians(longitude);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private int viewWidth() {
        int width = view.getWidth();
        return width > 0 ? width : DEFAULT_WIDTH;
    }

    private int viewHeight() {
        int height = view.getHeight();
        return height > 0 ? height : DEFAULT_HEIGHT;
    }

    // ---- settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    // ---- entry points for the host (the stand-in phone): taps a user makes on the map ----

    /** Host entry point: the visible markers on this map, bottom to top. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && overlay.visible) {
                markers.add((Marker) overlay);
            }
        }
        return Collections.unmodifiableList(markers);
    }

    /** Host entry point: every overlay on this map (markers, circles, lines, polygons), bottom to top. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Host entry point: a tap on the map at this point (call on the main thread). */
    public void performMapClick(LatLng point) {
        OnMapClickListener listener = mapClickListener;
        if (listener != null && !destroyed) {
            listener.onMapClick(point);
        }
    }

    /** Host entry point: a tap on this marker (call on the main thread); returns what the app's listener returned. */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        if (listener != null && !destroyed && marker != null) {
            return listener.onMarkerClick(marker);
        }
        return false;
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
