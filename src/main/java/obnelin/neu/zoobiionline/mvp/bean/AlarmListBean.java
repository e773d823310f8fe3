package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One row of the alarm list, filled from ProtoTwo.AlarmInfo; addr is replaced by the
 * looked-up address once it is known.
 */
public class AlarmListBean {

    private int id;
    private String imei;
    private String number;
    private String time;
    /**
     * An AlarmType value.
     */
    private int type;
    private String addr;
    private String gps_speed;
    private String fence_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getGps_speed() {
        return gps_speed;
    }

    public void setGps_speed(String gps_speed) {
        this.gps_speed = gps_speed;
    }

    public String getFence_name() {
        return fence_name;
    }

    public void setFence_name(String fence_name) {
        this.fence_name = fence_name;
    }
}
