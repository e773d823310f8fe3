package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.utils.ConstantValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void privacyPolicyLinksThenAccept() {
        LoginActivity login = launch();
        Dialog policy = dialog(login, "PrivacyPolicyDialog");
        assertTrue(policy.isShowing());

        tap(policy.findViewById(R.id.tv_privacy_policy));
        WebViewActivity page = next(login);
        assertEquals(login.getString(R.string.txt_protocol), ((android.widget.TextView) page.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("http://www.app-site.example/privacyPolicy.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        tap(policy.findViewById(R.id.tv_user_agreement));
        page = next(login);
        assertEquals(login.getString(R.string.txt_agreement), ((android.widget.TextView) page.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("http://www.app-site.example/userAgreement.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        assertTrue(policy.isShowing());
        tap(policy.findViewById(R.id.btn_confirm));
        assertNull(dialog(login, "PrivacyPolicyDialog"));
        assertEquals(1, ConstantValue.isFirstInApp());
        assertFalse(login.isFinishing());
    }

    @Test
    public void decliningClosesTheApp() {
        LoginActivity login = launch();
        tap(dialog(login, "PrivacyPolicyDialog").findViewById(R.id.btn_cancel));
        assertTrue(login.isFinishing());
        assertEquals(0, ConstantValue.isFirstInApp());
    }
}
