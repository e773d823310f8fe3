package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static obnelin.neu.zoobiionline.mvp.activity.RestartFindTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.utils.ConstantValue;
import obnelin.neu.zoobiionline.utils.ErrorValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final String M2 = "868120300000029";

    @Before
    public void server() {
        startServer();
    }

    /** From the start: logs in, selects the device, opens the function menu and its settings. */
    static SettingActivity settings(String account, String password, String imei) {
        return openFunction(amapMenu(logIn(account, password, 1), imei), 11);
    }

    /** Taps the row of the screen's list that shows the text, scrolled to as a user would. */
    static void row(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            for (int id : new int[]{R.id.tv_name, R.id.tv_icon_name}) {
                TextView name = row.findViewById(id);
                if (name != null && text.contentEquals(name.getText())) {
                    tap(row);
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void selfCheckAndFactoryReset() {
        SettingActivity settings = settings("demo", "123456", M2);
        row(settings, settings.getString(R.string.txt_breakdown_self_check));
        Dialog check = dialog(settings, "AlertAppDialog");
        assertEquals(settings.getString(R.string.txt_breakdown_self_check), text(check, R.id.tv_title));
        assertEquals(settings.getString(R.string.wg_breakdown_text), text(check, R.id.tv_alert));
        confirm(settings);
        assertNull(dialog(settings, "AlertAppDialog"));

        row(settings, settings.getString(R.string.txt_factory_reset));
        confirm(settings);
        String done = settings.getString(R.string.txt_operation_success);
        await(() -> done.equals(toast()));
    }

    @Test
    public void aVersionWithOneSpaceOpensTheSettings() {
        Activity menu = amapMenu(logIn("demo", "123456", 1), M2);
        SPUtils.getInstance().put(ConstantValue.Device_Version_Time, "M2_V2.1 2020-10-12");
        assertNotNull(openFunction(menu, 11));
    }

    @Test
    public void theSelfCheckSurvivesRecreation() {
        SettingActivity settings = settings("demo", "123456", M2);
        row(settings, settings.getString(R.string.txt_breakdown_self_check));
        Activity again = controller(settings).recreate().get();
        assertEquals(again.getString(R.string.wg_breakdown_text), text(dialog(again, "AlertAppDialog"), R.id.tv_alert));
    }

    @Test
    public void remoteListenNumbersAreReadAndSaved() {
        SettingActivity settings = settings("demo", "123456", M2);
        row(settings, settings.getString(R.string.function_name_12));
        RemoteAudioActivity numbers = next(settings);
        await(() -> "13900139000".equals(text(numbers, R.id.edt_phone_1)));
        assertEquals("13800138000", text(numbers, R.id.edt_phone_2));
        assertEquals("", text(numbers, R.id.edt_phone_3));
        type(numbers, R.id.edt_phone_3, "13600136000");
        tap(numbers, R.id.btn_confirm);
        String saved = numbers.getString(R.string.txt_set_success);
        await(() -> saved.equals(toast()));
        numbers.finish();

        row(settings, settings.getString(R.string.function_name_12));
        RemoteAudioActivity again = next(settings);
        await(() -> "13600136000".equals(text(again, R.id.edt_phone_3)));
    }

    @Test
    public void theChosenIconIsDrawnOnTheMapHome() {
        SettingActivity settings = openFunction(FunctionMenuTest.menu(MapHome.logIn("demo", "123456", 0), M2), 11);
        row(settings, settings.getString(R.string.txt_device_icon));
        IconCheckActivity icons = next(settings);
        row(icons, icons.getString(R.string.txt_cart_name_6));
        tap(icons, R.id.txt_right);
        Intent intent = shadowOf(icons).peekNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MapHome home = MapHome.of(next(icons), 0);
        await(() -> home.markers().containsKey(M2));
        assertEquals("car_online_6", home.icon(M2));
    }

    @Test
    public void theNewPasswordLogsIn() {
        SettingActivity settings = settings("demo", "123456", M2);
        row(settings, settings.getString(R.string.txt_modify_password));
        ModifyPasswordActivity modify = next(settings);
        type(modify, R.id.edt_old_password, "123456");
        type(modify, R.id.edt_new_password, "123456");
        type(modify, R.id.edt_new_password_confirm, "123456");
        tap(modify, R.id.btn_confirm);
        assertEquals(modify.getString(R.string.txt_edit_new_old_password_error), toast());

        type(modify, R.id.edt_new_password, "abc789");
        type(modify, R.id.edt_new_password_confirm, "abc789");
        tap(modify, R.id.btn_confirm);
        await(modify::isFinishing);
        assertEquals(modify.getString(R.string.txt_modify_success), toast());

        assertTrue(logIn("demo", "abc789", 1) instanceof AmapMapActivity);
    }

    @Test
    public void anAccountWithDevicesIsNotDeleted() {
        SettingActivity settings = settings("demo", "123456", M2);
        row(settings, settings.getString(R.string.txt_delete_account));
        confirm(settings);
        String refused = settings.getString(R.string.txt_delete_exist_device);
        await(() -> refused.equals(toast()));
        assertNull(shadowOf(settings).peekNextStartedActivity());
    }

    @Test
    public void logOutReturnsToLoginAndTheNextStartAsksToLogIn() {
        SettingActivity settings = settings("demo", "123456", M2);
        tap(settings, R.id.txt_btn);
        confirm(settings);
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertTrue(next(settings) instanceof LoginActivity);
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void logOutWhileTheServerIsDownKeepsYouLoggedIn() {
        SettingActivity settings = settings("demo", "123456", M2);
        StubServer.stop();
        tap(settings, R.id.txt_btn);
        confirm(settings);
        String failed = ErrorValue.getErrorText(-1);
        await(() -> failed.equals(toast()));
        assertNull(shadowOf(settings).peekNextStartedActivity());
        assertEquals(1, SPUtils.getInstance().getInt("is_login"));
    }

    @Test
    public void eachPolicyRowOpensThePageItNames() {
        SettingActivity settings = settings("demo", "123456", M2);
        String[][] pages = {
                {settings.getString(R.string.txt_agreement), "userAgreement.html"},
                {settings.getString(R.string.txt_user_agreement), "privacyPolicy.html"}};
        for (String[] page : pages) {
            row(settings, page[0]);
            WebViewActivity web = next(settings);
            assertTrue(text(web, R.id.txt_title).contains(page[0]));
            WebView view = web.findViewById(R.id.webView);
            assertTrue(shadowOf(view).getLastLoadedUrl().endsWith(page[1]));
        }
    }
}
