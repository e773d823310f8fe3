package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneTest {

    private StubServer server;

    @Before
    public void server() {
        server = startServer();
    }

    @Test
    public void phoneNumberRegistersAndLogsIn() {
        LoginActivity login = loginScreen(0);
        tap(login, R.id.tv_register);
        RegisterAccountActivity register = next(login);
        tap(register, R.id.tv_register_phone);
        RegisterPhoneActivity byPhone = next(register);
        await(() -> !obnelin.neu.zoobiionline.base.MyApplication.getInstance().phoneAreaBeans.isEmpty());

        type(byPhone, R.id.edt_mobile, "13711112222");
        tap(byPhone, R.id.tv_send_code);
        String sent = byPhone.getString(R.string.txt_send_code_success);
        await(() -> sent.equals(toast()));
        type(byPhone, R.id.edt_code, server.getLastSmsCode("86", "13711112222"));
        type(byPhone, R.id.edt_password, "car2024");
        type(byPhone, R.id.edt_password_confirm, "car2024");
        tap(byPhone, R.id.btn_confirm);
        await(byPhone::isFinishing);
        assertEquals(byPhone.getString(R.string.txt_register_success), toast());

        returnResult(register, byPhone);
        assertTrue(register.isFinishing());
        returnResult(login, register);
        assertEquals("13711112222", ((TextView) login.findViewById(R.id.edt_account)).getText().toString());
        assertEquals("car2024", ((TextView) login.findViewById(R.id.edt_password)).getText().toString());
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof BaiduMapActivity);
    }
}
