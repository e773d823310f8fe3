package obnelin.neu.zoobiionline.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Holds one shared DAO for RecordModel rows. It is built lazily on the first getInstance call.
 */
public class RecordBeanDao {

    public static volatile RecordBeanDao instance = null;

    private OrmDbHelper helper;

    private Dao<RecordModel, Integer> RecordOpe;

    public static RecordBeanDao getInstance(Context context) {

        if (instance == null) {

            synchronized (RecordBeanDao.class) {

                // This second null check, made under the lock, stops two threads that both passed
                // the outer check from each building an instance.
                if (instance == null) {

                    RecordBeanDao dao = new RecordBeanDao();
                    dao.helper = OrmDbHelper.getHelper(context);

                    try {
                        dao.RecordOpe = dao.helper.getDao(RecordModel.class);

                    } catch (SQLException e) {
                        // If getDao fails, RecordOpe stays null but the instance is still kept and
                        // returned.
                        e.printStackTrace();
                    }
                    instance = dao;
                }
            }
        }

        return instance;

    }

    /**
     * Returns the row already stored when one with the same id exists. Returns null on
     * SQLException.
     */
    public RecordModel createRecordDBBean(RecordModel bean) {
        try {
            return RecordOpe.createIfNotExists(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns 0 both when no row matched and on SQLException.
     */
    public int updataRecordDBBean(RecordModel bean) {

        try {
            int i = RecordOpe.update(bean);
            return i;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public List<RecordModel> getOneByMainKey(String maikey) {
        try {
            QueryBuilder<RecordModel, Integer> builder = RecordOpe.queryBuilder();
            // The column name "key" must match the one the model declares. Returns an empty list
            // on no match and null on error.
            builder.where().eq("key", maikey);
            PreparedQuery<RecordModel> prepare = builder.prepare();
            List<RecordModel> query = RecordOpe.query(prepare);
            return query;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<RecordModel> getOneByMainName(String name) {
        try {
            QueryBuilder<RecordModel, Integer> builder = RecordOpe.queryBuilder();
            builder.where().eq("name", name);
            PreparedQuery<RecordModel> prepare = builder.prepare();
            List<RecordModel> query = RecordOpe.query(prepare);
            return query;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int deleteContact(RecordModel st) {
        try {
            int i = RecordOpe.delete(st);
            return i;
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return 0;
    }

    public int batchDeleteContact(List<RecordModel> st) {
        try {
            int i = RecordOpe.delete(st);
            return i;
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return 0;
    }
}
