package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import com.baidu.mapapi.map.BaiduMap;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.FunctionBean;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.TrackEntity;
import obnelin.neu.zoobiionline.utils.TrackEntryBaidu;
import obnelin.neu.zoobiionline.utils.TrackEntryGoogle;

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

        // A tap on the date bar's calendar icon opens the calendar; it marks the days with track points
        // (the seed's track ran from 600 to 88 minutes ago).
        touch(track.findViewById(R.id.iv_calendar));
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

        // The track: a line through the points, marks at its start and end and at each stop of 10 minutes or more.
        AMap map = amap(track);
        await(() -> !map.getPolylines().isEmpty());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(64, line.size());
        assertEquals("(39.9087,116.3975)", at(line.get(0)));
        assertEquals("(39.911363,116.399062)", at(line.get(63)));
        assertEquals(1, markersAt(map, line.get(0), "基站定位（静止）").size());
        assertEquals(1, markersAt(map, line.get(63), "卫星定位").size());
        List<Marker> parkings = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            if (m.getTitle() != null && m.getTitle().contains("Parking")) parkings.add(m);
        }
        assertEquals(15, parkings.size());

        // A stop's mark tells the distance driven to it, computed from the points before it, and its address,
        // asked over HTTPS: plain HTTP no longer reaches the server stand-in.
        System.clearProperty("http.proxyHost");
        pause();
        map.performMarkerClick(parkings.get(0));
        await(() -> text(track, R.id.marker_snippet).contains("地址:"));
        assertTrue(text(track, R.id.marker_snippet).contains("分段里程：1.09 km"));
        assertTrue(text(track, R.id.marker_snippet).endsWith("地址:中国北京市北京市东城区王府井大街138号南135米"));

        // Play: the marker runs along the line, with time, speed and address of the point passed.
        tap(track, R.id.iv_play);
        Marker moving = null;
        for (Marker m : map.getMarkers()) if (m.getTitle() == null && m.isVisible()) moving = m;
        assertEquals(at(line.get(0)), at(moving.getPosition()));
        later(30_000);
        assertNotEquals(at(line.get(0)), at(moving.getPosition()));
        SeekBar progress = track.findViewById(R.id.seekbar_process);
        assertTrue(progress.getProgress() > 0);
        assertTrue(text(track, R.id.tv_speed).endsWith("km/h"));
        assertTrue(text(track, R.id.tv_address).startsWith("地址:北京市东城区"));
        assertTrue(text(track, R.id.tv_time).startsWith("20"));

        // Pause: it stays.
        tap(track, R.id.iv_play);
        later(100);
        String paused = at(moving.getPosition());
        later(10_000);
        assertEquals(paused, at(moving.getPosition()));

        // The progress bar puts it at 80 % of the track (paused); the speed bar at its fastest runs the rest in a minute.
        progress.setProgress(80);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        later(100);
        Marker seeked = null;
        for (Marker m : map.getMarkers()) if (m.getTitle() == null && m.isVisible()) seeked = m;
        assertEquals(at(line.get(64 * 80 / 100)), at(seeked.getPosition()));
        SeekBar speed = track.findViewById(R.id.seekbar_speed);
        speed.setProgress(speed.getMax());
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        tap(track, R.id.iv_play);
        later(61_000);
        assertEquals(at(line.get(63)), at(seeked.getPosition()));
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, track.findViewById(R.id.rl_address).getVisibility());
    }

    /** The Baidu and Google twins play back on a timer of their own, point by point. */
    @Test
    public void baiduPlaybackStepsOnItsTimer() {
        Activity home = logIn("demo", "123456", 0);
        tapMarker(home, C2);
        tap(home.findViewById(R.id.tv_history_track));
        later(500);
        TrackBaiduActivity track = next(home);
        BaiduMap map = baidu(track);
        await(() -> dialog(track, "AlertAppDialog") != null || map.getMarkers().size() > 2);
        if (dialog(track, "AlertAppDialog") != null) {
            // Run before 10 o'clock the latest day with a track is yesterday: the app offers it.
            tap(dialog(track, "AlertAppDialog").findViewById(R.id.btn_confirm));
            await(() -> map.getMarkers().size() > 2);
        }

        tap(track, R.id.iv_play);
        List<com.baidu.mapapi.map.Marker> markers = map.getMarkers();
        com.baidu.mapapi.map.Marker moving = markers.get(markers.size() - 1);
        String start = at(moving.getPosition());
        for (int i = 0; i < 3; i++) {
            pause();
            later(200);
        }
        assertNotEquals(start, at(moving.getPosition()));
        assertTrue(((SeekBar) track.findViewById(R.id.seekbar_process)).getProgress() > 0);
        assertTrue(text(track, R.id.tv_speed).endsWith("km/h"));

        tap(track, R.id.iv_play);
        later(200);
        String paused = at(moving.getPosition());
        pause();
        later(200);
        assertEquals(paused, at(moving.getPosition()));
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

    @Test
    public void anEntryWithoutCoordinatesIsLeftOut() {
        ProtoTwo.LocationData ok = ProtoTwo.LocationData.newBuilder().setType(ProtoTwo.LocationType.LOCATION_TYPE_1)
                .setLat("39.9000").setLon("116.4000").setAddr("a").setGpsSpeed("10").setTime("2024-01-01 10:00:00").build();
        List<ProtoTwo.LocationData> track = List.of(ok,
                ok.toBuilder().setType(ProtoTwo.LocationType.LOCATION_TYPE_0).setLat("").setLon("").setTime("2024-01-01 10:01:00").build(),
                ok.toBuilder().setLat("39.9010").setTime("2024-01-01 10:02:00").build());
        TrackEntity amap = new TrackEntity();
        amap.parseNetData(track, 0, RuntimeEnvironment.getApplication());
        TrackEntryBaidu baidu = new TrackEntryBaidu();
        baidu.parseNetData(track, 0);
        TrackEntryGoogle google = new TrackEntryGoogle();
        google.parseNetData(track, 0);
        assertEquals(2, amap.getRoutePointList().size());
        assertEquals(2, baidu.getRoutePointList().size());
        assertEquals(2, google.getRoutePointList().size());
    }

    private static List<Marker> markersAt(AMap map, LatLng at, String title) {
        List<Marker> found = new ArrayList<>();
        for (Marker m : map.getMarkers()) if (at(at).equals(at(m.getPosition())) && title.equals(m.getTitle())) found.add(m);
        return found;
    }

    // ---- shared by this tests

    static String at(LatLng p) {
        return "(" + p.latitude + "," + p.longitude + ")";
    }

    static String at(com.baidu.mapapi.model.LatLng p) {
        return "(" + p.latitude + "," + p.longitude + ")";
    }

    /** Past the app's one-second double-tap guard, as a user's next tap would be. */
    static void pause() {
        try {
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper with its clock moved on (the app's delayed steps). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AMap amap(Activity screen) {
        return ((MapView) screen.findViewById(R.id.mapView)).getMap();
    }

    /** On the AMap or Baidu map home: taps the device's marker once the devices are shown (its info window opens). */
    static void tapMarker(Activity home, String imei) {
        if (home instanceof BaiduMapActivity) {
            BaiduMap map = baidu(home);
            com.baidu.mapapi.map.Marker[] found = new com.baidu.mapapi.map.Marker[1];
            await(() -> {
                for (com.baidu.mapapi.map.Marker m : map.getMarkers()) if (imei.equals(m.getTitle())) found[0] = m;
                return found[0] != null;
            });
            pause();
            map.performMarkerClick(found[0]);
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        AMap map = amap(home);
        Marker[] found = new Marker[1];
        await(() -> {
            for (Marker m : map.getMarkers()) if (imei.equals(m.getTitle())) found[0] = m;
            return found[0] != null;
        });
        pause();
        map.performMarkerClick(found[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BaiduMap baidu(Activity screen) {
        return ((com.baidu.mapapi.map.MapView) screen.findViewById(R.id.mapView)).getMap();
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
                pause();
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

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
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
