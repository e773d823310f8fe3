package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One group of the account, for the group lists of the device list and its dialogs: whether it
 * is selected, opened (devices shown) and whether all its devices are selected.
 */
public class DeviceManageAllBean {

    private long groupId;
    private String groupName;
    private boolean select;
    private boolean allOpen;
    private boolean allSelect;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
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
