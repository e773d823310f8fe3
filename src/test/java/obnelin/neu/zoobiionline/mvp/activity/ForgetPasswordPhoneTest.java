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
public class ForgetPasswordPhoneTest {

    private StubServer server;

    @Before
    public void server() {
        server = startServer();
    }

    @Test
    public void resetOneOfThePhonesAccounts() {
        LoginActivity login = loginScreen(1);
        type(login, R.id.edt_password, "654321");
        tap(login, R.id.tv_modify_password);
        ForgetPasswordActivity forget = next(login);
        tap(forget, R.id.tv_forget_password_phone);
        ForgetPasswordPhoneActivity byPhone = next(forget);
        await(() -> !obnelin.neu.zoobiionline.base.MyApplication.getInstance().phoneAreaBeans.isEmpty());

        type(byPhone, R.id.edt_mobile, "13800138000");
        tap(byPhone, R.id.tv_send_code);
        String sent = byPhone.getString(R.string.txt_send_code_success);
        await(() -> sent.equals(toast()));
        type(byPhone, R.id.edt_code, server.getLastSmsCode("86", "13800138000"));
        type(byPhone, R.id.edt_password, "newpass1");
        type(byPhone, R.id.edt_password_confirm, "newpass2");
        tap(byPhone, R.id.btn_confirm);
        assertEquals(byPhone.getString(R.string.txt_edit_new_password_error), toast());

        type(byPhone, R.id.edt_password_confirm, "newpass1");
        tap(byPhone, R.id.btn_confirm);
        // demo and guest share the number: the app asks whose password to reset.
        await(() -> byPhone.getSupportFragmentManager().findFragmentByTag("LoginAccountListDialog") != null);
        tapRow(byPhone, "LoginAccountListDialog", 1);
        await(byPhone::isFinishing);
        assertEquals(byPhone.getString(R.string.txt_operation_success), toast());

        returnResult(forget, byPhone);
        assertTrue(forget.isFinishing());
        returnResult(login, forget);
        assertEquals("", ((TextView) login.findViewById(R.id.edt_password)).getText().toString());
        type(login, R.id.edt_account, "guest");
        type(login, R.id.edt_password, "newpass1");
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof AmapMapActivity);
    }
}
