// Stand-in for the jamlu framework's BaseRxPresenterImpl: keeps the context and the view a presenter reports to.
package com.jamlu.framework.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.BaseRxPresenter;
import com.jamlu.framework.ui.view.BaseIView;

public class BaseRxPresenterImpl<V extends BaseIView> implements BaseRxPresenter<V> {
    private final Context mContext;
    // Kept for the presenter's whole life: replies may still arrive after the screen has closed.
    private final V mView;

    public BaseRxPresenterImpl(Context context, V view) {
        this.mContext = context;
        this.mView = view;
    }

    public V getView() {
        return mView;
    }

    public Context getContext() {
        return mContext;
    }
}
