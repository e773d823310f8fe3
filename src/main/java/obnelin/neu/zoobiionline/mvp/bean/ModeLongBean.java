/*
 * Holds an id, an int mode_long and its display string showLong. All three are set at construction
 * and can be changed later through the setters.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class ModeLongBean {
    private int id;
    private int mode_long;
    private String showLong;

    /**
     * The constructor takes the three values in field order and does not check that showLong
     * matches mode_long, so keeping them consistent is the caller's job.
     */
    public ModeLongBean(int id, int mode_long, String showLong) {
        this.id = id;
        this.mode_long = mode_long;
        this.showLong = showLong;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMode_long() {
        return mode_long;
    }

    public void setMode_long(int mode_long) {
        this.mode_long = mode_long;
    }

    public String getShowLong() {
        return showLong;
    }

    public void setShowLong(String showLong) {
        this.showLong = showLong;
    }
}
