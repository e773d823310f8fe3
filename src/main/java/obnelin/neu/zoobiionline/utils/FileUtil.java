package obnelin.neu.zoobiionline.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's folder on external storage: downloaded and recorded audio, and the request log of
 * debug builds.
 */
public class FileUtil {

    /**
     * The app's folder, relative to the external storage root.
     */
    private static final String APP_DIR = "/sulianxingkongonline/";

    /**
     * Recorded audio packets are kept here.
     */
    private static final String RECORD_DIR = APP_DIR + "record/";

    private static final String LOG_FILE = APP_DIR + "log/request_log.txt";

    /**
     * A path relative to the external storage root as an absolute path, e.g.
     * "/sulianxingkongonline/download/" under the storage root.
     */
    public static String createFileName(String path) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
    }

    /**
     * Appends one line to the request log on external storage. Failures to write are only
     * printed: the log is a debugging aid.
     */
    public static void printLog(String text) {
        File file = new File(createFileName(LOG_FILE));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The file of this name in the record folder, made (with its folder) when it does not exist
     * yet.
     */
    public File isJudgeSD(String fileName) throws IOException {
        File dir = new File(createFileName(RECORD_DIR));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
}
