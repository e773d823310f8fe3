package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One entry of the settings list.
 */
public class FunctionSetBean {

    private int id;
    private String name;

    public FunctionSetBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
