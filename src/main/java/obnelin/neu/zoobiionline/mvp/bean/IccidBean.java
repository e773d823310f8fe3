package obnelin.neu.zoobiionline.mvp.bean;

/**
 * The SIM platform's QueryCard parameters: {"ICCID": "..."}.
 */
public class IccidBean {

    private String ICCID;

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }
}
