package obnelin.neu.zoobiionline.mvp.bean;

/**
 * The pay server's answer to an Alipay order (JSON): code "0" on success, content the signed
 * order string for the Alipay SDK, return_msg the message otherwise.
 */
public class AlipayBean {

    private String code;
    private String content;
    private String return_msg;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
