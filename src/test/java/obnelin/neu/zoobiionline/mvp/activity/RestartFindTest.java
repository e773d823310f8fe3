package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestartFindTest {
    static final String M2 = "868120300000029";
    static final String R1 = "868120300000136";

    @Before
    public void server() {
        startServer();
    }

    /** Taps the confirm button of the app's alert dialog on the screen. */
    static void confirm(Activity activity) {
        tap(dialog(activity, "AlertAppDialog").findViewById(R.id.btn_confirm));
    }

    @Test
    public void restartsAndFindsAnM2ButNotTwiceInAMinute() {
        Activity menu = amapMenu(logIn("demo", "123456", 1), M2);
        assertNull(openFunction(menu, 10));
        confirm(menu);
        String restarted = menu.getString(R.string.txt_operation_success);
        await(() -> restarted.equals(toast()));

        openFunction(menu, 13);
        confirm(menu);
        String found = menu.getString(R.string.txt_looking_for_equipment_success);
        await(() -> found.equals(toast()));

        openFunction(menu, 13);
        confirm(menu);
        assertEquals(menu.getString(R.string.txt_looking_for_equipment_error), toast());
    }

    @Test
    public void aSleepingR1IsNotRestarted() {
        LoginActivity login = loginScreen(1);
        tap(login, R.id.tv_device_login);
        type(login, R.id.edt_account, R1);
        type(login, R.id.edt_password, "123456");
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = next(login);
        await(() -> !MapHome.of(home, 1).markers().isEmpty());
        tap(home, R.id.btn_function);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity menu = next(home);

        openFunction(menu, 10);
        assertEquals(menu.getString(R.string.txt_static_function_hint), toast());
        assertNull(dialog(menu, "AlertAppDialog"));
    }
}
