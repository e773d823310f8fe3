// Stand-in for the AMap location SDK's com.amap.api.fence.GeoFenceClient: makes district fences from DistrictTable, answered on the main looper.
package com.amap.api.fence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link #addGeoFence(String, String)} looks the keyword (a district's name, short name, English
 * name or adcode) up in {@link DistrictTable} and posts onGeoFenceCreateFinished: one TYPE_DISTRICT
 * fence with its outline and ADDGEOFENCE_SUCCESS, or no fence and a non-zero code when the keyword
 * is unknown. The constructor throws nothing.
 */
public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;
    public static final int GEOFENCE_STAYED = 4;
    // Non-zero: nothing found for the keyword.
    private static final int ERROR_NO_FENCE = 17;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile GeoFenceListener listener;
    private volatile int activateAction = GEOFENCE_IN;

    public GeoFenceClient(Context context) {
        this.context = context;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public void setActivateAction(int action) {
        this.activateAction = action;
    }

    public void addGeoFence(String keyword, final String customId) {
        DistrictTable.District district = DistrictTable.find(keyword);
        final List<GeoFence> fences = new ArrayList<>();
        final int code;
        if (district != null) {
            List<DPoint> ring = new ArrayList<>();
            for (double[] point : district.outline()) {
                ring.add(new DPoint(point[0], point[1]));
            }
            List<List<DPoint>> pointList = new ArrayList<>();
            pointList.add(ring);
            fences.add(new GeoFence(customId, GeoFence.TYPE_DISTRICT,
                    new DPoint(district.latitude, district.longitude), 0f, pointList));
            code = GeoFence.ADDGEOFENCE_SUCCESS;
        } else {
            code = ERROR_NO_FENCE;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                GeoFenceListener current = listener;
                if (current != null) {
                    current.onGeoFenceCreateFinished(Collections.unmodifiableList(fences), code, customId);
                }
            }
        });
    }
}
