/*
 * Holds one device entry: client, expiry text, group id, IMEI, name, state, location text and type
 * text, plus a selection flag. Only isSelect has an explicit default (false); the ints and the
 * long start at 0 and the strings at null. No setter validates or converts anything, so values
 * come back exactly as stored.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class DeviceManageInfoBean {

    private int client;
    /**
     * The expiry is kept as text and not parsed as a date here, so any format, or null, passes
     * through unchanged.
     */
    private String deviceExpired;
    private long groupId;
    private String imei;
    private String deviceName;
    /**
     * The selection flag is not tied to any other field, so flipping it changes nothing else in
     * the bean.
     */
    private boolean isSelect = false;
    private int state;
    private String locInfo;
    private String deviceType;

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public String getDeviceExpired() {
        return deviceExpired;
    }

    public void setDeviceExpired(String deviceExpired) {
        this.deviceExpired = deviceExpired;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLocInfo() {
        return locInfo;
    }

    public void setLocInfo(String locInfo) {
        this.locInfo = locInfo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
