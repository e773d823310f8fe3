package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One fence of the fence list, from ProtoTwo fence info: fencedata is the fence's JSON
 * (FenceDataBean for circle and district fences, {"Polygon": "lon,lat;..."} for polygons).
 */
public class FenceBean {

    private long fid;
    private String name;
    /**
     * 0 circle, 1 district, 2 polygon.
     */
    private int type;
    private int alarmType;
    private String fencedata;
    private boolean select;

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

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getFencedata() {
        return fencedata;
    }

    public void setFencedata(String fencedata) {
        this.fencedata = fencedata;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
