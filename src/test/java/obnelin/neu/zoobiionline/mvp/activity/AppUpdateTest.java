package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.bean.FunctionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private StubServer server;

    @Before
    public void server() {
        server = startServer();
    }

    @Test
    public void settingsSaysLatestThenANewerReleaseIsOffered() {
        LoginActivity login = loginScreen(0);
        tap(login, R.id.tv_device_login);
        type(login, R.id.edt_account, "868120300000011");
        type(login, R.id.edt_password, "123456");
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = next(login);
        assertNull(dialog(login, "UploadAppDialog"));
        await(() -> !MyApplication.getInstance().getDeviceInfoList().isEmpty());

        tap(home, R.id.btn_function);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FunctionActivity functions = next(home);
        tapFunction(functions, functions.getString(R.string.function_name_11));
        SettingActivity settings = next(functions);

        View update = row(settings, settings.getString(R.string.txt_update_app));
        tap(update);
        await(() -> settings.getString(R.string.txt_latest_version).equals(toast()));

        server.addRelease(71, "3.3.1", 0);
        tap(update);
        await(() -> dialog(settings, "UploadAppDialog") != null);
        Dialog offer = dialog(settings, "UploadAppDialog");
        assertTrue(offer.isShowing());
        assertEquals(settings.getString(R.string.txt_new_version_updated),
                ((TextView) offer.findViewById(R.id.tv_alert)).getText().toString());

        // The next start's map home offers it too.
        Activity later = launch();
        await(() -> dialog(later, "UploadAppDialog") != null);
    }

    private static void tapFunction(FunctionActivity functions, String name) {
        GridView grid = functions.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((FunctionBean) grid.getAdapter().getItem(i)).getName())) {
                try {
                    Thread.sleep(1001); // past the app's double-tap guard
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no function " + name);
    }

    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
