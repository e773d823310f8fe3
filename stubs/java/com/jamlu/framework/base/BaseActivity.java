// Stand-in for the jamlu framework's BaseActivity: a screen that draws its own title bar.
// onCreate sets the content view from setLayoutResID(), binds the views, then runs initView and initData.
package com.jamlu.framework.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int setLayoutResID();

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout brings its own title bar, so the theme's action bar is dropped.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(setLayoutResID());
        ButterKnife.bind(this);
        initView(savedInstanceState);
        initData();
    }
}
