package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import obnelin.neu.zoobiionline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Map home, on each map type: the account's devices as markers, the info window, the 10 s refresh. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MapDevicesTest {

    static final String C2 = "868120300000011";
    static final String M2 = "868120300000029";

    @ParameterizedRobolectricTestRunner.Parameters(name = "map type {0}")
    public static Collection<Object[]> mapTypes() {
        return Arrays.asList(new Object[][]{{0}, {1}, {2}});
    }

    private final int mapType;

    public MapDevicesTest(int mapType) {
        this.mapType = mapType;
    }

    @Test
    public void markersInfoWindowAndTenSecondRefresh() {
        StubServer server = startServer();
        SPUtils.getInstance().put("icon_type", "[{\"imei\":\"" + M2 + "\",\"iconId\":\"3\"}]");
        MapHome map = MapHome.logIn("demo", "123456", mapType);
        map.awaitMarkers(6);
        assertEquals(39.9087, map.markers().get(C2)[0], 0.01);
        assertEquals("car_online_6", map.icon(C2));
        assertEquals("car_online_3", map.icon(M2));
        assertEquals("car_sleep", map.icon("868120300000045"));
        assertEquals("car_offline", map.icon("868120300000052"));

        map.tapMarker(C2);
        assertEquals("C2京A001 " + map.home.getString(R.string.txt_online), map.info(R.id.tv_device_name));
        assertEquals("86%", map.info(R.id.tv_electric));
        assertTrue(map.info(R.id.tv_speed).startsWith(map.home.getString(R.string.txt_speed) + "：0"));
        assertTrue(map.info(R.id.tv_location_mode).endsWith(map.home.getString(R.string.txt_location_mode_1)));
        assertTrue(map.info(R.id.tv_location_time).startsWith(map.home.getString(R.string.txt_location_time) + "：20"));
        assertEquals(map.home.getString(R.string.txt_today_mileage) + "：28.64km", map.info(R.id.tv_day_distance));
        await(() -> map.info(R.id.tv_address).contains("东长安街"));

        server.moveDevice(C2, 39.9300, 116.4100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> map.markers().get(C2)[0] > 39.92);
    }

    @Test
    public void defaultTypeIconAndATapOnTheMapWithNoDeviceSelected() {
        startServer();
        MapHome map = MapHome.logIn("demo", "123456", mapType);
        map.awaitMarkers(6);
        assertEquals("car_online_6", map.icon(C2));
        map.tapMap(39.95, 116.45);
        assertEquals(6, map.markers().size());
    }

    @Test
    public void firstLoadCutByThePermissionDialogIsMadeAgain() {
        StubServer server = startServer();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = loginScreen(mapType);
        type(login, R.id.edt_account, "demo");
        type(login, R.id.edt_password, "123456");
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A new user: the location permission dialog pauses the home while its first load is on the way.
        server.hold();
        MapHome map = MapHome.of(next(login), mapType);
        assertNotNull(shadowOf(map.home).getLastRequestedPermission());
        controller(map.home).pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server.release();
        controller(map.home).resume();
        map.awaitMarkers(6);
    }

    @Test
    public void imeiLoginShowsItsOneDeviceSelected() {
        startServer();
        LoginActivity login = loginScreen(mapType);
        tap(login, R.id.tv_device_login);
        type(login, R.id.edt_account, C2);
        type(login, R.id.edt_password, "123456");
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        MapHome map = MapHome.of(next(login), mapType);
        map.awaitMarkers(1);
        assertEquals(View.GONE, map.home.findViewById(R.id.btn_device_list).getVisibility());
        await(() -> map.info(R.id.tv_device_name) != null);
        assertEquals("C2京A001 " + map.home.getString(R.string.txt_online), map.info(R.id.tv_device_name));
    }

    @Test
    public void refreshAgainWithinThreeSecondsAndAnAccountWithoutDevices() {
        startServer();
        MapHome map = MapHome.logIn("demo", "123456", mapType);
        map.awaitMarkers(6);
        tap(map.home, R.id.iv_refresh);
        tap(map.home, R.id.iv_refresh);
        assertEquals(map.home.getString(R.string.txt_refresh_hint), toast());

        MapHome empty = MapHome.logIn("guest", "654321", mapType);
        String none = empty.home.getString(R.string.txt_account_no_device);
        await(() -> none.equals(toast()));
        tap(empty.home, R.id.btn_function);
        assertEquals(empty.home.getString(R.string.txt_error_device_no),
                ((TextView) dialog(empty.home, "AlertAppDialog").findViewById(R.id.tv_alert)).getText().toString());
    }
}
