package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import obnelin.neu.zoobiionline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Map home, on each map type: a device whose service expired cannot be selected; the prompt opens the renewal page. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RenewExpiredDeviceTest {

    static final String EXPIRED = "868120300000060";

    @ParameterizedRobolectricTestRunner.Parameters(name = "map type {0}")
    public static Collection<Object[]> mapTypes() {
        return Arrays.asList(new Object[][]{{0}, {1}, {2}});
    }

    private final int mapType;

    public RenewExpiredDeviceTest(int mapType) {
        this.mapType = mapType;
    }

    @Test
    public void expiredDeviceIsNotSelectedAndThePromptOpensTheRenewalPage() {
        startServer();
        MapHome map = MapHome.logIn("demo", "123456", mapType);
        map.awaitMarkers(6);
        map.tapMarker(EXPIRED);
        assertNull(map.info(R.id.tv_device_name));
        assertEquals(View.GONE, map.home.findViewById(R.id.btn_function).getVisibility());
        Dialog prompt = dialog(map.home, "AlertAppDialog");
        assertEquals(map.home.getString(R.string.txt_recharge_platform_text_2),
                ((TextView) prompt.findViewById(R.id.tv_alert)).getText().toString());

        tap(prompt.findViewById(R.id.btn_confirm));
        PayWebViewActivity page = next(map.home);
        assertEquals("平台服务", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("imei=" + EXPIRED) && url.contains("login_id=demo"));
    }
}
