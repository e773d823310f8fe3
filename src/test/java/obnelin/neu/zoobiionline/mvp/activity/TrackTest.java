package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.FunctionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    static final String C2 = "868120300000011";

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void trackOfTheDaysWithDataDrawnAndPlayedBack() {
        Activity home = logIn("demo", "123456", 1);
        tapMarker(home, C2);
        tap(home.findViewById(R.id.tv_history_track));
        later(500);
        TrackAmapActivity track = next(home);
        await(() -> !text(track, R.id.tv_data).isEmpty());

        // The calendar marks the days with track points (the seed's track ran from 600 to 88 minutes ago).
        tap(track, R.id.ll_data);
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar first = daysAgo(600);
        Calendar last = daysAgo(88);
        List<String> marked = new ArrayList<>();
        int mark = track.getResources().getColor(R.color.color_00A7FF);
        for (TextView cell : cells(calendar.getContentView().findViewById(R.id.calendarView))) {
            if (cell.getCurrentTextColor() == mark) marked.add(cell.getText().toString());
        }
        List<String> expected = new ArrayList<>();
        expected.add(String.valueOf(first.get(Calendar.DAY_OF_MONTH)));
        if (first.get(Calendar.DAY_OF_MONTH) != last.get(Calendar.DAY_OF_MONTH)) expected.add(String.valueOf(last.get(Calendar.DAY_OF_MONTH)));
        assertEquals(expected, marked);
        for (String day : expected) tap(cell(calendar.getContentView().findViewById(R.id.calendarView), day));
        tap(calendar.getContentView().findViewById(R.id.btn_confirm));

        AMap map = amap(track);
        await(() -> !map.getPolylines().isEmpty());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        System.out.println("line " + line.size() + " " + line.get(0) + " " + line.get(line.size() - 1));
        List<Marker> parkings = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            System.out.println("marker " + m.getTitle() + " " + m.getPosition() + " " + m.getObject());
            if (m.getTitle() != null && m.getTitle().contains("Parking")) parkings.add(m);
        }
        assertTrue(parkings.size() > 0);

        // A parking mark tells the distance driven to it, computed from the points before it.
        try {
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        map.performMarkerClick(parkings.get(0));
        await(() -> text(track, R.id.marker_snippet).contains("地址"));
        System.out.println("snippet " + text(track, R.id.marker_snippet));

        // Play: the marker moves along the track; pause: it stops; the progress bar moves it on.
        tap(track, R.id.iv_play);
        Marker moving = null;
        for (Marker m : map.getMarkers()) if (m.getTitle() == null && m.isVisible()) moving = m;
        assertNotNull(moving);
        LatLng start = moving.getPosition();
        later(30_000);
        LatLng played = moving.getPosition();
        assertNotEquals(start, played);
        SeekBar progress = track.findViewById(R.id.seekbar_process);
        System.out.println("progress " + progress.getProgress() + " time " + text(track, R.id.tv_time) + " " + text(track, R.id.tv_speed) + " " + text(track, R.id.tv_address));
        assertTrue(progress.getProgress() > 0);
        tap(track, R.id.iv_play);
        later(1_000);
        LatLng paused = moving.getPosition();
        later(10_000);
        assertEquals(paused, moving.getPosition());
        progress.setProgress(80);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        System.out.println("seek " + map.getMarkers().size());
    }

    @Test
    public void endTimeNotAfterTheStartIsRefused() {
        Activity home = logIn("demo", "123456", 1);
        tapMarker(home, C2);
        tap(home.findViewById(R.id.tv_history_track));
        later(500);
        TrackAmapActivity track = next(home);
        await(() -> !text(track, R.id.tv_data).isEmpty());
        tap(track, R.id.ll_start_end_time);
        Dialog times = ShadowDialog.getLatestDialog();
        ((TimePicker) times.findViewById(R.id.id_start)).setHour(10);
        ((TimePicker) times.findViewById(R.id.id_end)).setHour(9);
        tap(times.findViewById(R.id.id_confirm));
        assertEquals(track.getString(R.string.txt_end_gt_start), toast());
        assertTrue(times.isShowing());
    }

    // ---- shared by this tests

    /** Runs the main looper with its clock moved on (the app's delayed steps). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AMap amap(Activity screen) {
        return ((MapView) screen.findViewById(R.id.mapView)).getMap();
    }

    /** On the AMap home: taps the device's marker once the devices are shown (its info window opens). */
    static void tapMarker(Activity home, String imei) {
        AMap map = amap(home);
        Marker[] found = new Marker[1];
        await(() -> {
            for (Marker m : map.getMarkers()) if (imei.equals(m.getTitle())) found[0] = m;
            return found[0] != null;
        });
        try {
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        map.performMarkerClick(found[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the AMap home: the device's function menu. */
    static FunctionActivity functionMenu(Activity home, String imei) {
        tapMarker(home, imei);
        tap(home, R.id.btn_function);
        later(500);
        return next(home);
    }

    /** Taps the menu item with this FunctionBean id. */
    static void tapFunction(FunctionActivity menu, int id) {
        GridView grid = menu.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((FunctionBean) grid.getAdapter().getItem(i)).getId() == id) {
                try {
                    Thread.sleep(1001);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                grid.performItemClick(grid.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no function " + id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Calendar daysAgo(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutes);
        return c;
    }

    private static List<TextView> cells(View v) {
        List<TextView> cells = new ArrayList<>();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells.addAll(cells(((ViewGroup) v).getChildAt(i)));
        } else if (v instanceof TextView && v.isClickable() && !((TextView) v).getText().toString().isEmpty()) {
            cells.add((TextView) v);
        }
        return cells;
    }

    private static TextView cell(View calendar, String day) {
        for (TextView c : cells(calendar)) if (c.getText().toString().equals(day)) return c;
        throw new AssertionError("no day " + day);
    }
}
