package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import obnelin.neu.zoobiionline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import stubserver.StubServer;

/** Map home, on each map type: locate a C2 device now (cmd 17 mode 3); refused once the device is offline. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LocateNowTest {

    static final String C2 = "868120300000011";

    @ParameterizedRobolectricTestRunner.Parameters(name = "map type {0}")
    public static Collection<Object[]> mapTypes() {
        return Arrays.asList(new Object[][]{{0}, {1}, {2}});
    }

    private final int mapType;

    public LocateNowTest(int mapType) {
        this.mapType = mapType;
    }

    @Test
    public void locateAnOnlineC2NowThenRefusedWhenOffline() {
        StubServer server = startServer();
        MapHome map = MapHome.logIn("demo", "123456", mapType);
        map.awaitMarkers(6);
        map.tapMarker(C2);
        assertEquals(View.VISIBLE, map.home.findViewById(R.id.ll_location_now).getVisibility());
        tap(map.home, R.id.ll_location_now);
        Dialog confirm = dialog(map.home, "AlertAppDialog");
        assertEquals(map.home.getString(R.string.txt_location_device_now),
                ((TextView) confirm.findViewById(R.id.tv_alert)).getText().toString());
        tap(confirm.findViewById(R.id.btn_confirm));
        String sent = map.home.getString(R.string.txt_location_device_success);
        await(() -> sent.equals(toast()));

        server.setDeviceState(C2, 0);
        String offline = map.home.getString(R.string.txt_offline);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> map.info(R.id.tv_device_name).endsWith(offline));
        tap(map.home, R.id.ll_location_now);
        assertEquals(map.home.getString(R.string.txt_location_off_line_hint), toast());
    }
}
