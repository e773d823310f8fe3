/*
 * Holds one location reading whose fields all have non-null defaults: power 0, empty time and
 * address, longitude, latitude, speed and direction as the text "0", and type 1. Coordinates,
 * speed and direction are kept as strings, and a separate float copy of the direction sits beside
 * them. The two direction fields are independent, so setDirection does not update DirectionFloat.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class DeviceLocationInfoBean {

    private int Power=0;
    private String Time="";
    /**
     * Defaulting to "0" rather than null lets a fresh bean be read without null checks, though any
     * setter can still store null.
     */
    private String Lon="0";
    private String Lat="0";
    private String Addr="";
    private int Type=1;
    private String Devspeed="0";
    private String Direction="0";
    /**
     * This is set only through setDirectionFloat, and nothing here parses Direction into it, so
     * the two can differ, e.g. Direction "90" while DirectionFloat is still 0.
     */
    private float DirectionFloat=0f;

    public float getDirectionFloat() {
        return DirectionFloat;
    }

    public void setDirectionFloat(float directionFloat) {
        DirectionFloat = directionFloat;
    }

    public int getPower() {
        return Power;
    }

    public void setPower(int Power) {
        this.Power = Power;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String Lon) {
        this.Lon = Lon;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String Lat) {
        this.Lat = Lat;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String Addr) {
        this.Addr = Addr;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getDevspeed() {
        return Devspeed;
    }

    public void setDevspeed(String Devspeed) {
        this.Devspeed = Devspeed;
    }

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }
}
