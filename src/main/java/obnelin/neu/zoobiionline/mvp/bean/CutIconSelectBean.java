package obnelin.neu.zoobiionline.mvp.bean;

/**
 * The icon chosen for one device, kept as a JSON list in SharedPreferences "icon_type".
 */
public class CutIconSelectBean {

    private String imei;
    private String iconId;

    public CutIconSelectBean(String imei, String iconId) {
        this.imei = imei;
        this.iconId = iconId;
    }

    public String getImei() {
        return imei;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }
}
