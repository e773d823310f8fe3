package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collection;

import obnelin.neu.zoobiionline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Map home, on each map type: the push switch (cmd 162) turns off and on, and the platform keeps it so. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PushSwitchTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "map type {0}")
    public static Collection<Object[]> mapTypes() {
        return Arrays.asList(new Object[][]{{0}, {1}, {2}});
    }

    private final int mapType;

    public PushSwitchTest(int mapType) {
        this.mapType = mapType;
    }

    @Test
    public void switchOffStaysOffAtTheNextLoginThenOnAgain() {
        startServer();
        Activity home = logIn("demo", "123456", mapType);
        assertEquals(R.drawable.switch_on_ex, switchImage(home));
        tap(home, R.id.ll_jpush_switch);
        await(() -> switchImage(home) == R.drawable.switch_off_ex);

        Activity again = logIn("demo", "123456", mapType);
        assertEquals(R.drawable.switch_off_ex, switchImage(again));
        tap(again, R.id.ll_jpush_switch);
        await(() -> switchImage(again) == R.drawable.switch_on_ex);
    }

    private static int switchImage(Activity home) {
        return shadowOf(((ImageView) home.findViewById(R.id.iv_message_switch)).getDrawable()).getCreatedFromResId();
    }
}
