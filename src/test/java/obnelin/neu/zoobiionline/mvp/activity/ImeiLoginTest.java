package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.proto.ProtoOne;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImeiLoginTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void imeiLoginShowsThatOneDevice() {
        LoginActivity login = loginScreen(2);
        tap(login, R.id.tv_device_login);
        type(login, R.id.edt_account, "868120300000011");
        type(login, R.id.edt_password, "123456");
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = next(login);
        assertTrue(home instanceof GoogleMapActivity);

        await(() -> !MyApplication.getInstance().getDeviceInfoList().isEmpty());
        List<ProtoOne.DeviceInfo> devices = MyApplication.getInstance().getDeviceInfoList();
        assertEquals(1, devices.size());
        assertEquals("868120300000011", devices.get(0).getImei());
        assertEquals(View.GONE, home.findViewById(R.id.btn_device_list).getVisibility());
    }
}
