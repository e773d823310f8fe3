package obnelin.neu.zoobiionline.mvp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A fence's JSON data: {"Radius": m, "Lon": "...", "Lat": "..."} for a circle,
 * {"City": "..."} for a district.
 */
public class FenceDataBean {

    @SerializedName("Radius")
    private int radius;
    @SerializedName("Lon")
    private String lon;
    @SerializedName("Lat")
    private String lat;
    @SerializedName("City")
    private String city;

    public int getRadius() {
        return radius;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getCity() {
        return city;
    }
}
