package obnelin.neu.zoobiionline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's local database of downloaded audio clips (RecordModel) and of the newest clip time
 * per device (RecordTimeModel). One helper is shared by the DAOs.
 */
public class OrmDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "record.db";
    private static final int DATABASE_VERSION = 1;

    private static OrmDbHelper instance;

    private OrmDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized OrmDbHelper getHelper(Context context) {
        if (instance == null) {
            instance = new OrmDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, RecordModel.class);
            TableUtils.createTable(connectionSource, RecordTimeModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The clips are a cache of the server's records, so a new schema starts empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, RecordModel.class, true);
            TableUtils.dropTable(connectionSource, RecordTimeModel.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(database, connectionSource);
    }
}
