package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.utils.ConstantValue;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.InterFaceValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void typedAddressIsUsedAndClearedFallsBackToTheDefault() {
        String host = SPUtils.getInstance().getString(ConstantValue.App_Service_Ip);
        LoginActivity login = loginScreen(1);
        type(login, R.id.edt_account, "demo");
        type(login, R.id.edt_password, "123456");

        // Cleared: the default server, which is not reachable here.
        tap(login, R.id.tv_version);
        Dialog address = dialog(login, "CheckIPDialog");
        EditText field = address.findViewById(R.id.edt_ip);
        assertEquals(host, field.getText().toString());
        field.setText("");
        tap(address.findViewById(R.id.btn_confirm));
        assertEquals(InterFaceValue.DEFAULT_HOST, InterFaceValue.HOST);
        tap(login, R.id.btn_login);
        String failed = ErrorValue.getErrorText(-1);
        await(() -> failed.equals(toast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Typed: the next request goes there.
        tap(login, R.id.tv_version);
        address = dialog(login, "CheckIPDialog");
        assertEquals("", ((EditText) address.findViewById(R.id.edt_ip)).getText().toString());
        ((EditText) address.findViewById(R.id.edt_ip)).setText(host);
        tap(address.findViewById(R.id.btn_confirm));
        assertEquals(host, InterFaceValue.HOST);
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof AmapMapActivity);
    }
}
