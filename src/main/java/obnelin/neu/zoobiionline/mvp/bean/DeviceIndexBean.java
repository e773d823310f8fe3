package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One row of the device list: a group header (type TYPE_GROUP of DeviceManageMultiItemTypeSupport,
 * with the group's id, name, device count and open/all-selected state) or a device (TYPE_DEVICE,
 * with its DeviceManageInfoBean).
 */
public class DeviceIndexBean {

    private int type;
    private long groupId;
    private String groupName;
    private int devTotalNumber;
    private DeviceManageInfoBean infoBean;
    private boolean allOpen;
    private boolean allSelect;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDevTotalNumber() {
        return devTotalNumber;
    }

    public void setDevTotalNumber(int devTotalNumber) {
        this.devTotalNumber = devTotalNumber;
    }

    public DeviceManageInfoBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(DeviceManageInfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public boolean isAllOpen() {
        return allOpen;
    }

    public void setAllOpen(boolean allOpen) {
        this.allOpen = allOpen;
    }

    public boolean isAllSelect() {
        return allSelect;
    }

    public void setAllSelect(boolean allSelect) {
        this.allSelect = allSelect;
    }
}
