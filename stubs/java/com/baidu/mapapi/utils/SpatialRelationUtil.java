// Stand-in for the Baidu map SDK's com.baidu.mapapi.utils.SpatialRelationUtil: point-in-polygon test.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    // Even-odd ray casting with longitude as x and latitude as y; the ring is closed implicitly.
    public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
        if (polygon == null || point == null || polygon.size() < 3) {
            return false;
        }
        double x = point.longitude;
        double y = point.latitude;
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > y) != (b.latitude > y)) {
                double crossX = a.longitude + (y - a.latitude) * (b.longitude - a.longitude) / (b.latitude - a.latitude);
                if (x < crossX) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
