/*
 * Carries the values needed to add a device: a numeric group id, a group name, an IMEI string, a
 * password and a new-group flag. Each getter returns exactly what its setter stored, with no
 * checks, so unset strings stay null, mGid stays 0 and the flag stays false.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class AddDeviceBean {

    private long mGid;
    private String mGname;
    private String mImei;
    private String mPassword;

    /**
     * This flag is independent of mGid and mGname, and no setter changes one of them based on
     * another.
     */
    private boolean isNewGroup;

    public long getmGid() {
        return mGid;
    }

    public void setmGid(long mGid) {
        this.mGid = mGid;
    }

    public String getmGname() {
        return mGname;
    }

    public void setmGname(String mGname) {
        this.mGname = mGname;
    }

    public String getmImei() {
        return mImei;
    }

    public void setmImei(String mImei) {
        this.mImei = mImei;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public boolean isNewGroup() {
        return isNewGroup;
    }

    public void setNewGroup(boolean newGroup) {
        isNewGroup = newGroup;
    }
}
