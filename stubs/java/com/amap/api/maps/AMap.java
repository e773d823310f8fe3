// Stand-in for the AMap map SDK's com.amap.api.maps.AMap: the map behind a MapView; keeps overlays and the camera, fires the app's listeners.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.OverlayHost;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nothing is drawn. Overlays are kept in a list that may be used from any thread. Camera moves
 * apply at once (animations included), then onCameraChange and onCameraChangeFinish are posted to
 * the main looper. With a LocationSource set and my-location enabled, the source is activated on
 * the main looper. A shown info window's view (from the InfoWindowAdapter) is placed in the
 * MapView over its marker.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> overlays = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean trafficEnabled;
    private volatile MyLocationStyle myLocationStyle;
    private volatile InfoWindowAdapter infoWindowAdapter;
    private volatile OnCameraChangeListener onCameraChangeListener;
    private volatile OnMapClickListener onMapClickListener;
    private volatile OnMarkerClickListener onMarkerClickListener;
    private volatile LocationSource locationSource;
    private volatile boolean myLocationEnabled;
    private volatile boolean destroyed;
    // Main thread only.
    private LocationSource activeSource;
    private Location myLocation;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private final OverlayHost host = new OverlayHost() {
        @Override
        public void removeOverlay(Object overlay) {
            overlays.remove(overlay);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            showInfoWindowOf(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            hideInfoWindowOf(marker);
        }
    };

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        overlays.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(host, options);
        overlays.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(host, options);
        overlays.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(host, options);
        overlays.add(polygon);
        return polygon;
    }

    // Removes every overlay and the info window.
    public void clear() {
        overlays.clear();
        hideInfoWindowOf(null);
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public float getScalePerPixel() {
        return (float) Mercator.metresPerPixel(camera, density());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
        updateLocationSource();
    }

    // true with a LocationSource set: the source is activated (posted); false: deactivated at once.
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        updateLocationSource();
    }

    /** Host entry point (not in the SDK): the markers now on the map, in the order added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Object overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** Host entry point (not in the SDK): the lines now on the map, in the order added. */
    public List<Polyline> getPolylines() {
        List<Polyline> polylines = new ArrayList<>();
        for (Object overlay : overlays) {
            if (overlay instanceof Polyline) {
                polylines.add((Polyline) overlay);
            }
        }
        return polylines;
    }

    /** Host entry point (not in the SDK): every overlay now on the map (markers, circles, lines, polygons), in the order added. */
    public List<Object> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** Host entry point (not in the SDK): a user's tap on the map at this point. */
    public void performMapClick(LatLng point) {
        OnMapClickListener listener = onMapClickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    /**
     * Host entry point (not in the SDK): a user's tap on this marker. If the app's listener does
     * not consume it, the marker's info window is shown, as the SDK does.
     */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = onMarkerClickListener;
        if (listener != null && listener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        return false;
    }

    CameraPosition camera() {
        return camera;
    }

    int width() {
        return mapView.mapWidth();
    }

    int height() {
        return mapView.mapHeight();
    }

    float density() {
        return mapView.density();
    }

    // From MapView.onDestroy: the location source is deactivated and nothing more is posted.
    void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (activeSource != null) {
            LocationSource source = activeSource;
            activeSource = null;
            source.deactivate();
        }
    }

    private void applyCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        final CameraPosition position;
        synchronized (this) {
            position = update.apply(camera, width(), height(), density(), MIN_ZOOM, MAX_ZOOM);
            camera = position;
        }
        if (destroyed) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                placeInfoWindow();
                OnCameraChangeListener listener = onCameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                    listener.onCameraChangeFinish(position);
                }
            }
        });
    }

    private void updateLocationSource() {
        if (!isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateLocationSource();
                }
            });
            return;
        }
        boolean wanted = myLocationEnabled && locationSource != null && !destroyed;
        if (activeSource != null && (!wanted || activeSource != locationSource)) {
            LocationSource source = activeSource;
            activeSource = null;
            source.deactivate();
        }
        if (wanted && activeSource == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LocationSource source = locationSource;
                    if (myLocationEnabled && source != null && !destroyed && activeSource == null) {
                        activeSource = source;
                        source.activate(myLocationListener);
                    }
                }
            });
        }
    }

    private void showInfoWindowOf(final Marker marker) {
        if (!isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInfoWindowOf(marker);
                }
            });
            return;
        }
        if (!overlays.contains(marker) || !marker.isVisible()) {
            return;
        }
        hideInfoWindowOf(null);
        View view = null;
        InfoWindowAdapter adapter = infoWindowAdapter;
        if (adapter != null) {
            view = adapter.getInfoWindow(marker);
            if (view == null) {
                view = adapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindowView = view;
        placeInfoWindow();
    }

    // null hides whichever info window is shown.
    private void hideInfoWindowOf(final Marker marker) {
        if (!isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideInfoWindowOf(marker);
                }
            });
            return;
        }
        if (infoWindowMarker == null || (marker != null && marker != infoWindowMarker)) {
            return;
        }
        if (infoWindowView != null) {
            mapView.detachInfoWindow(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }

    private void placeInfoWindow() {
        if (infoWindowView == null || infoWindowMarker == null || infoWindowMarker.getPosition() == null) {
            return;
        }
        Point anchor = getProjection().toScreenLocation(infoWindowMarker.getPosition());
        mapView.attachInfoWindow(infoWindowView, anchor);
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
