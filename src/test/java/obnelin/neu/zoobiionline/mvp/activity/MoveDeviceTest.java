package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.deviceList;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.homeWithMarkers;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.open;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.operation;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.rows;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import java.util.List;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoveDeviceTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void tickedDevicesMoveToAnotherGroup() {
        DeviceListActivity list = deviceList(homeWithMarkers(6));
        open(list, "默认分组");
        tick(list, "M2宠物");
        tick(list, "D5老人");
        operation(list, 0);
        Dialog move = dialog(list, "DeviceGroupTransferDialog");
        tapItem(move.findViewById(R.id.listView), 1);
        ((TextView) move.findViewById(R.id.edt_password)).setText("123456");
        tap(move.findViewById(R.id.btn_confirm));
        await(() -> rows(list).contains("上海车队(4)"));
        assertEquals(list.getString(R.string.txt_operation_success), toast());
        assertEquals(List.of("默认分组(2)", "上海车队(4)"), rows(list));
    }

    @Test
    public void nothingTickedIsRefused() {
        DeviceListActivity list = deviceList(homeWithMarkers(6));
        operation(list, 0);
        assertEquals(list.getString(R.string.txt_select_device), toast());
        assertNull(dialog(list, "DeviceGroupTransferDialog"));
    }
}
