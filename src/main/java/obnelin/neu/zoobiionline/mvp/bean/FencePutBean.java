package obnelin.neu.zoobiionline.mvp.bean;

import java.io.Serializable;

/**
 * A fence handed to the fence screens to be viewed and edited (Intent extra "bean").
 */
public class FencePutBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long fid;
    private String name;
    /**
     * 0 circle, 1 district, 2 polygon.
     */
    private int type;
    private int alarm;
    private String fencedata;
    private String lon;
    private String lat;
    private int radius;
    private String city;

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public String getFencedata() {
        return fencedata;
    }

    public void setFencedata(String fencedata) {
        this.fencedata = fencedata;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
