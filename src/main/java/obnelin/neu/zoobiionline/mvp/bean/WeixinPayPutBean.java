/*
 * Holds seven payment-request values: total_fee as a double, imei, account, cno and pakageNo as
 * strings, and isRecord and type as ints. toString lists all seven in declaration order, quoting
 * the strings and leaving the numbers bare.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class WeixinPayPutBean {
    /**
     * As a double, a decimal amount such as 0.1 is held as a binary approximation, and any value
     * is stored without a range or sign check.
     */
    private double total_fee;
    private String imei;
    private String account;
    private String cno;
    /**
     * isRecord is an int, not a boolean, so any int value passes through unchecked.
     */
    private int isRecord;
    private int type;
    private String pakageNo;

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public int getIsRecord() {
        return isRecord;
    }

    public void setIsRecord(int isRecord) {
        this.isRecord = isRecord;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPakageNo() {
        return pakageNo;
    }

    public void setPakageNo(String pakageNo) {
        this.pakageNo = pakageNo;
    }

    /**
     * Built by string concatenation, so a null string field prints as null inside quotes, e.g.
     * imei='null', and a whole total_fee of 10 prints as 10.0.
     */
    @Override
    public String toString() {
        return "WeixinPayPutBean{" +
                "total_fee=" + total_fee +
                ", imei='" + imei + '\'' +
                ", account='" + account + '\'' +
                ", cno='" + cno + '\'' +
                ", isRecord=" + isRecord +
                ", type=" + type +
                ", pakageNo='" + pakageNo + '\'' +
                '}';
    }
}
