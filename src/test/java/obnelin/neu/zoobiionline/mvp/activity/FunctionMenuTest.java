package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.FunctionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
