package obnelin.neu.zoobiionline.mvp.bean;

import com.google.android.gms.maps.model.LatLng;

/**
 * One point of a history track on the Google map: its map position, location type (as
 * ProtoTwo.LocationType), address, local time, speed text and the track's total distance.
 * lat/lon keep the server's unconverted coordinate texts and position the point's index in the
 * full point list, where the track code sets them.
 */
public class RoutePointGoogle {

    public LatLng point;
    public int type;
    public String location;
    private String time;
    private String speed;
    private long distance;
    private String lat;
    private String lon;
    private int position;
    /**
     * Metres from the last arrow point to this one, as the track code measured it.
     */
    private double lastPointTothiPoint;

    public RoutePointGoogle(LatLng point, int type, String location, String time, String speed, long distance) {
        this.point = point;
        this.type = type;
        this.location = location;
        this.time = time;
        this.speed = speed;
        this.distance = distance;
    }

    public LatLng getPoint() {
        return point;
    }

    public int getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public String getTime() {
        return time;
    }

    public String getSpeed() {
        return speed;
    }

    public long getDistance() {
        return distance;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLastPointTothiPoint(double lastPointTothiPoint) {
        this.lastPointTothiPoint = lastPointTothiPoint;
    }
}
