package obnelin.neu.zoobiionline.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import obnelin.neu.zoobiionline.base.MyApplication;

/**
 * Where a device position lies (mainland China, Taiwan) and the coordinate conversions that
 * follow from it. Device positions from the server are GCJ-02, except inside Taiwan, where they
 * are WGS-84 (see TrackEntryBaidu). The areas are MyApplication's China and Taiwan outlines.
 */
public class GpsUtils {

    /**
     * A device position as a point for the Baidu map, which the app sets to GCJ-02. Positions
     * inside Taiwan are converted from WGS-84, as TrackEntryBaidu does for tracks there.
     */
    public static LatLng baiduGPSConverter(double lat, double lon) {
        if (isTaiWan(lat, lon)) {
            GPS gps = GPSConverterUtils.gps84_To_Gcj02(lat, lon);
            return new LatLng(gps.getLat(), gps.getLon());
        }
        return new LatLng(lat, lon);
    }

    /**
     * A GCJ-02 position as WGS-84, as {lat, lon}: Google's satellite images of China are
     * WGS-84.
     */
    public static double[] toWGS84Point(double lat, double lon) {
        GPS gps = GPSConverterUtils.gcj_To_Gps84(lat, lon);
        return new double[]{gps.getLat(), gps.getLon()};
    }

    /**
     * Inside mainland China, where GCJ-02 applies: inside the China outline but not in Taiwan.
     */
    public static boolean isChinaLocation(double lat, double lon) {
        return isChina(lat, lon) && !isTaiWan(lat, lon);
    }

    /**
     * Inside the China outline or the Taiwan outline: the area the Baidu web geocoder serves.
     */
    public static boolean isChinaTaiWan(double lat, double lon) {
        return isChina(lat, lon) || isTaiWan(lat, lon);
    }

    private static boolean isChina(double lat, double lon) {
        return SpatialRelationUtil.isPolygonContainsPoint(MyApplication.getInstance().getBaiduListPoint(), new LatLng(lat, lon));
    }

    private static boolean isTaiWan(double lat, double lon) {
        return SpatialRelationUtil.isPolygonContainsPoint(MyApplication.getInstance().getTaiWanListPoint(), new LatLng(lat, lon));
    }
}
