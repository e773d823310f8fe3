package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import obnelin.neu.zoobiionline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Map home, on each map type: satellite, traffic, zoom, centre on me / on the device, distance to the device. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MapToolsTest {

    static final String M2 = "868120300000029";
    static final double M2_LAT = 39.934000, M2_LON = 116.454000;
    static final double PHONE_LAT = 39.908823, PHONE_LON = 116.397470; // the location stand-ins' default fix

    @ParameterizedRobolectricTestRunner.Parameters(name = "map type {0}")
    public static Collection<Object[]> mapTypes() {
        return Arrays.asList(new Object[][]{{0}, {1}, {2}});
    }

    private final int mapType;

    public MapToolsTest(int mapType) {
        this.mapType = mapType;
    }

    @Test
    public void mapToolsWithAndWithoutASelectedDevice() throws InterruptedException {
        startServer();
        phoneAt(39.907423, 116.391228); // the same place in WGS-84, for the Google home's LocationManager
        MapHome map = MapHome.logIn("demo", "123456", mapType);
        map.awaitMarkers(mapType == 2 ? 7 : 6); // Google draws the user as an untitled marker
        if (mapType == 2) assertEquals(PHONE_LAT, map.markers().get(null)[0], 0.01);

        tap(map.home, R.id.iv_map_distance);
        assertEquals(map.home.getString(mapType == 2 ? R.string.txt_please_select_device : R.string.txt_please_device_two), toast());
        tap(map.home, R.id.iv_device_location);
        assertEquals(map.home.getString(R.string.txt_please_select_device), toast());

        tap(map.home, R.id.iv_check_map);
        assertEquals(2, map.mapType());
        Thread.sleep(1600); // Google's home switches the type at most every 2.5 s
        tap(map.home, R.id.iv_check_map);
        assertEquals(1, map.mapType());
        tap(map.home, R.id.iv_traffic);
        assertTrue(map.traffic());
        tap(map.home, R.id.iv_traffic);
        assertFalse(map.traffic());

        map.pinchTo(18.5f);
        tap(map.home, R.id.iv_zoom_add);
        assertEquals(19, map.camera()[2], 0.01);
        assertFalse(map.home.findViewById(R.id.iv_zoom_add).isEnabled());
        map.pinchTo(3.6f);
        tap(map.home, R.id.iv_zoom_reduce);
        assertTrue(map.camera()[2] <= 4);
        assertFalse(map.home.findViewById(R.id.iv_zoom_reduce).isEnabled());
        assertTrue(map.home.findViewById(R.id.iv_zoom_add).isEnabled());

        map.tapMarker(M2);
        tap(map.home, R.id.iv_user_location);
        assertEquals(map.home.getString(R.string.txt_check_location_man), toast());
        assertEquals(PHONE_LAT, map.camera()[0], 0.01);
        assertEquals(PHONE_LON, map.camera()[1], 0.01);
        tap(map.home, R.id.iv_device_location);
        assertEquals(map.home.getString(R.string.txt_check_location_cart), toast());
        assertEquals(M2_LAT, map.camera()[0], 0.01);
        assertEquals(M2_LON, map.camera()[1], 0.01);

        tap(map.home, R.id.iv_map_distance);
        TextView distance = map.home.findViewById(R.id.tv_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        float[] metres = new float[1];
        Location.distanceBetween(PHONE_LAT, PHONE_LON, M2_LAT, M2_LON, metres);
        assertEquals(metres[0] / 1000, Double.parseDouble(distance.getText().toString().replace("km", "")), 0.1);
    }
}
