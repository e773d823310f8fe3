package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.view.DateTimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MileageStatisticsTest {

    private static final String A7_P = "868120300000037";

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void mileageAndAlarmsOfTheLastHours() {
        // The seed's A7_P drove from 540 to 92 minutes ago (13.33 km) and sped at 400 and 200 minutes ago.
        MileageStatisticsActivity screen = open();
        pickRange(screen, System.currentTimeMillis() - 290 * 60_000L);
        tap(screen, R.id.btn_statistics);
        await(() -> text(screen, R.id.tv_alarm_number).equals("1次"));
        assertEquals("1次", text(screen, R.id.tv_speed_alarm_number));
        await(() -> text(screen, R.id.tv_mileage_statistics).equals("7.31km"));
    }

    @Test
    public void rangeLongerThanSevenDaysIsRefused() {
        MileageStatisticsActivity screen = open();
        pickRange(screen, System.currentTimeMillis() - 8 * 24 * 3600_000L);
        tap(screen, R.id.btn_statistics);
        assertEquals(screen.getString(R.string.txt_mileage_statistics_data_error), toast());
    }

    /** From the start: the A7_P device's function menu on the AMap home, then mileage statistics (of today so far). */
    private static MileageStatisticsActivity open() {
        FunctionActivity menu = TrackTest.functionMenu(logIn("demo", "123456", 1), A7_P);
        TrackTest.tapFunction(menu, 9);
        MileageStatisticsActivity screen = next(menu);
        await(() -> !text(screen, R.id.tv_mileage_statistics).isEmpty() && !text(screen, R.id.tv_alarm_number).isEmpty());
        return screen;
    }

    /** Opens the time range menu, sets the start picker and confirms (end: now, as the popup offers). */
    private static void pickRange(Activity screen, long start) {
        shadowOf(screen).clickMenuItem(R.id.item);
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DateTimePicker) popup.getContentView().findViewById(R.id.picker_track_popup_start)).setDate(start);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(popup.getContentView().findViewById(R.id.btn_popup_track_pick_positive));
    }

    private static String text(Activity a, int id) {
        return TrackTest.text(a, id);
    }
}
