package obnelin.neu.zoobiionline.mvp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The pay server's answer to a WeChat order (JSON): code "SUCCESS" with the fields the WeChat
 * SDK's pay request needs, or another code with return_msg.
 */
public class WeixinPayBean {

    private String code;
    private String return_msg;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getCode() {
        return code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
