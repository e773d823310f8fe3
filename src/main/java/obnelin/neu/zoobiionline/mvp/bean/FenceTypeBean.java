package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One fence alarm type to choose from.
 */
public class FenceTypeBean {

    private int id;
    private String name;
    private boolean select;

    public FenceTypeBean(int id, String name, boolean select) {
        this.id = id;
        this.name = name;
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
