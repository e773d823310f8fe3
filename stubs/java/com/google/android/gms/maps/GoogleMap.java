// Stand-in for the Google Maps SDK's com.google.android.gms.maps.GoogleMap: the map of a SupportMapFragment; keeps overlays and the camera, fires the app's listeners.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.OverlayHost;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nothing is drawn. Overlays are kept in a list that may be used from any thread. Camera moves
 * apply at once (animations included), then onCameraChange is posted to the main looper. A shown
 * info window's view (from the InfoWindowAdapter) is placed in the fragment's view over its marker;
 * a tap on the map closes it, as in the SDK.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final SupportMapFragment fragment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> overlays = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean trafficEnabled;
    private volatile InfoWindowAdapter infoWindowAdapter;
    private volatile OnCameraChangeListener onCameraChangeListener;
    private volatile OnMapClickListener onMapClickListener;
    private volatile OnMarkerClickListener onMarkerClickListener;
    private volatile OnMyLocationClickListener onMyLocationClickListener;
    // Main thread only.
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

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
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

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        this.onMyLocationClickListener = listener;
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

    /** Host entry point (not in the SDK): a user's tap on the map at this point; closes the info window first. */
    public void performMapClick(LatLng point) {
        hideInfoWindowOf(null);
        OnMapClickListener listener = onMapClickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    /**
     * Host entry point (not in the SDK): a user's tap on this marker. If the app's listener does
     * not consume it, the camera moves to the marker and its info window opens, as in the SDK.
     */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = onMarkerClickListener;
        if (listener != null && listener.onMarkerClick(marker)) {
            return true;
        }
        if (marker.getPosition() != null) {
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        }
        marker.showInfoWindow();
        return false;
    }

    /** Host entry point (not in the SDK): a user's tap on the my-location dot at this fix. */
    public void performMyLocationClick(Location location) {
        OnMyLocationClickListener listener = onMyLocationClickListener;
        if (listener != null) {
            listener.onMyLocationClick(location);
        }
    }

    // From the fragment's onDestroy: nothing more is posted.
    void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void applyCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        final CameraPosition position;
        synchronized (this) {
            position = update.apply(camera, fragment.mapWidth(), fragment.mapHeight(), fragment.density(),
                    MIN_ZOOM, MAX_ZOOM);
            camera = position;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                placeInfoWindow();
                OnCameraChangeListener listener = onCameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                }
            }
        });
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
            fragment.detachInfoWindow(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }

    private void placeInfoWindow() {
        if (infoWindowView == null || infoWindowMarker == null || infoWindowMarker.getPosition() == null) {
            return;
        }
        Point anchor = Mercator.toScreen(camera, infoWindowMarker.getPosition(), fragment.mapWidth(),
                fragment.mapHeight(), fragment.density());
        fragment.attachInfoWindow(infoWindowView, anchor);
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
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }
}
