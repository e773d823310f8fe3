// Stand-in for the jamlu framework's BaseRxActivity: an MVP screen under a title bar built in code.
// onCreate sets the content (status bar spacer, title bar, then the layout from setLayoutResID()),
// binds the views, creates the presenter, then runs initViews and initData.
package com.jamlu.framework.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.jamlu.framework.presenter.BaseRxPresenter;

import butterknife.ButterKnife;

public abstract class BaseRxActivity<P extends BaseRxPresenter> extends AppCompatActivity {
    private P mPresenter;
    private Toolbar mToolbar;
    private View mViewBar;
    private ProgressDialog mProgressDialog;

    protected abstract int setLayoutResID();

    protected abstract P createPresenter();

    protected void initViews(Bundle savedInstanceState) {
    }

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar below stands in for the theme's action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView());
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ButterKnife.bind(this);
        mPresenter = createPresenter();
        initViews(savedInstanceState);
        initData();
    }

    private View createContentView() {
        int colorPrimary = themeColor(android.support.v7.appcompat.R.attr.colorPrimary, 0);
        int colorPrimaryDark = themeColor(android.support.v7.appcompat.R.attr.colorPrimaryDark, colorPrimary);
        int barHeight = themeDimension(android.support.v7.appcompat.R.attr.actionBarSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        int barTheme = themeResourceId(android.support.v7.appcompat.R.attr.actionBarTheme);
        int popupTheme = themeResourceId(android.support.v7.appcompat.R.attr.actionBarPopupTheme);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // Fills the status bar's height when the window lays out behind it, else it stays empty.
        mViewBar = new View(this);
        mViewBar.setBackgroundColor(colorPrimaryDark);
        root.addView(mViewBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        ViewCompat.setOnApplyWindowInsetsListener(mViewBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (v.getLayoutParams().height != insets.getSystemWindowInsetTop()) {
                    v.getLayoutParams().height = insets.getSystemWindowInsetTop();
                    v.requestLayout();
                }
                return insets;
            }
        });

        Context barContext = barTheme != 0 ? new ContextThemeWrapper(this, barTheme) : this;
        mToolbar = new Toolbar(barContext);
        mToolbar.setBackgroundColor(colorPrimary);
        if (popupTheme != 0) {
            mToolbar.setPopupTheme(popupTheme);
        }
        root.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        getLayoutInflater().inflate(setLayoutResID(), root, true);
        return root;
    }

    private int themeColor(int attr, int defValue) {
        TypedArray a = obtainStyledAttributes(new int[]{attr});
        int value = a.getColor(0, defValue);
        a.recycle();
        return value;
    }

    private int themeDimension(int attr, int defValue) {
        TypedArray a = obtainStyledAttributes(new int[]{attr});
        int value = a.getDimensionPixelSize(0, defValue);
        a.recycle();
        return value;
    }

    private int themeResourceId(int attr) {
        TypedArray a = obtainStyledAttributes(new int[]{attr});
        int value = a.getResourceId(0, 0);
        a.recycle();
        return value;
    }

    public P getPresenter() {
        return mPresenter;
    }

    protected void setTitleRes(int resId) {
        setTitle(resId);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public View getViewBar() {
        return mViewBar;
    }

    /**
     * Shows the busy dialog; does nothing while it is showing or once the screen is closing.
     */
    public void showProgressDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog();
                }
            });
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Hides the busy dialog; does nothing when it is not showing.
     */
    public void dismissProgressDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
