// Stand-in for the AMap location SDK's com.amap.api.fence.GeoFenceListener: hears when fences have been made.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
