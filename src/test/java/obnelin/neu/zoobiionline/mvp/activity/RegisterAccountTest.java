package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterAccountTest {

    private StubServer server;

    @Before
    public void server() {
        server = startServer();
    }

    /** Opens the registration screen from the login screen once the area codes have loaded. */
    private static RegisterAccountActivity registerScreen(LoginActivity login) {
        tap(login, R.id.tv_register);
        RegisterAccountActivity register = next(login);
        await(() -> !register.isFinishing() && ((TextView) register.findViewById(R.id.tv_phone_area)).getText().length() > 0
                && !obnelin.neu.zoobiionline.base.MyApplication.getInstance().phoneAreaBeans.isEmpty());
        return register;
    }

    private static void sendCode(Activity screen, String phone) {
        type(screen, R.id.edt_mobile, phone);
        tap(screen, R.id.tv_send_code);
        String sent = screen.getString(R.string.txt_send_code_success);
        await(() -> sent.equals(toast()));
    }

    @Test
    public void newAccountRegistersAndLogsIn() {
        LoginActivity login = loginScreen(1);
        RegisterAccountActivity register = registerScreen(login);
        tap(register, R.id.ll_mobile_area);
        tapRow(register, "PhoneAreaDialog", 1);
        assertEquals("+852", ((TextView) register.findViewById(R.id.tv_phone_area)).getText().toString());

        sendCode(register, "61234567");
        type(register, R.id.edt_account, "newcar");
        type(register, R.id.edt_code, server.getLastSmsCode("852", "61234567"));
        type(register, R.id.edt_password, "car2024");
        type(register, R.id.edt_password_confirm, "car2024");
        type(register, R.id.edt_email, "newcar@mail.example");
        tap(register, R.id.btn_confirm);
        await(register::isFinishing);
        assertEquals(register.getString(R.string.txt_register_success), toast());

        returnResult(login, register);
        assertEquals("newcar", ((TextView) login.findViewById(R.id.edt_account)).getText().toString());
        assertEquals("car2024", ((TextView) login.findViewById(R.id.edt_password)).getText().toString());
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof AmapMapActivity);
    }

    @Test
    public void invalidInputIsRefused() {
        RegisterAccountActivity register = registerScreen(loginScreen(1));
        sendCode(register, "13711112222");
        type(register, R.id.edt_code, "0000");
        type(register, R.id.edt_account, "12345");
        type(register, R.id.edt_password, "car2024");
        type(register, R.id.edt_password_confirm, "car2024");
        tap(register, R.id.btn_confirm);
        assertEquals(register.getString(R.string.txt_account_input_error), toast());

        type(register, R.id.edt_account, "newcar");
        type(register, R.id.edt_password, "car20");
        tap(register, R.id.btn_confirm);
        assertEquals(register.getString(R.string.txt_input_password_error), toast());

        type(register, R.id.edt_password, "car2024");
        type(register, R.id.edt_password_confirm, "car2025");
        tap(register, R.id.btn_confirm);
        assertEquals(register.getString(R.string.txt_password_input_error), toast());

        type(register, R.id.edt_password_confirm, "car2024");
        String code = server.getLastSmsCode("86", "13711112222");
        type(register, R.id.edt_code, code.equals("1000") ? "1001" : "1000");
        tap(register, R.id.btn_confirm);
        String wrong = register.getString(R.string.txt_verify_code_error);
        await(() -> wrong.equals(toast()));
        assertTrue(!register.isFinishing());
    }
}
