package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One entry of the device list's menu.
 */
public class DeviceManageMenuBean {

    private int id;
    private String name;

    public DeviceManageMenuBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
