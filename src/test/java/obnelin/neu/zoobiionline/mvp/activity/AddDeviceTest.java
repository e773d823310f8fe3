package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.deviceList;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.homeWithMarkers;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.markers;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.open;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import obnelin.neu.zoobiionline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    private static final String NEW_IMEI = "868120300000102";

    @Before
    public void server() {
        startServer();
    }

    @After
    public void noImage() {
        System.clearProperty("stub.camera.image");
    }

    @Test
    public void addIntoAGroupShowsInTheListAndOnTheMap() {
        BaiduMapActivity home = homeWithMarkers(6);
        DeviceListActivity list = deviceList(home);
        Dialog add = openAddDialog(list);
        tap(add.findViewById(R.id.iv_group_select));
        tapItem(add.findViewById(R.id.listView), 1);
        tap(add.findViewById(R.id.tv_confirm));
        assertEquals("上海车队", text(add, R.id.edt_group_name));
        type(add, R.id.edt_imei, NEW_IMEI);
        type(add, R.id.edt_password, "123456");
        tap(add.findViewById(R.id.btn_confirm));
        await(() -> rows(list).contains("上海车队(3)"));
        assertEquals(list.getString(R.string.txt_add_device_success), toast());
        open(list, "上海车队");
        assertEquals(List.of("默认分组(4)", "上海车队(3)", "A7_P货车 在线", "A9S商务车 静止", "A7新车 在线"), rows(list));

        tap(list, R.id.img_back_title);
        returnResult(home, list);
        await(() -> markers(home).contains(NEW_IMEI));
    }

    @Test
    public void addIntoANewGroupWithTheScannedImei() {
        BaiduMapActivity home = homeWithMarkers(6);
        DeviceListActivity list = deviceList(home);
        Dialog add = openAddDialog(list);
        type(add, R.id.edt_group_name, "北京车队");
        type(add, R.id.edt_password, "123456");
        showToCamera(NEW_IMEI);
        tap(add.findViewById(R.id.iv_sqr));
        ScanQrCodeActivity scan = next(list);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return scan.isFinishing();
        });
        returnResult(list, scan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog again = dialog(list, "AddDeviceDialog");
        assertEquals(NEW_IMEI, text(again, R.id.edt_imei));
        assertEquals("北京车队", text(again, R.id.edt_group_name));
        tap(again.findViewById(R.id.btn_confirm));
        await(() -> rows(list).contains("北京车队(1)"));
        assertEquals(List.of("默认分组(4)", "上海车队(2)", "北京车队(1)"), rows(list));

        tap(list, R.id.img_back_title);
        returnResult(home, list);
        await(() -> markers(home).contains(NEW_IMEI));
    }

    @Test
    public void aNewAccountsFirstDeviceMakesItsFirstGroup() {
        BaiduMapActivity home = logIn("guest", "654321", 0);
        String none = home.getString(R.string.txt_account_no_device);
        await(() -> none.equals(toast()));
        DeviceListActivity list = deviceList(home);
        assertEquals(List.of(), rows(list));
        Dialog add = openAddDialog(list);
        type(add, R.id.edt_group_name, "我的车");
        type(add, R.id.edt_imei, NEW_IMEI);
        type(add, R.id.edt_password, "654321");
        tap(add.findViewById(R.id.btn_confirm));
        await(() -> rows(list).contains("我的车(1)"));

        tap(list, R.id.img_back_title);
        returnResult(home, list);
        await(() -> markers(home).contains(NEW_IMEI));
    }

    @Test
    public void wrongPasswordAndKnownImeiAreRefused() {
        DeviceListActivity list = deviceList(homeWithMarkers(6));
        Dialog add = openAddDialog(list);
        type(add, R.id.edt_group_name, "默认分组");
        type(add, R.id.edt_imei, "868120300000011");
        type(add, R.id.edt_password, "654321");
        tap(add.findViewById(R.id.btn_confirm));
        assertEquals(list.getString(R.string.txt_password_error), toast());
        assertTrue(add.isShowing());

        type(add, R.id.edt_password, "123456");
        tap(add.findViewById(R.id.btn_confirm));
        String exists = list.getString(R.string.txt_exist_imei_error);
        await(() -> exists.equals(toast()));
        assertEquals(List.of("默认分组(4)", "上海车队(2)"), rows(list));
    }

    private static Dialog openAddDialog(DeviceListActivity list) {
        tap(list, R.id.btn_add_device);
        Dialog add = dialog(list, "AddDeviceDialog");
        assertTrue(add.isShowing());
        return add;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }
}
