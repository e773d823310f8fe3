package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import obnelin.neu.zoobiionline.JobHarness;
import obnelin.neu.zoobiionline.R;

/**
 * The map of a map home (0 Baidu, 1 AMap, 2 Google) as the user sees it: its markers by IMEI,
 * taps on a marker or the map, the map type, traffic and zoom, and the info window's texts.
 */
final class MapHome {

    final Activity home;
    private final int type;
    private GoogleMap google;

    private MapHome(Activity home, int type) {
        this.home = home;
        this.type = type;
        if (type == 2) {
            SupportMapFragment f = (SupportMapFragment) ((FragmentActivity) home).getSupportFragmentManager()
                    .findFragmentById(R.id.google_map);
            f.getMapAsync(map -> google = map);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static MapHome of(Activity home, int type) {
        return new MapHome(home, type);
    }

    /** Logs in by account and waits until the home shows its markers (or said why not). */
    static MapHome logIn(String account, String password, int type) {
        return of(JobHarness.logIn(account, password, type), type);
    }

    private com.amap.api.maps.AMap amap() {
        return ((com.amap.api.maps.MapView) home.findViewById(R.id.mapView)).getMap();
    }

    private com.baidu.mapapi.map.BaiduMap baidu() {
        return ((com.baidu.mapapi.map.MapView) home.findViewById(R.id.mapView)).getMap();
    }

    /** Marker positions {lat, lon} by title (the IMEI). */
    Map<String, double[]> markers() {
        Map<String, double[]> m = new LinkedHashMap<>();
        if (type == 0) {
            for (com.baidu.mapapi.map.Marker k : baidu().getMarkers()) {
                m.put(k.getTitle(), new double[]{k.getPosition().latitude, k.getPosition().longitude});
            }
        } else if (type == 1) {
            for (com.amap.api.maps.model.Marker k : amap().getMarkers()) {
                m.put(k.getTitle(), new double[]{k.getPosition().latitude, k.getPosition().longitude});
            }
        } else {
            for (com.google.android.gms.maps.model.Marker k : google.getMarkers()) {
                m.put(k.getTitle(), new double[]{k.getPosition().latitude, k.getPosition().longitude});
            }
        }
        return m;
    }

    void awaitMarkers(int count) {
        await(() -> markers().size() == count);
    }

    /** A user's tap on the device's marker, past the app's double-tap guard. */
    void tapMarker(String imei) {
        sleep();
        if (type == 0) {
            for (com.baidu.mapapi.map.Marker k : baidu().getMarkers()) {
                if (imei.equals(k.getTitle())) baidu().performMarkerClick(k);
            }
        } else if (type == 1) {
            for (com.amap.api.maps.model.Marker k : amap().getMarkers()) {
                if (imei.equals(k.getTitle())) amap().performMarkerClick(k);
            }
        } else {
            for (com.google.android.gms.maps.model.Marker k : google.getMarkers()) {
                if (imei.equals(k.getTitle())) google.performMarkerClick(k);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on an empty spot of the map. */
    void tapMap(double lat, double lon) {
        if (type == 0) baidu().performMapClick(new com.baidu.mapapi.model.LatLng(lat, lon));
        else if (type == 1) amap().performMapClick(new com.amap.api.maps.model.LatLng(lat, lon));
        else google.performMapClick(new com.google.android.gms.maps.model.LatLng(lat, lon));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The car image drawn in the marker's icon (from Robolectric's record of the bitmap), e.g. car_online_6. */
    String icon(String imei) {
        android.graphics.Bitmap bitmap = null;
        if (type == 0) {
            for (com.baidu.mapapi.map.Marker k : baidu().getMarkers()) {
                if (imei.equals(k.getTitle())) bitmap = k.getIcon().getBitmap();
            }
        } else if (type == 1) {
            for (com.amap.api.maps.model.Marker k : amap().getMarkers()) {
                if (imei.equals(k.getTitle())) bitmap = k.getIcons().get(0).getBitmap();
            }
        } else {
            for (com.google.android.gms.maps.model.Marker k : google.getMarkers()) {
                if (imei.equals(k.getTitle())) bitmap = k.getIconBitmap();
            }
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("drawable/(car_\\w+)")
                .matcher(bitmap == null ? "" : shadowOf(bitmap).getDescription());
        return m.find() ? m.group(1) : null;
    }

    int mapType() {
        return type == 0 ? baidu().getMapType() : type == 1 ? amap().getMapType() : google.getMapType();
    }

    boolean traffic() {
        return type == 0 ? baidu().isTrafficEnabled() : type == 1 ? amap().isTrafficEnabled() : google.isTrafficEnabled();
    }

    /** The camera's {lat, lon, zoom}. */
    double[] camera() {
        if (type == 0) {
            com.baidu.mapapi.map.MapStatus s = baidu().getMapStatus();
            return new double[]{s.target.latitude, s.target.longitude, s.zoom};
        } else if (type == 1) {
            com.amap.api.maps.model.CameraPosition c = amap().getCameraPosition();
            return new double[]{c.target.latitude, c.target.longitude, c.zoom};
        }
        com.google.android.gms.maps.model.CameraPosition c = google.getCameraPosition();
        return new double[]{c.target.latitude, c.target.longitude, c.zoom};
    }

    /** The user's pinch: the camera goes to this zoom where it is, and the map reports it. */
    void pinchTo(float zoom) {
        double[] c = camera();
        if (type == 0) {
            baidu().animateMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newMapStatus(
                    new com.baidu.mapapi.map.MapStatus.Builder()
                            .target(new com.baidu.mapapi.model.LatLng(c[0], c[1])).zoom(zoom).build()));
        } else if (type == 1) {
            amap().animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(
                    new com.amap.api.maps.model.LatLng(c[0], c[1]), zoom));
        } else {
            google.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                    new com.google.android.gms.maps.model.LatLng(c[0], c[1]), zoom));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view in the shown info window; null when no info window is shown. */
    String info(int id) {
        TextView v = home.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    private static void sleep() {
        try {
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
