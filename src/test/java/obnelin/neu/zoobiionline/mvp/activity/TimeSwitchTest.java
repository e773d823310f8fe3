package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.view.haibin.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeSwitchTest {
    /** SK1 of the account fleet: no timed switch set yet, a firmware without the restriction. */
    static final String SK1 = "868120300000110";

    @Before
    public void server() {
        startServer();
    }

    /** From the remote switch screen: the timed switch screen once it shows the device's setting. */
    static TimeSwitchActivity open(Activity remote) {
        tap(remote, R.id.ll_time_switch);
        TimeSwitchActivity screen = next(remote);
        await(() -> text(screen, R.id.tv_open_time).contains(":"));
        return screen;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void times(Activity screen, int openHour, int closeHour) {
        for (int[] p : new int[][]{{R.id.picker_open, openHour}, {R.id.picker_close, closeHour}}) {
            TimePicker picker = screen.findViewById(p[0]);
            picker.setHour(p[1]);
            picker.setMinute(0);
        }
    }

    /** Taps the day's cell in the calendar's shown month. */
    static void tapDay(Activity screen, int day) {
        CalendarView calendar = screen.findViewById(R.id.calendarView);
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                if (cell.getText().toString().equals(String.valueOf(day))) {
                    tap(cell);
                    return;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    static List<Integer> days(Activity screen) {
        List<Integer> days = new ArrayList<>();
        for (obnelin.neu.zoobiionline.view.haibin.Calendar c
                : ((CalendarView) screen.findViewById(R.id.calendarView)).getMultiSelectCalendars()) {
            days.add(c.getDay());
        }
        return days;
    }

    /** Taps open or close and confirms; waits for the answer. */
    static void turn(Activity screen, int button) {
        ShadowToast.reset();
        tap(screen, button);
        tap(dialog(screen, "AlertAppDialog").findViewById(R.id.btn_confirm));
        await(() -> toast() != null);
    }

    @Test
    public void timedSwitchEveryDayEveryMonthAndOnDaysOfThisMonth() {
        Activity menu = amapMenu(logIn("fleet", "123456", 1), SK1);
        RemoteSwitchActivity remote = RemoteSwitchTest.open(menu);
        TimeSwitchActivity screen = open(remote);

        times(screen, 8, 22);
        turn(screen, R.id.tv_open);
        assertEquals(screen.getString(R.string.txt_set_success), toast());
        screen.finish();
        returnResult(remote, screen);
        pause(1000);
        tap(remote, R.id.btn_open);
        assertEquals(remote.getString(R.string.txt_remote_switch_error), toast());

        screen = open(remote);
        assertEquals(8, (int) ((TimePicker) screen.findViewById(R.id.picker_open)).getHour());
        assertEquals(22, (int) ((TimePicker) screen.findViewById(R.id.picker_close)).getHour());
        turn(screen, R.id.tv_close);
        tap(screen, R.id.tv_every_month);
        tapDay(screen, 1);
        tapDay(screen, 15);
        turn(screen, R.id.tv_open);
        assertEquals(screen.getString(R.string.txt_set_success), toast());
        screen.finish();

        screen = open(remote);
        assertEquals(List.of(1, 15), days(screen));
        turn(screen, R.id.tv_close);
        tap(screen, R.id.tv_current_month);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        tapDay(screen, today);
        turn(screen, R.id.tv_open);
        assertEquals(screen.getString(R.string.txt_set_success), toast());
        screen.finish();
        assertEquals(List.of(today), days(open(remote)));
    }

    @Test
    public void closeTimeNotAfterOpenTimeAndPastDaysAreRefused() {
        RemoteSwitchActivity remote = RemoteSwitchTest.open(amapMenu(logIn("fleet", "123456", 1), SK1));
        TimeSwitchActivity screen = open(remote);
        times(screen, 22, 8);
        turn(screen, R.id.tv_open);
        assertEquals(screen.getString(R.string.txt_time_switch_error), toast());

        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assumeTrue("no past day in this month on the 1st", today > 1);
        tap(screen, R.id.tv_current_month);
        tapDay(screen, today - 1);
        assertEquals(screen.getString(R.string.txt_current_day), toast());
        assertEquals(List.of(), days(screen));
    }

    @Test
    public void turningOnEveryMonthWithNoDayIsRefused() {
        TimeSwitchActivity screen = open(RemoteSwitchTest.open(amapMenu(logIn("fleet", "123456", 1), SK1)));
        tap(screen, R.id.tv_every_month);
        times(screen, 8, 22);
        turn(screen, R.id.tv_open);
        assertEquals(screen.getString(R.string.txt_select_day), toast());
    }
}
