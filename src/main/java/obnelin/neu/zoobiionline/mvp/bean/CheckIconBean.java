package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One device icon the user can choose: its id, name, image and whether it is selected.
 */
public class CheckIconBean {

    private String id;
    private String name;
    private int imageId;
    private boolean select;

    public CheckIconBean(String id, String name, int imageId, boolean select) {
        this.id = id;
        this.name = name;
        this.imageId = imageId;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
