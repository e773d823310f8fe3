package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.RemoteSwitchPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.RemoteSwitchPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IRemoteSwitchView;

public class RemoteSwitchPresenterFactory extends AbstractPresenterFactory<IRemoteSwitchView> implements Factory<RemoteSwitchPresenter> {
    public RemoteSwitchPresenterFactory(Context context, IRemoteSwitchView IView) {
        super(context, IView);
    }

    @Override
    public RemoteSwitchPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new RemoteSwitchPresenterImpl(getContext(), getIView());
    }
}
