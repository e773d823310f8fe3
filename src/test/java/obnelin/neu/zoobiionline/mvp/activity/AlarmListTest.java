package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.view.DateTimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    static final String C2 = "868120300000011";
    private static final long HOUR = 3600_000L;

    @Before
    public void server() {
        startServer();
    }

    /** The alarm list of the device picked on the map, opened from its function menu; waits for its first load. */
    static AlarmActivity alarms() {
        AlarmActivity screen = amapFunction(logIn("demo", "123456", 1), C2, 3);
        awaitLoaded();
        return screen;
    }

    static void awaitLoaded() {
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alarmsOfTheLastDayShowAndOneIsDeleted() {
        AlarmActivity screen = alarms();
        pickRange(screen, System.currentTimeMillis() - 24 * HOUR, 0);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 4);
        // Newest first: fence in, shake, overspeed, fence out.
        assertEquals("报警：进围栏报警(围栏名称:公司)", row(list, 0, R.id.tv_alarm));
        assertEquals("位置：北京市东城区王府井大街138号", row(list, 0, R.id.tv_location));
        assertEquals("设备名称：C2京A001", row(list, 0, R.id.tv_name));
        assertEquals("报警：震动报警", row(list, 1, R.id.tv_alarm));
        assertEquals("报警：超速报警", row(list, 2, R.id.tv_alarm));
        assertEquals("速度：86km/h", row(list, 2, R.id.tv_speed));
        assertTrue(row(list, 2, R.id.tv_time).matches("时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("报警：出围栏报警(围栏名称:公司)", row(list, 3, R.id.tv_alarm));

        // Coordinates are offered for a look-up; the tap shows the place.
        assertEquals("位置：116.434500,39.908900，点击查看详情", row(list, 2, R.id.tv_location));
        tap(rowView(list, 2, R.id.tv_location));
        shadowOf(Looper.getMainLooper()).idle();
        String place = row(list, 2, R.id.tv_location);
        assertTrue(place, place.startsWith("位置：北京市") && !place.contains("116.4345"));

        tap(rowView(list, 1, R.id.iv_delete));
        tap(dialog(screen, "AlertAppDialog").findViewById(R.id.btn_confirm));
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(screen.getString(R.string.txt_delete_success), toast());
        assertEquals("报警：超速报警", row(list, 1, R.id.tv_alarm));

        // The server no longer has it.
        pickRange(screen, System.currentTimeMillis() - 24 * HOUR, 0);
        awaitLoaded();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void rangeEndingBeforeItsStartOrAfterNowIsRefused() {
        AlarmActivity screen = alarms();
        PopupWindow popup = pickRange(screen, System.currentTimeMillis() - 2 * HOUR, -3 * HOUR);
        assertEquals(screen.getString(R.string.txt_begin_gt_end), toast());
        assertTrue(popup.isShowing());

        ((DateTimePicker) popup.getContentView().findViewById(R.id.picker_track_popup_end))
                .setDate(System.currentTimeMillis() + 2 * HOUR);
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup.getContentView().findViewById(R.id.btn_popup_track_pick_positive));
        assertEquals(screen.getString(R.string.txt_end_gt_current), toast());
        assertTrue(popup.isShowing());
    }

    @Test
    public void aPullToRefreshOutsideChinaShowsTheSameAlarms() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            AlarmActivity screen = alarms();
            pickRange(screen, System.currentTimeMillis() - 24 * HOUR, 0);
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            await(() -> list.getAdapter().getItemCount() == 4);

            // A pull-to-refresh: the layout calls its listener when its spinner has settled (not animated here).
            SwipeRefreshLayout pull = screen.findViewById(R.id.srl_view);
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            pull.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
            await(() -> !pull.isRefreshing());
            assertEquals(4, list.getAdapter().getItemCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Opens the time range from the title bar's menu, sets the start (and the end this far from now,
     * when not 0; else the popup's own end, now) and confirms. Returns the popup.
     */
    static PopupWindow pickRange(Activity screen, long start, long endFromNow) {
        shadowOf(screen).clickMenuItem(R.id.item);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DateTimePicker) popup.getContentView().findViewById(R.id.picker_track_popup_start)).setDate(start);
        if (endFromNow != 0) {
            ((DateTimePicker) popup.getContentView().findViewById(R.id.picker_track_popup_end))
                    .setDate(System.currentTimeMillis() + endFromNow);
        }
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup.getContentView().findViewById(R.id.btn_popup_track_pick_positive));
        return popup;
    }

    /** A row's text as shown, scrolled into view. */
    static String row(RecyclerView list, int position, int id) {
        return ((TextView) rowView(list, position, id)).getText().toString();
    }

    static View rowView(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
