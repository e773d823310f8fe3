package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One way to pay: 0 WeChat, 1 Alipay.
 */
public class RechargePayBean {

    private int id;
    private String name;
    private int drawableId;
    private boolean select;

    public RechargePayBean(int id, String name, int drawableId, boolean select) {
        this.id = id;
        this.name = name;
        this.drawableId = drawableId;
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
