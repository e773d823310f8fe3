package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.LoginPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.LoginPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.ILoginView;

public class LoginPresenterFactory extends AbstractPresenterFactory<ILoginView> implements Factory<LoginPresenter> {
    public LoginPresenterFactory(Context context, ILoginView IView) {
        super(context, IView);
    }

    @Override
    public LoginPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new LoginPresenterImpl(getContext(), getIView());
    }
}
