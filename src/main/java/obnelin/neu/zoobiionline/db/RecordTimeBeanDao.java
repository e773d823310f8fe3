/*
 * Wraps ORMLite access to RecordTimeModel rows in one process-wide object. getInstance builds it
 * once from an OrmDbHelper and the Dao that helper returns, and every other method goes through
 * that Dao. Each method catches SQLException, prints it and returns a fallback instead of
 * throwing: null for the create and query methods, 0 for update and single or batch delete, and -1
 * for deleteAll.
 */
package obnelin.neu.zoobiionline.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class RecordTimeBeanDao {

    /**
     * volatile lets the unsynchronized first null check in getInstance see an instance that
     * another thread has fully built and published.
     */
    public static volatile RecordTimeBeanDao instance = null;

    private OrmDbHelper helper;

    private Dao<RecordTimeModel, Integer> RecordOpe;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two daos. The dao is filled
     * in through a local variable and assigned to instance only at the end, so instance is never
     * visible half-configured. The Context is used only on the first successful call.
     */
    public static RecordTimeBeanDao getInstance(Context context) {

        if (instance == null) {

            synchronized (RecordTimeBeanDao.class) {

                if (instance == null) {

                    RecordTimeBeanDao dao = new RecordTimeBeanDao();
                    dao.helper = OrmDbHelper.getHelper(context);

                    try {
                        dao.RecordOpe = dao.helper.getDao(RecordTimeModel.class);

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    instance = dao;
                }
            }
        }

        return instance;

    }

    /**
     * createIfNotExists inserts only when no row with the bean's id exists, and otherwise returns
     * the row already stored; null here means the SQL failed.
     */
    public RecordTimeModel createRecordDBBean(RecordTimeModel bean) {
        try {
            return RecordOpe.createIfNotExists(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the number of rows changed, matched by the bean's id, so 0 covers both "no such row"
     * and a SQL error.
     */
    public int updataRecordDBBean(RecordTimeModel bean) {

        try {
            int i = RecordOpe.update(bean);
            return i;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Runs WHERE key = ? and returns every matching row, an empty list when nothing matches, and
     * null only on a SQL error.
     */
    public List<RecordTimeModel> getOneByMainKey(String maikey) {
        try {
            QueryBuilder<RecordTimeModel, Integer> builder = RecordOpe.queryBuilder();
            builder.where().eq("key", maikey);
            PreparedQuery<RecordTimeModel> prepare = builder.prepare();
            List<RecordTimeModel> query = RecordOpe.query(prepare);
            return query;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same query on the name column; several rows can come back.
     */
    public List<RecordTimeModel> getOneByMainName(String name) {
        try {
            QueryBuilder<RecordTimeModel, Integer> builder = RecordOpe.queryBuilder();
            builder.where().eq("name", name);
            PreparedQuery<RecordTimeModel> prepare = builder.prepare();
            List<RecordTimeModel> query = RecordOpe.query(prepare);
            return query;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<RecordTimeModel> getAll() {

        try {
            List<RecordTimeModel> query = RecordOpe.queryForAll();
            return query;
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return null;
    }

    public int deleteContact(RecordTimeModel st) {
        try {
            int i = RecordOpe.delete(st);
            return i;
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return 0;
    }

    public int batchDeleteContact(List<RecordTimeModel> st) {
        try {
            int i = RecordOpe.delete(st);
            return i;
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Raw SQL clears the db_record_time table without loading rows. It returns the rows affected,
     * and -1 on error so that a failure differs from the 0 of an already empty table.
     */
    public int deleteAll() {
        try {
            int i = RecordOpe.executeRaw("delete from db_record_time");
            return i;
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    public OrmDbHelper getHelper() {

        return this.helper;
    }

}
