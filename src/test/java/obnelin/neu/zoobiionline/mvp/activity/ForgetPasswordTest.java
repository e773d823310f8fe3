package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.utils.ErrorValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    private StubServer server;

    @Before
    public void server() {
        server = startServer();
    }

    @Test
    public void resetByAccountAndPhone() {
        LoginActivity login = loginScreen(2);
        tap(login, R.id.tv_modify_password);
        ForgetPasswordActivity forget = next(login);
        await(() -> !obnelin.neu.zoobiionline.base.MyApplication.getInstance().phoneAreaBeans.isEmpty());

        type(forget, R.id.edt_account, "demo");
        type(forget, R.id.edt_mobile, "13800138000");
        tap(forget, R.id.tv_send_code);
        String sent = forget.getString(R.string.txt_send_code_success);
        await(() -> sent.equals(toast()));
        type(forget, R.id.edt_code, server.getLastSmsCode("86", "13800138000"));
        type(forget, R.id.edt_password, "abc");
        type(forget, R.id.edt_password_confirm, "abc");
        tap(forget, R.id.btn_confirm);
        assertEquals(forget.getString(R.string.txt_input_password_error), toast());

        type(forget, R.id.edt_password, "newpass1");
        type(forget, R.id.edt_password_confirm, "newpass1");
        tap(forget, R.id.btn_confirm);
        await(forget::isFinishing);
        assertEquals(forget.getString(R.string.txt_operation_success), toast());

        type(login, R.id.edt_account, "demo");
        type(login, R.id.edt_password, "123456");
        tap(login, R.id.btn_login);
        String refused = ErrorValue.getErrorText(405);
        await(() -> refused.equals(toast()));
        type(login, R.id.edt_password, "newpass1");
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof GoogleMapActivity);
    }
}
