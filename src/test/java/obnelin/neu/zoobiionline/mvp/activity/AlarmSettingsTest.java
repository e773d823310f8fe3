package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    private static final String M2 = "868120300000029";
    private static final String A7_P = "868120300000037";

    @Before
    public void server() {
        startServer();
    }

    /** The alarm list of the device, from the function menu of the map home. */
    static Activity alarms(Activity home, String imei) {
        Activity screen = amapFunction(home, imei, 3);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** Taps the alarm settings bar; returns the settings dialog once the device's values came. */
    static Dialog settings(Activity screen) {
        tap(screen, R.id.ll_alarm_set);
        await(() -> dialog(screen, "AlarmSetDialog") != null);
        return dialog(screen, "AlarmSetDialog");
    }

    /** The rows the dialog shows, and each switch shown on as "name+" (sensitivity: its level; speed: its value). */
    static String shown(Dialog d) {
        StringBuilder sb = new StringBuilder();
        int[] rows = {R.id.rl_shake, R.id.rl_sensitivity, R.id.rl_speed, R.id.rl_speed_value, R.id.rl_device_off,
                R.id.rl_low_power, R.id.rl_sounds_witch, R.id.rl_indicator_light};
        int[] icons = {R.id.iv_shake, R.id.iv_sensitivity, R.id.iv_speed, 0, R.id.iv_device_off,
                R.id.iv_low_power, R.id.iv_sounds_witch, R.id.iv_indicator_light};
        String[] names = {"shake", "sensitivity", "speed", "", "off", "low", "sound", "light"};
        for (int i = 0; i < rows.length; i++) {
            if (d.findViewById(rows[i]).getVisibility() != View.VISIBLE) continue;
            if (icons[i] == 0) {
                sb.append(((TextView) d.findViewById(R.id.edt_speed)).getText()).append(' ');
                continue;
            }
            int icon = shadowOf(((ImageView) d.findViewById(icons[i])).getDrawable()).getCreatedFromResId();
            sb.append(names[i]).append(icon == R.drawable.icon_audio_switch_on ? "+"
                    : icon == R.drawable.icon_sence_high ? ":high" : icon == R.drawable.icon_sence_middle ? ":middle"
                    : icon == R.drawable.icon_sence_lower ? ":low" : "").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void changedSettingsAreSavedAndShownNextTime() {
        Activity home = logIn("demo", "123456", 1);
        Activity screen = alarms(home, M2);
        Dialog d = settings(screen);
        assertEquals("shake speed low+ sound light+", shown(d));
        tap(d.findViewById(R.id.iv_shake));
        tap(d.findViewById(R.id.iv_sensitivity));
        tap(d.findViewById(R.id.iv_speed));
        assertEquals("shake+ sensitivity:high speed+ 120 low+ sound light+", shown(d));
        type(d, R.id.edt_speed, "100");
        tap(d.findViewById(R.id.iv_low_power));
        tap(d.findViewById(R.id.iv_sounds_witch));
        tap(d.findViewById(R.id.iv_indicator_light));
        tap(d.findViewById(R.id.btn_save_set));
        await(() -> screen.getString(R.string.txt_set_success).equals(toast()));
        assertEquals("shake+ sensitivity:high speed+ 100 low sound+ light", shown(settings(screen)));

        // Power-off where the type offers it; the values not changed stay as they were.
        screen.finish();
        Activity a7 = alarms(home, A7_P);
        d = settings(a7);
        assertEquals("shake+ sensitivity:high speed+ 100 off+ low+ light", shown(d));
        tap(d.findViewById(R.id.iv_device_off));
        tap(d.findViewById(R.id.btn_save_set));
        await(() -> a7.getString(R.string.txt_set_success).equals(toast()));
        assertEquals("shake+ sensitivity:high speed+ 100 off low+ light", shown(settings(a7)));
    }

    @Test
    public void speedMustBeGivenWithinTenToOneHundredNinety() {
        Activity screen = alarms(logIn("demo", "123456", 1), A7_P);
        Dialog d = settings(screen);
        for (String speed : new String[]{"9", "191"}) {
            type(d, R.id.edt_speed, speed);
            tap(d.findViewById(R.id.btn_save_set));
            assertEquals(screen.getString(R.string.txt_speed_limit), toast());
        }
        type(d, R.id.edt_speed, "");
        tap(d.findViewById(R.id.btn_save_set));
        assertEquals(screen.getString(R.string.txt_edit_alarm_speed), toast());
        assertTrue(d.isShowing());
    }

    @Test
    public void theSettingsDialogSurvivesRecreation() {
        Activity screen = alarms(logIn("demo", "123456", 1), M2);
        settings(screen);
        Activity again = controller(screen).recreate().get();
        assertEquals("shake speed low+ sound light+", shown(dialog(again, "AlarmSetDialog")));
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }
}
