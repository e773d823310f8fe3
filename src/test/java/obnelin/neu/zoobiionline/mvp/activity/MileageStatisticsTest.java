package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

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
    public void mileageAndAlarmsOfTheLastDay() {
        MileageStatisticsActivity screen = amapFunction(logIn("demo", "123456", 1), A7_P, 9);
        await(() -> !text(screen, R.id.tv_mileage_statistics).isEmpty());
        System.out.println("today: " + text(screen, R.id.tv_mileage_statistics) + " " + text(screen, R.id.tv_alarm_number));

        pickRange(screen, System.currentTimeMillis() - 24 * 3600_000L);
        tap(screen, R.id.btn_statistics);
        await(() -> text(screen, R.id.tv_alarm_number).equals("2次"));
        assertEquals("2次", text(screen, R.id.tv_speed_alarm_number));
        assertEquals("xx", text(screen, R.id.tv_mileage_statistics));
    }

    @Test
    public void rangeLongerThanSevenDaysIsRefused() {
        MileageStatisticsActivity screen = amapFunction(logIn("demo", "123456", 1), A7_P, 9);
        await(() -> !text(screen, R.id.tv_mileage_statistics).isEmpty());
        pickRange(screen, System.currentTimeMillis() - 8 * 24 * 3600_000L);
        tap(screen, R.id.btn_statistics);
        assertEquals(screen.getString(R.string.txt_mileage_statistics_data_error), toast());
    }

    /** Opens the time range menu, sets the start picker and confirms (end: now, as the popup offers). */
    private static void pickRange(Activity screen, long start) {
        shadowOf(screen).clickMenuItem(R.id.item);
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DateTimePicker) popup.getContentView().findViewById(R.id.picker_track_popup_start)).setDate(start);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(popup.getContentView().findViewById(R.id.btn_popup_track_pick_positive));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
