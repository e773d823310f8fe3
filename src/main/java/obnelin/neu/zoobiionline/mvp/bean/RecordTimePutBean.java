/*
 * Collects recording-related values: device type text, mode, state, record type, record state,
 * record time text and three flags. Defaults differ by field: isRecordType is 0, recordState is
 * -1, recordTime is the empty string and the flags are false, while devType starts null and mode
 * and state start 0. Setters store values without checks.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class RecordTimePutBean {
    private String devType;
    private int mode;
    private int state;
    /**
     * Despite its flag-like name this is an int, so any int value is stored, not just 0 and 1.
     */
    private int isRecordType = 0;
    /**
     * Starting at -1 rather than 0 lets a fresh bean be told apart from one whose record state was
     * set to 0.
     */
    private int recordState = -1;
    /**
     * Empty rather than null, so reading this before setRecordTime returns "" and not null.
     */
    private String recordTime = "";
    /**
     * The three flags are not linked to mode, state or each other, so every combination can be
     * stored.
     */
    private boolean isOkForD3A = false;
    private boolean isAutoRecord = false;
    private boolean isHasAudioRecord = false;

    public int getIsRecordType() {
        return isRecordType;
    }

    public void setIsRecordType(int isRecordType) {
        this.isRecordType = isRecordType;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public boolean isOkForD3A() {
        return isOkForD3A;
    }

    public void setOkForD3A(boolean okForD3A) {
        isOkForD3A = okForD3A;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAutoRecord() {
        return isAutoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        isAutoRecord = autoRecord;
    }

    public boolean isHasAudioRecord() {
        return isHasAudioRecord;
    }

    public void setHasAudioRecord(boolean hasAudioRecord) {
        isHasAudioRecord = hasAudioRecord;
    }


}
