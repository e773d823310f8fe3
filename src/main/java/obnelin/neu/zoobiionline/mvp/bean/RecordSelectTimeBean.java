/*
 * Holds one selectable time entry: an id, an int recordTime, its text form time, and three
 * independent flags. All six values come from the only constructor, which has no default form.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class RecordSelectTimeBean {
    private int id;
    private int recordTime;
    private String time;
    /**
     * The flags are independent, so setting isSelect does not consult isSelectOk or isStaleDated.
     */
    private boolean isSelectOk;
    private boolean isStaleDated;
    private boolean isSelect;

    /**
     * The booleans follow field order: isSelectOk, isStaleDated, isSelect. Because all three are
     * boolean, swapping them still compiles. For example, new RecordSelectTimeBean(1, 30, "30",
     * true, false, false) marks the entry ok, but neither stale nor selected.
     */
    public RecordSelectTimeBean(int id, int recordTime, String time, boolean isSelectOk, boolean isStaleDated, boolean isSelect) {
        this.id = id;
        this.recordTime = recordTime;
        this.time = time;
        this.isSelectOk = isSelectOk;
        this.isStaleDated = isStaleDated;
        this.isSelect = isSelect;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelectOk() {
        return isSelectOk;
    }

    public void setSelectOk(boolean selectOk) {
        isSelectOk = selectOk;
    }

    public boolean isStaleDated() {
        return isStaleDated;
    }

    public void setStaleDated(boolean staleDated) {
        isStaleDated = staleDated;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
