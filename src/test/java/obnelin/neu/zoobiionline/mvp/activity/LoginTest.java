package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void accountLoginOpensTheChosenMapHome() {
        Activity home = logIn("demo", "123456", 1);
        assertTrue(home instanceof AmapMapActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersErrorText() {
        LoginActivity login = loginScreen(1);
        type(login, R.id.edt_account, "demo");
        type(login, R.id.edt_password, "bad-pass");
        tap(login, R.id.btn_login);
        String expected = obnelin.neu.zoobiionline.utils.ErrorValue.getErrorText(405);
        await(() -> expected.equals(toast()));
        assertEquals(expected, toast());
    }
}
