package obnelin.neu.zoobiionline.wxapi.helper;

/**
 * The fields of one WeChat payment request, as the pay server's prepay answer gives them; handed
 * to WXPayHelper.doPay, which reads the fields.
 */
public class WeChatPayConfig {
    String appid;
    String partnerid;
    String prepayid;
    String noncestr;
    String timestamp;
    /**
     * WeChat's "package" field.
     */
    String pack;
    String sign;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
