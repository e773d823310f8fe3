package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One entry of a function menu: its id, icon and name.
 */
public class FunctionBean {

    private int id;
    private int icon;
    private String name;

    public FunctionBean(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
