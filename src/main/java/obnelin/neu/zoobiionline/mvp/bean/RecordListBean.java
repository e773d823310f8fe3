/*
 * Pairs a recordnode string with a url string. Both start null and are stored and returned
 * unchanged.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class RecordListBean {
    private String recordnode;
    private String url;

    public String getRecordnode() {
        return recordnode;
    }

    public void setRecordnode(String recordnode) {
        this.recordnode = recordnode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
