// Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem: a point of interest near a searched point.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private int distance = -1;
    private String direction;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    // The POI's address.
    public String getSnippet() {
        return snippet;
    }

    // Metres from the searched point.
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    // Compass word ("东北", ...): where the searched point lies from the POI.
    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
