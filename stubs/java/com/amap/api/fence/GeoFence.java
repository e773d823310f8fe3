// Stand-in for the AMap location SDK's com.amap.api.fence.GeoFence: one fence made by a GeoFenceClient.
package com.amap.api.fence;

import com.amap.api.location.DPoint;

import java.util.List;

public class GeoFence {
    public static final int ADDGEOFENCE_SUCCESS = 0;
    public static final int TYPE_ROUND = 0;
    public static final int TYPE_POLYGON = 1;
    public static final int TYPE_AMAPPOI = 2;
    public static final int TYPE_DISTRICT = 3;

    private final String customId;
    private final int type;
    private final DPoint center;
    private final float radius;
    private final List<List<DPoint>> pointList;

    GeoFence(String customId, int type, DPoint center, float radius, List<List<DPoint>> pointList) {
        this.customId = customId;
        this.type = type;
        this.center = center;
        this.radius = radius;
        this.pointList = pointList;
    }

    public String getCustomId() {
        return customId;
    }

    public int getType() {
        return type;
    }

    public DPoint getCenter() {
        return center;
    }

    // Metres (round fences); 0 for districts.
    public float getRadius() {
        return radius;
    }

    // One ring of points per part of the fence (districts).
    public List<List<DPoint>> getPointList() {
        return pointList;
    }
}
