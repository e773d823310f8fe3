package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import stubserver.StubServer;

/** Map home, on each map type: the account's devices as markers, the info window, the 10 s refresh. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MapDevicesTest {

    static final String C2 = "868120300000011";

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
        MapHome map = MapHome.logIn("demo", "123456", mapType);
        map.awaitMarkers(6);
        assertEquals(39.9087, map.markers().get(C2)[0], 0.01);
        try {
            com.amap.api.maps.model.Marker k = ((com.amap.api.maps.MapView) map.home.findViewById(R.id.mapView)).getMap().getMarkers().get(0);
            java.lang.reflect.Field f = k.getClass().getDeclaredField("icon"); f.setAccessible(true);
            Object d = f.get(k);
            java.lang.reflect.Field b = d.getClass().getDeclaredField("bitmap"); b.setAccessible(true);
            android.graphics.Bitmap bm = (android.graphics.Bitmap) b.get(d);
            System.out.println("DBG icon " + k.getTitle() + " " + bm + " " + (bm == null ? "" : shadowOf(bm).getDescription()));
        } catch (Exception e) { throw new RuntimeException(e); }

        map.tapMarker(C2);
        assertEquals("C2京A001 " + map.home.getString(R.string.txt_online), map.info(R.id.tv_device_name));
        assertEquals(map.home.getString(R.string.txt_today_mileage) + "：28.64km", map.info(R.id.tv_day_distance));
        await(() -> map.info(R.id.tv_address).contains("东长安街"));

        server.moveDevice(C2, 39.9300, 116.4100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> map.markers().get(C2)[0] > 39.92);
    }

    @Test
    public void refreshAgainWithinThreeSecondsAndAnAccountWithoutDevices() {
        startServer();
        MapHome map = MapHome.logIn("demo", "123456", mapType);
        map.awaitMarkers(6);
        tap(map.home, R.id.iv_refresh);
        tap(map.home, R.id.iv_refresh);
        assertEquals(map.home.getString(R.string.txt_refresh_hint), toast());

        MapHome empty;
        try {
            empty = MapHome.logIn("guest", "654321", mapType);
        } catch (AssertionError e) {
            System.out.println("DBG login ok toast " + org.robolectric.shadows.ShadowToast.showedToast(map.home.getString(R.string.txt_login_success)));
            System.out.println("DBG no device toast " + org.robolectric.shadows.ShadowToast.showedToast(map.home.getString(R.string.txt_account_no_device)));
            System.out.println("DBG intent " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
            throw e;
        }
        String none = empty.home.getString(R.string.txt_account_no_device);
        await(() -> none.equals(toast()));
        tap(empty.home, R.id.btn_function);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) empty.home).getSupportFragmentManager()
                .findFragmentByTag("AlertAppDialog");
        assertNotNull(dialog);
        assertTrue(dialog instanceof AlertAppDialog);
        assertEquals(empty.home.getString(R.string.txt_error_device_no),
                ((TextView) dialog.getDialog().findViewById(R.id.tv_alert)).getText().toString());
    }
}
