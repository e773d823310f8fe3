package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collection;

import obnelin.neu.zoobiionline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Map home, on each map type: Back once warns, Back again within 2 s closes the app. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ExitByBackTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "map type {0}")
    public static Collection<Object[]> mapTypes() {
        return Arrays.asList(new Object[][]{{0}, {1}, {2}});
    }

    private final int mapType;

    public ExitByBackTest(int mapType) {
        this.mapType = mapType;
    }

    @Test
    public void backTwiceClosesTheApp() {
        startServer();
        Activity home = logIn("demo", "123456", mapType);
        home.onBackPressed();
        assertEquals(home.getString(R.string.txt_onback_app) + home.getString(R.string.app_name), toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
