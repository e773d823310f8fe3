package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static obnelin.neu.zoobiionline.mvp.activity.TrackTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RealTimeTraceTest {

    private StubServer server;

    @Before
    public void server() {
        server = startServer();
    }

    @Test
    public void traceOfAC2GrowsAsItMoves() {
        FunctionActivity menu = TrackTest.functionMenu(logIn("demo", "123456", 1), TrackTest.C2);
        TrackTest.tapFunction(menu, 14);
        await(() -> dialog(menu, "AlertAppDialog") != null);
        assertEquals(menu.getString(R.string.txt_real_time_trace_hint), TrackTest.text(dialog(menu, "AlertAppDialog"), R.id.tv_alert));
        tap(dialog(menu, "AlertAppDialog").findViewById(R.id.btn_confirm));
        RealTimeTraceAmapActivity trace = next(menu);
        AMap map = TrackTest.amap(trace);

        // Every 5 s the device's position is asked for; under tracking (cmd 19) it moves on, and the trace grows.
        await(() -> !map.getPolylines().isEmpty() && map.getPolylines().get(0).getPoints().size() >= 3);
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals("(39.9087,116.3975)", at(line.get(0)));
        LatLng now = line.get(line.size() - 1);
        assertNotEquals(at(line.get(0)), at(now));
        // The device's marker stands at the end of the trace; the phone's at its own fix.
        List<Marker> markers = map.getMarkers();
        assertEquals(at(now), at(markers.get(0).getPosition()));
        assertEquals("(39.908823,116.39747)", at(markers.get(1).getPosition()));
    }

    @Test
    public void sleepingOrOfflineDeviceIsNotTraced() {
        server.setDeviceState(TrackTest.C2, 2);
        FunctionActivity menu = TrackTest.functionMenu(logIn("demo", "123456", 1), TrackTest.C2);
        TrackTest.tapFunction(menu, 14);
        await(() -> menu.getString(R.string.txt_real_time_trace_sleep_hint).equals(toast()));
        assertNull(dialog(menu, "AlertAppDialog"));

        server.setDeviceState(TrackTest.C2, 0);
        FunctionActivity offline = TrackTest.functionMenu(logIn("demo", "123456", 1), TrackTest.C2);
        TrackTest.tapFunction(offline, 14);
        await(() -> offline.getString(R.string.txt_real_time_trace_off_line_hint).equals(toast()));
        assertNull(dialog(offline, "AlertAppDialog"));
    }

    @Test
    public void aDeviceThatFellAsleepAfterTheMenuOpenedIsNotTraced() {
        FunctionActivity menu = TrackTest.functionMenu(logIn("demo", "123456", 1), TrackTest.C2);
        server.setDeviceState(TrackTest.C2, 2);
        TrackTest.tapFunction(menu, 14);
        await(() -> menu.getString(R.string.txt_real_time_trace_sleep_hint).equals(toast())
                || dialog(menu, "AlertAppDialog") != null);
        assertNull(dialog(menu, "AlertAppDialog"));
    }
}
