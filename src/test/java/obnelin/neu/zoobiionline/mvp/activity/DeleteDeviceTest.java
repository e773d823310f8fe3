package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.deviceList;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.homeWithMarkers;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.markers;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.open;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.operation;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.rows;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteDeviceTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void deleteADeviceThenAWholeGroup() {
        BaiduMapActivity home = homeWithMarkers(6);
        DeviceListActivity list = deviceList(home);
        open(list, "默认分组");
        tick(list, "D5老人");
        operation(list, 1);
        confirm(dialog(list, "DeviceDeleteDialog"));
        await(() -> rows(list).contains("默认分组(3)"));
        assertEquals("已删除1台设备", toast());

        tick(list, "上海车队");
        operation(list, 1);
        confirm(dialog(list, "GroupDeleteDialog"));
        await(() -> rows(list).size() == 1);
        assertEquals(list.getString(R.string.txt_delete_success), toast());
        assertEquals(List.of("默认分组(3)"), rows(list));

        tap(list, R.id.img_back_title);
        returnResult(home, list);
        await(() -> markers(home).size() == 3);
        assertEquals(Set.of("868120300000011", "868120300000029", "868120300000060"), Set.copyOf(markers(home)));
    }

    @Test
    public void theDefaultGroupIsNotDeleted() {
        DeviceListActivity list = deviceList(homeWithMarkers(6));
        tick(list, "默认分组");
        operation(list, 1);
        confirm(dialog(list, "DeviceDeleteDialog"));
        await(() -> rows(list).contains("默认分组(0)"));

        tick(list, "默认分组");
        operation(list, 1);
        assertEquals(list.getString(R.string.txt_default_group_delete_hint), toast());
        assertNull(dialog(list, "GroupDeleteDialog"));
        assertEquals(List.of("默认分组(0)", "上海车队(2)"), rows(list));
    }

    private static void confirm(Dialog dialog) {
        ((TextView) dialog.findViewById(R.id.edt_password)).setText("123456");
        tap(dialog.findViewById(R.id.btn_confirm));
    }
}
