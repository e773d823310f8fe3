// Stand-in for the AMap map SDK's com.amap.api.maps.utils.SpatialRelationUtil: the point of a line nearest to a given point.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {
    /**
     * For each segment k..k+1 of the line, the foot of the perpendicular from the point (clamped to
     * the segment, on a local plane around the point with longitude scaled by cos(latitude)); the
     * nearest wins, the first on a tie, except that a point exactly on vertex k+1 belongs to the
     * segment that starts there. Returns (k, foot); (0, first point) for a one-point line, null
     * for none.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        if (points.size() == 1) {
            return new Pair<>(0, points.get(0));
        }
        double scale = Math.cos(Math.toRadians(point.latitude));
        int bestIndex = -1;
        double bestDistance = Double.MAX_VALUE;
        double bestT = 0;
        LatLng bestFoot = null;
        for (int k = 0; k < points.size() - 1; k++) {
            LatLng a = points.get(k);
            LatLng b = points.get(k + 1);
            double ax = (a.longitude - point.longitude) * scale;
            double ay = a.latitude - point.latitude;
            double bx = (b.longitude - point.longitude) * scale;
            double by = b.latitude - point.latitude;
            double dx = bx - ax;
            double dy = by - ay;
            double length2 = dx * dx + dy * dy;
            double t = length2 == 0 ? 0 : -(ax * dx + ay * dy) / length2;
            t = Math.max(0, Math.min(1, t));
            double fx = ax + t * dx;
            double fy = ay + t * dy;
            double distance = Math.sqrt(fx * fx + fy * fy);
            boolean startsAtBestEnd = distance == bestDistance && k == bestIndex + 1 && bestT >= 1 && t <= 0;
            if (distance < bestDistance || startsAtBestEnd) {
                bestIndex = k;
                bestDistance = distance;
                bestT = t;
                LatLng foot;
                if (t <= 0) {
                    foot = a;
                } else if (t >= 1) {
                    foot = b;
                } else {
                    foot = new LatLng(a.latitude + t * (b.latitude - a.latitude),
                            a.longitude + t * (b.longitude - a.longitude));
                }
                bestFoot = foot;
            }
        }
        return new Pair<>(bestIndex, bestFoot);
    }
}
