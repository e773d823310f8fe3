package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.utils.ErrorValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void server() {
        server = startServer();
    }

    @Test
    public void accountLoginOpensTheChosenMapHome() {
        Activity home = logIn("demo", "123456", 1);
        assertTrue(home instanceof AmapMapActivity);
        assertEquals("demo", SPUtils.getInstance().getString("login_account"));

        // The next start goes straight to the map home; the login screen keeps account and password.
        assertTrue(launch() instanceof AmapMapActivity);
        LoginActivity again = loginScreen(1);
        assertEquals("demo", text(again, R.id.edt_account));
        assertEquals("123456", text(again, R.id.edt_password));
    }

    @Test
    public void severalAccountsOfferTheOneToLogInWith() {
        server.setPassword("guest", "123456");
        LoginActivity login = loginScreen(0);
        tap(login, R.id.ll_remember_password);
        type(login, R.id.edt_account, "13800138000");
        type(login, R.id.edt_password, "123456");
        tap(login, R.id.btn_login);
        await(() -> dialog(login, "LoginAccountListDialog") != null);

        tapRow(login, "LoginAccountListDialog", 1);
        await(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof BaiduMapActivity);
        assertEquals("guest", SPUtils.getInstance().getString("login_account"));

        // Password not remembered: the next login screen has the account only.
        LoginActivity again = loginScreen(0);
        assertEquals("13800138000", text(again, R.id.edt_account));
        assertEquals("", text(again, R.id.edt_password));
    }

    @Test
    public void loginChecks() {
        LoginActivity login = loginScreen(1);
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.txt_edit_account), toast());

        type(login, R.id.edt_account, "demo");
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.txt_edit_password), toast());

        type(login, R.id.edt_password, "bad-pass");
        tap(login, R.id.iv_agreement);
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.txt_agreement_hint), toast());

        tap(login, R.id.iv_agreement);
        tap(login, R.id.btn_login);
        String expected = ErrorValue.getErrorText(405);
        await(() -> expected.equals(toast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
