package obnelin.neu.zoobiionline.mvp.bean;

import java.io.Serializable;

/**
 * What AlertAppDialog and the other alert dialogs show: a title, the message and the dialog's
 * type. For the app update dialog it also carries the update: whether it is forced, the page to
 * open and the package to download.
 */
public class AlertBean implements Serializable {

    private String title;
    private String alert;
    private int type;
    /**
     * 1 when the update is forced (the app closes if it is declined).
     */
    private int isforce;
    private String url;
    private String download;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
