package obnelin.neu.zoobiionline.mvp.activity;

/**
 * The customer service page, shown as in WebViewActivity (extras "title" and "url").
 */
public class CustomerServiceWebViewActivity extends WebViewActivity {
}
