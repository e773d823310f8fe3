package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        tap(row(list, "上海车队").findViewById(R.id.rl_device_group));
        assertEquals(List.of("默认分组(3)", "上海车队(1)", "A7_P货车 在线"), rows(list));

        tap(list, R.id.tv_all);
        tap(row(list, "上海车队").findViewById(R.id.rl_device_group));
        assertEquals(List.of("默认分组(4)", "上海车队(2)", "A7_P货车 在线", "A9S商务车 静止"), rows(list));
        tap(row(list, "A9S商务车").findViewById(R.id.rl_device_info));
        returnResult(home, list);
        assertEquals("A9S商务车", text(home, R.id.tv_title_name));
    }

    /** The map home after an account login on the Baidu map, once its devices' markers are drawn. */
    static BaiduMapActivity homeWithMarkers(int markers) {
        BaiduMapActivity home = logIn("demo", "123456", 0);
        await(() -> markers(home).size() == markers);
        return home;
    }

    static List<String> markers(BaiduMapActivity home) {
        List<String> imeis = new ArrayList<>();
        for (com.baidu.mapapi.map.Marker m : ((MapView) home.findViewById(R.id.mapView)).getMap().getMarkers()) {
            imeis.add(m.getTitle());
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

    /** The rows of the device list as shown: "group(count)" headers and "name state" devices. */
    static List<String> rows(Activity list) {
        ListView rows = list.findViewById(R.id.listView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView group = row.findViewById(R.id.tv_group_name);
            shown.add(group != null ? group.getText().toString()
                    : ((TextView) row.findViewById(R.id.tv_device_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_device_state)).getText());
        }
        return shown;
    }

    /** The shown row of the group or device whose name starts with the text. */
    static View row(Activity list, String name) {
        ListView rows = list.findViewById(R.id.listView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView t = row.findViewById(R.id.tv_group_name);
            if (t == null) t = row.findViewById(R.id.tv_device_name);
            if (t.getText().toString().startsWith(name)) return row;
        }
        throw new AssertionError("no row " + name + " in " + rows(list));
    }
}
