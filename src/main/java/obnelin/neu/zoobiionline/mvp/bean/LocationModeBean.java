package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One location mode to choose from: its mode number, title, description and whether it is
 * selected.
 */
public class LocationModeBean {

    private int id;
    private String title;
    private String description;
    private boolean select;

    public LocationModeBean(int id, String title, String description, boolean select) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
