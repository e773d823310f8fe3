package obnelin.neu.zoobiionline.mvp.bean;

/**
 * The update service's answer (JSON): code 0 on success, the newest version code (verid),
 * whether the update is forced (isforce 1), its release notes (contandroid), the page to open
 * (url) and the package to download (download).
 */
public class AppUpdateBean {

    private int code;
    private int verid;
    private int isforce;
    private String contandroid;
    private String url;
    private String download;

    public int getCode() {
        return code;
    }

    public int getVerid() {
        return verid;
    }

    public int getIsforce() {
        return isforce;
    }

    public String getContandroid() {
        return contandroid;
    }

    public String getUrl() {
        return url;
    }

    public String getDownload() {
        return download;
    }
}
