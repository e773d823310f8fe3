package obnelin.neu.zoobiionline.mvp.bean;

/**
 * The SIM platform's answer (JSON): result true with content the Base64 of the encrypted JSON
 * card data (SimCardInfoBean), or result false with content the message.
 */
public class SimCardBean {

    private boolean result;
    private String content;

    public boolean isResult() {
        return result;
    }

    public String getContent() {
        return content;
    }
}
