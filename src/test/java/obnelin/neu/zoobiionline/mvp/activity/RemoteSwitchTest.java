package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteSwitchTest {
    /** SK1 of the account fleet: its SIM has one SMS left. */
    static final String SK1 = "868120300000110";

    @Before
    public void server() {
        startServer();
    }

    /** Opens the screen from the menu and lets it fetch the timer switch, location mode and SIM. */
    static RemoteSwitchActivity open(Activity menu) {
        RemoteSwitchActivity screen = openFunction(menu, 6);
        pause(1500);
        return screen;
    }

    /** Taps the button and confirms; returns the toast the answer brings. */
    static String command(Activity screen, int button) {
        tap(screen, button);
        assertEquals(screen.getString(button == R.id.btn_open ? R.string.txt_open_confirm : R.string.txt_close_confirm),
                text(dialog(screen, "AlertAppDialog"), R.id.tv_alert));
        ShadowToast.reset();
        tap(dialog(screen, "AlertAppDialog").findViewById(R.id.btn_confirm));
        await(() -> toast() != null);
        return toast();
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void powerOnBySmsToTheSimsNumber() {
        RemoteSwitchActivity screen = open(amapMenu(logIn("fleet", "123456", 1), SK1));
        assertEquals(screen.getString(R.string.txt_set_success), command(screen, R.id.btn_open));
    }

    @Test
    public void secondCommandWithinAMinuteAndNoSmsLeftAreRefused() {
        Activity menu = amapMenu(logIn("fleet", "123456", 1), SK1);
        RemoteSwitchActivity screen = open(menu);
        assertEquals(screen.getString(R.string.txt_set_success), command(screen, R.id.btn_close));
        assertEquals(screen.getString(R.string.txt_close_open_minuter), command(screen, R.id.btn_open));

        screen.finish();
        RemoteSwitchActivity again = open(menu);
        tap(again, R.id.btn_open);
        assertEquals(again.getString(R.string.txt_sms_count), toast());
        assertNull(dialog(again, "AlertAppDialog"));
    }
}
