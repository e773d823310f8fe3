package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import obnelin.neu.zoobiionline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Map home, on each map type: the Baidu street view at the selected device; refused with no device selected. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StreetViewTest {

    static final String M2 = "868120300000029";

    @ParameterizedRobolectricTestRunner.Parameters(name = "map type {0}")
    public static Collection<Object[]> mapTypes() {
        return Arrays.asList(new Object[][]{{0}, {1}, {2}});
    }

    private final int mapType;

    public StreetViewTest(int mapType) {
        this.mapType = mapType;
    }

    @Test
    public void streetViewAtTheSelectedDevice() {
        startServer();
        MapHome map = MapHome.logIn("demo", "123456", mapType);
        map.awaitMarkers(6);
        tap(map.home, R.id.iv_panorama);
        assertEquals(map.home.getString(R.string.txt_please_device_two), toast());

        map.tapMarker(M2);
        tap(map.home, R.id.iv_panorama);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BaiduPanoramaActivity view = next(map.home);
        assertEquals(view.getString(R.string.txt_device_name) + "：M2宠物",
                ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.tv_address)).getText().toString().contains("三里屯路"));
        double[] place = ((PanoramaView) view.findViewById(R.id.panoramaView)).getPlace();
        assertEquals(39.934, place[0], 0.001);
        assertEquals(116.454, place[1], 0.001);
    }
}
