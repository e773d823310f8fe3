// Stand-in for the jamlu framework's AbstractPresenterFactory: holds the context and view a presenter is made with.
package com.jamlu.framework.base;

import android.content.Context;

import com.jamlu.framework.ui.view.BaseIView;

public abstract class AbstractPresenterFactory<V extends BaseIView> {
    private final Context mContext;
    private final V mIView;

    public AbstractPresenterFactory(Context context, V iView) {
        this.mContext = context;
        this.mIView = iView;
    }

    public Context getContext() {
        return mContext;
    }

    public V getIView() {
        return mIView;
    }
}
