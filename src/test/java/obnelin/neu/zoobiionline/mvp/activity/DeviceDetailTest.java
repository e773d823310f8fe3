package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {
    static final String C2 = "868120300000011";

    @Before
    public void server() {
        startServer();
    }

    /** Taps the device's marker, then "device detail" in its info window; waits for the server's detail. */
    static DeviceDetailActivity open(MapHome home, String imei) {
        await(() -> home.markers().containsKey(imei));
        home.tapMarker(imei);
        tap(home.home, R.id.tv_device_detail);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DeviceDetailActivity detail = next(home.home);
        await(() -> text(detail, R.id.tv_bind_mobile).length() > 0);
        return detail;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceAndSavesItsEdits() {
        MapHome home = MapHome.logIn("demo", "123456", 1);
        DeviceDetailActivity detail = open(home, C2);
        assertEquals("C2京A001", text(detail, R.id.tv_name));
        assertEquals(C2, text(detail, R.id.tv_account));
        assertEquals("张三", text(detail, R.id.tv_contacts));
        assertEquals("13800138000", text(detail, R.id.tv_bind_mobile));
        assertEquals("13700137000", text(detail, R.id.tv_mobile));
        assertEquals("89860000000000000011", text(detail, R.id.tv_iccid));
        assertEquals("116.397500,39.908700", text(detail, R.id.tv_lat_lon));
        assertEquals("2023-03-15", text(detail, R.id.tv_open_time));
        assertEquals("2099-12-31", text(detail, R.id.tv_expire_time));

        tap(detail, R.id.txt_right);
        type(detail, R.id.edt_name, "C2京A002");
        type(detail, R.id.edt_contacts, "赵六");
        tap(detail, R.id.txt_right);
        await(() -> detail.getString(R.string.txt_save_success).equals(toast()));
        assertEquals("赵六", text(detail, R.id.tv_contacts));
        detail.finish();
        returnResult(home.home, detail);

        DeviceDetailActivity again = open(home, C2);
        assertEquals("C2京A002", text(again, R.id.tv_name));
        assertEquals("赵六", text(again, R.id.tv_contacts));
    }

    @Test
    public void savingWithNoChangeSendsNothing() {
        DeviceDetailActivity detail = open(MapHome.logIn("demo", "123456", 1), C2);
        String before = toast();
        tap(detail, R.id.txt_right);
        tap(detail, R.id.txt_right);
        assertEquals(detail.getString(R.string.txt_edit), text(detail, R.id.txt_right));
        assertEquals(before, toast());
        assertNotEquals(detail.getString(R.string.txt_save_success), toast());
    }
}
