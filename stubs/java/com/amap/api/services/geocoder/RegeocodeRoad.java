// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeRoad: a road near a reverse-geocoded point.
package com.amap.api.services.geocoder;

public class RegeocodeRoad {
    private final String name;
    private final float distance;
    private final String direction;

    RegeocodeRoad(String name, float distance, String direction) {
        this.name = name;
        this.distance = distance;
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    // Metres from the searched point.
    public float getDistance() {
        return distance;
    }

    // Compass word ("东北", ...): where the searched point lies from the road.
    public String getDirection() {
        return direction;
    }
}
