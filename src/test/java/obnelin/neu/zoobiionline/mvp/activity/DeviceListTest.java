package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void groupsAndStateFiltersThenPickADevice() {
        BaiduMapActivity home = homeWithMarkers(6);
        DeviceListActivity list = deviceList(home);
        assertEquals("全部：6", text(list, R.id.tv_all));
        assertEquals("在线：4", text(list, R.id.tv_online));
        assertEquals("静止：1", text(list, R.id.tv_speed));
        assertEquals("离线：1", text(list, R.id.tv_offline));
        assertEquals(List.of("默认分组(4)", "上海车队(2)"), rows(list));

        tap(list, R.id.tv_online);
        assertEquals(List.of("默认分组(3)", "上海车队(1)"), rows(list));
        open(list, "上海车队");
        assertEquals(List.of("默认分组(3)", "上海车队(1)", "A7_P货车 在线"), rows(list));

        tap(list, R.id.tv_all);
        open(list, "上海车队");
        assertEquals(List.of("默认分组(4)", "上海车队(2)", "A7_P货车 在线", "A9S商务车 静止"), rows(list));
        tap(row(list, "A9S商务车").findViewById(R.id.rl_device_info));
        returnResult(home, list);
        assertEquals("A9S商务车", text(home, R.id.tv_title_name));
    }

    /** The map home after an account login on the Baidu map, once its devices' markers are drawn. */
    static BaiduMapActivity homeWithMarkers(int markers) {
        return homeWithMarkers(0, markers);
    }

    /** The same on the chosen map: 0 Baidu, 1 AMap. */
    static <T extends Activity> T homeWithMarkers(int mapType, int markers) {
        T home = logIn("demo", "123456", mapType);
        await(() -> markers(home).size() == markers);
        return home;
    }

    /** The IMEIs (titles) of the markers on the home's map. */
    static List<String> markers(Activity home) {
        List<String> imeis = new ArrayList<>();
        if (home instanceof BaiduMapActivity) {
            for (com.baidu.mapapi.map.Marker m : ((MapView) home.findViewById(R.id.mapView)).getMap().getMarkers()) {
                imeis.add(m.getTitle());
            }
        } else {
            for (com.amap.api.maps.model.Marker m
                    : ((com.amap.api.maps.MapView) home.findViewById(R.id.mapView)).getMap().getMarkers()) {
                imeis.add(m.getTitle());
            }
        }
        return imeis;
    }

    static DeviceListActivity deviceList(Activity home) {
        tap(home, R.id.btn_device_list);
        return next(home);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows of the device list: "group(count)" headers and "name state" devices. */
    static List<String> rows(Activity list) {
        ListView rows = list.findViewById(R.id.listView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView group = row.findViewById(R.id.tv_group_name);
            shown.add(group != null ? group.getText().toString()
                    : ((TextView) row.findViewById(R.id.tv_device_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_device_state)).getText());
        }
        return shown;
    }

    /** Ticks the shown group or device row whose name starts with the text. */
    static void tick(Activity list, String name) {
        tap(row(list, name).findViewById(R.id.iv_group_select));
    }

    /** Opens the shown group whose name starts with the text. */
    static void open(Activity list, String group) {
        tap(row(list, group).findViewById(R.id.rl_device_group));
    }

    /** The "operation" menu's item: 0 move, 1 delete. */
    static void operation(Activity list, int item) {
        tap(list, R.id.txt_right);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        tapItem(menu.getContentView().findViewById(R.id.listView), item);
        assertFalse(menu.isShowing());
    }

    /** The row of the group or device whose name starts with the text, scrolled into view. */
    static View row(Activity list, String name) {
        ListView rows = list.findViewById(R.id.listView);
        List<String> shown = rows(list);
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).startsWith(name)) {
                if (i < rows.getFirstVisiblePosition() || i > rows.getLastVisiblePosition()) {
                    rows.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return rows.getChildAt(i - rows.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + name + " in " + shown);
    }
}
