package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.FunctionBean;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionMenuTest {
    static final String C2 = "868120300000011";
    static final String M2 = "868120300000029";
    static final String A7_P = "868120300000037";

    @Before
    public void server() {
        startServer();
    }

    /** Taps the device's marker, then the function button; returns the menu it opens. */
    static FunctionActivity menu(MapHome home, String imei) {
        await(() -> home.markers().containsKey(imei));
        home.tapMarker(imei);
        tap(home.home, R.id.btn_function);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return next(home.home);
    }

    /** The menu's items (FunctionBean ids) in grid order. */
    static List<Integer> items(Activity menu) {
        GridView grid = menu.findViewById(R.id.gridView);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((FunctionBean) grid.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void eachDeviceTypeGetsItsOwnMenuUnderTheBannersPlace() {
        MapHome home = MapHome.logIn("demo", "123456", 1);

        FunctionActivity c2 = menu(home, C2);
        assertEquals("C2京A001", c2.getTitle().toString());
        assertEquals(Arrays.asList(0, 2, 3, 4, 14, 7, 8, 11), items(c2));
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout banner = c2.findViewById(R.id.ad_container);
        assertEquals(0, banner.getChildCount());

        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13), items(menu(home, M2)));
        assertEquals(Arrays.asList(0, 2, 3, 4, 5, 7, 8, 9, 10, 11, 15), items(menu(home, A7_P)));
    }

    /** The menu for a device as the server describes it, selected as the map home does. */
    static FunctionActivity menu(String type, int state, int mode, String version) {
        AccountUtils.setDeviceData(ProtoOne.DeviceInfo.newBuilder().setImei("868120300000999").setNumber(type)
                .setDevType(type).setState(state).setMode(mode).setVersion(version).build());
        return Robolectric.buildActivity(FunctionActivity.class).setup().get();
    }

    @Test
    public void typesFirmwareStatesAndModesGateTheMenu() {
        // Firmware from 2020-09-16 on takes recording (1) from D5 and D5S; D5 sets its location mode
        // (5) by mode, D5S by interval; neither switches remotely (6).
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11), items(menu("D5", 0, 1, "D5_V1.0 2019-08-01 10:00:00")));
        assertEquals(Arrays.asList(0, 2, 3, 4, 5, 7, 8, 9, 10, 11), items(menu("D5", 0, 1, "D5_V1.2 2021-05-01 10:00:00")));
        assertEquals(Arrays.asList(0, 2, 3, 4, 5, 7, 8, 9, 10, 11), items(menu("D5S", 1, 1, "D5S_V1.0 2020-09-16 00:00:00")));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), items(menu("SK1", 1, 1, "")));
        assertEquals(Arrays.asList(0, 2, 3, 4, 5, 7, 8, 9, 10, 11, 15), items(menu("a9s", 2, 3, "")));

        // States and modes decide what a tap does: an offline M2 is not restarted, a sleeping one
        // is asked about, and in mode 8 its track is refused.
        FunctionActivity offline = menu("M2", 0, 1, "");
        assertNull(openFunction(offline, 10));
        assertEquals(offline.getString(R.string.txt_device_offline), toast());
        FunctionActivity sleeping = menu("M2", 2, 8, "");
        assertNull(openFunction(sleeping, 10));
        assertEquals(sleeping.getString(R.string.txt_restart_hint),
                ((TextView) dialog(sleeping, "AlertAppDialog").findViewById(R.id.tv_alert)).getText().toString());
        assertNull(openFunction(sleeping, 4));
        assertEquals(sleeping.getString(R.string.txt_mode_not_track), toast());
    }

    @Test
    public void noDeviceSelectedOpensNoMenu() {
        Activity home = logIn("demo", "123456", 1);
        await(() -> !MapHome.of(home, 1).markers().isEmpty());
        tap(home, R.id.btn_function);
        assertEquals(home.getString(R.string.txt_please_device_two), toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(home).peekNextStartedActivity());
    }
}
