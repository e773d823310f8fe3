package obnelin.neu.zoobiionline.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One downloaded audio clip of a device: key "record" + IMEI, the file name
 * ("IMEI_tick.amr"), its path, length in seconds and whether it has been played.
 */
@DatabaseTable(tableName = "db_record")
public class RecordModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "key")
    private String key;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "path")
    private String path;

    @DatabaseField(columnName = "second")
    private int second;

    @DatabaseField(columnName = "played")
    private boolean played;

    public RecordModel() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
