package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.SettingPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.SettingPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.ISettingView;

public class SettingPresenterFactory extends AbstractPresenterFactory<ISettingView> implements Factory<SettingPresenter> {
    public SettingPresenterFactory(Context context, ISettingView IView) {
        super(context, IView);
    }

    @Override
    public SettingPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new SettingPresenterImpl(getContext(), getIView());
    }
}
