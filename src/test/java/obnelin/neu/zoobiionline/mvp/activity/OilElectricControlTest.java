package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OilElectricControlTest {
    static final String A7_P = "868120300000037";
    static final String A9S = "868120300000045";
    /** A9_P of the account fleet. */
    static final String A9_P = "868120300000128";

    private StubServer server;

    @Before
    public void server() {
        server = startServer();
    }

    /** Taps the action (0 set password, 1 cut, 2 restore), types the relay password and confirms. */
    static void action(Activity screen, int position, String password) {
        GridView grid = screen.findViewById(R.id.gridView);
        pause(1001);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        pause(0);
        Dialog dialog = dialog(screen, "OilElectricPasswordDialog");
        ((EditText) dialog.findViewById(R.id.edt_password)).setText(password);
        ShadowToast.reset();
        tap(dialog.findViewById(R.id.btn_confirm));
    }

    static String answer(Activity screen, int position, String password) {
        action(screen, position, password);
        await(() -> toast() != null);
        return toast();
    }

    @Test
    public void relayPasswordThenCutAndRestoreOilAndPower() {
        OilElectricControlActivity screen = openFunction(amapMenu(logIn("fleet", "123456", 1), A9_P), 15);
        assertEquals(screen.getString(R.string.txt_set_password_success), answer(screen, 0, "666666"));
        assertEquals(screen.getString(R.string.txt_shutdown_success), answer(screen, 1, "666666"));
        assertEquals(screen.getString(R.string.txt_reset_success), answer(screen, 2, "666666"));
    }

    @Test
    public void offlineDeviceIsRefusedAndAnEmptyPasswordIsAskedAgain() {
        server.setDeviceState(A7_P, 0);
        Activity home = logIn("demo", "123456", 1);
        Activity menu = amapMenu(home, A7_P);
        assertNull(openFunction(menu, 15));
        assertEquals(menu.getString(R.string.txt_device_offline), toast());

        // A sleeping device's screen opens.
        OilElectricControlActivity screen = openFunction(amapMenu(home, A9S), 15);
        assertNotNull(screen);
        action(screen, 1, "");
        assertEquals(screen.getString(R.string.txt_edit_password_hint), toast());
        assertNotNull(dialog(screen, "OilElectricPasswordDialog"));
    }
}
