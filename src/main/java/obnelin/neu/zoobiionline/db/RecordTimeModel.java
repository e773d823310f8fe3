package obnelin.neu.zoobiionline.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The time of the newest clip downloaded for a device: key "time" + IMEI, the time as text
 * (name) and in milliseconds (recordTime).
 */
@DatabaseTable(tableName = "db_record_time")
public class RecordTimeModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "key")
    private String key;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "record_time")
    private long recordTime;

    public RecordTimeModel() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }
}
