package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTypeTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void chosenMapOpensAfterLoginAndOnLaterStarts() {
        int[] options = {R.id.tv_map_baidu, R.id.tv_map_amap, R.id.tv_map_google};
        int[] names = {R.string.txt_map_baidu, R.string.txt_map_amap, R.string.txt_map_google};
        Class<?>[] homes = {BaiduMapActivity.class, AmapMapActivity.class, GoogleMapActivity.class};
        for (int type = 0; type < 3; type++) {
            LoginActivity login = loginScreen(type == 0 ? 2 : type - 1);
            tap(login, R.id.tv_map_type);
            tap(dialog(login, "MapTypeDialog").findViewById(options[type]));
            assertEquals(login.getString(names[type]), ((TextView) login.findViewById(R.id.tv_map_type)).getText().toString());

            type(login, R.id.edt_account, "demo");
            type(login, R.id.edt_password, "123456");
            tap(login, R.id.btn_login);
            await(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(homes[type], next(login).getClass());
            assertEquals(homes[type], launch().getClass());
        }
    }
}
