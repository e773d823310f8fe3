package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationModeTest {
    static final String SK1 = "868120300000110";
    static final String M2 = "868120300000029";

    @Before
    public void server() {
        startServer();
    }

    /** Opens the location mode screen from the menu and waits until it shows the device's modes. */
    static LocationModeActivity open(Activity menu) {
        LocationModeActivity screen = openFunction(menu, 5);
        await(() -> screen.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The mode rows as shown: title, with "*" before the selected one. */
    static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name);
            boolean selected = name.getCurrentTextColor() == screen.getResources().getColor(R.color.color_FFFFFF);
            rows.add((selected ? "*" : "") + name.getText());
        }
        return rows;
    }

    static void tapRow(Activity screen, int position) {
        rows(screen);
        tap(((RecyclerView) screen.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView);
    }

    static void confirmAlert(Activity screen) {
        tap(dialog(screen, "AlertAppDialog").findViewById(R.id.btn_confirm));
    }

    static void pickDuration(Activity screen, int position) {
        ListView list = dialog(screen, "SelectModelLongDialog").findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        tapItem(list, position);
    }

    static void submit(Activity screen) {
        tap(screen, R.id.btn_confirm);
        await(() -> screen.getString(R.string.txt_set_success).equals(toast()));
        org.robolectric.shadows.ShadowToast.reset();
    }

    @Test
    public void timedAndPowerSavingModesAreSavedAndTheNextOpenShowsThem() {
        Activity menu = amapMenu(logIn("fleet", "123456", 1), SK1);
        LocationModeActivity screen = open(menu);
        String normal = screen.getString(R.string.txt_location_mode_1);
        String saving = screen.getString(R.string.txt_location_mode_4);
        String timed = screen.getString(R.string.txt_location_mode_3);
        assertEquals(List.of("*" + normal, saving, timed), rows(screen));

        tapRow(screen, 2);
        Dialog time = dialog(screen, "SelectTimeDialog");
        ((TimePicker) time.findViewById(R.id.time_picker)).setHour(22);
        ((TimePicker) time.findViewById(R.id.time_picker)).setMinute(30);
        tap(time.findViewById(R.id.tv_confirm));
        confirmAlert(screen);
        assertEquals(List.of(normal, saving, "*" + timed + "(22:30)"), rows(screen));
        submit(screen);

        screen.finish();
        screen = open(menu);
        assertEquals(List.of(normal, saving, "*" + timed + "(22:30)"), rows(screen));

        tapRow(screen, 1);
        pickDuration(screen, 1);
        assertEquals(List.of(normal, "*" + saving + " (60" + screen.getString(R.string.txt_second) + ")", timed + "(22:30)"),
                rows(screen));
        submit(screen);

        screen.finish();
        screen = open(menu);
        assertEquals("*" + saving + " (60" + screen.getString(R.string.txt_second) + ")", rows(screen).get(1));

        tapRow(screen, 0);
        submit(screen);
        screen.finish();
        assertEquals("*" + normal, rows(open(menu)).get(0));
    }

    @Test
    public void rollCallModeOnASuperPowerModel() {
        Activity menu = amapMenu(logIn("demo", "123456", 1), M2);
        LocationModeActivity screen = open(menu);
        String rollCall = screen.getString(R.string.txt_location_mode_5);
        assertEquals(List.of("*" + screen.getString(R.string.txt_location_mode_1),
                screen.getString(R.string.txt_location_mode_4), rollCall), rows(screen));

        tapRow(screen, 2);
        confirmAlert(screen);
        submit(screen);

        screen.finish();
        assertEquals("*" + rollCall, rows(open(menu)).get(2));
    }

    @Test
    public void powerSavingModeNeedsADuration() {
        LocationModeActivity screen = open(amapMenu(logIn("demo", "123456", 1), M2));
        tapRow(screen, 1);
        tap(dialog(screen, "SelectModelLongDialog").findViewById(R.id.tv_cancel));
        tap(screen, R.id.btn_confirm);
        assertEquals(screen.getString(R.string.txt_select_power_saving_long), toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(screen, "SelectModelLongDialog"));
    }

    @Test
    public void aTimeWhoseConfirmationIsCancelledIsNotSent() {
        Activity menu = amapMenu(logIn("fleet", "123456", 1), SK1);
        LocationModeActivity screen = open(menu);
        String timed = "*" + screen.getString(R.string.txt_location_mode_3) + "(22:30)";
        // 22:30 picked, confirmed and saved; then 23:15 picked, its confirmation cancelled, and saved.
        for (int[] pick : new int[][]{{22, 30, R.id.btn_confirm}, {23, 15, R.id.btn_cancel}}) {
            tapRow(screen, 2);
            TimePicker picker = dialog(screen, "SelectTimeDialog").findViewById(R.id.time_picker);
            picker.setHour(pick[0]);
            picker.setMinute(pick[1]);
            tap(dialog(screen, "SelectTimeDialog").findViewById(R.id.tv_confirm));
            tap(dialog(screen, "AlertAppDialog").findViewById(pick[2]));
            submit(screen);
        }
        assertEquals(timed, rows(screen).get(2));
        screen.finish();
        assertEquals(timed, rows(open(menu)).get(2));
    }
}
