package obnelin.neu.zoobiionline.mvp.activity;

/**
 * The platform's service renewal page for an expired device, shown as in WebViewActivity (extras
 * "title" and "url").
 */
public class PayWebViewActivity extends WebViewActivity {
}
