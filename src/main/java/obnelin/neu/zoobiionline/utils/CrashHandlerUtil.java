package obnelin.neu.zoobiionline.utils;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception before the app ends: the stack trace goes to the log and, in a
 * debug build, to the request log file (FileUtil.printLog). The exception is then handed to the
 * handler that was installed before, which ends the app as usual.
 */
public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandlerUtil";

    private static CrashHandlerUtil instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandlerUtil() {
    }

    public static synchronized CrashHandlerUtil getInstance() {
        if (instance == null) {
            instance = new CrashHandlerUtil();
        }
        return instance;
    }

    /**
     * Installs this handler for all threads. Installing it again keeps the first previous
     * handler.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        Log.e(TAG, "Uncaught exception in thread " + thread.getName() + "\n" + writer);
        if (!InterFaceValue.isRelease) {
            FileUtil.printLog(DateUtils.getTodayDateTime() + "   crash in thread " + thread.getName() + "\n" + writer);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
