package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealTimeLocationTest {
    static final String A7_P = "868120300000037";

    @Before
    public void server() {
        startServer();
    }

    /** Opens the screen from the menu and waits until it shows the device's interval. */
    static RealTimeLocationActivity open(Activity menu) {
        RealTimeLocationActivity screen = openFunction(menu, 5);
        await(() -> !value(screen).isEmpty());
        return screen;
    }

    static String value(Activity screen) {
        return ((TextView) screen.findViewById(R.id.edt_number)).getText().toString();
    }

    static boolean checked(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.icon_check;
    }

    @Test
    public void intervalByDistanceIsSavedAndTheNextOpenShowsIt() {
        Activity menu = amapMenu(logIn("demo", "123456", 1), A7_P);
        RealTimeLocationActivity screen = open(menu);
        assertEquals("30", value(screen));
        assertEquals(true, checked(screen, R.id.iv_timing));

        tap(screen, R.id.ll_distance);
        assertEquals("", value(screen));
        type(screen, R.id.edt_number, "500");
        tap(screen, R.id.btn_save);
        await(() -> screen.getString(R.string.txt_set_success).equals(toast()));

        screen.finish();
        RealTimeLocationActivity again = open(menu);
        assertEquals("500", value(again));
        assertEquals(true, checked(again, R.id.iv_distance));
        assertEquals(false, checked(again, R.id.iv_timing));
    }

    @Test
    public void valuesOutsideTheModesRangeAreRefused() {
        RealTimeLocationActivity screen = open(amapMenu(logIn("demo", "123456", 1), A7_P));
        type(screen, R.id.edt_number, "5");
        tap(screen, R.id.btn_save);
        assertEquals(screen.getString(R.string.txt_input_10_120), toast());

        tap(screen, R.id.ll_distance);
        type(screen, R.id.edt_number, "1500");
        tap(screen, R.id.btn_save);
        assertEquals(screen.getString(R.string.txt_input_200_1000), toast());
    }
}
