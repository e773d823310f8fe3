package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.RegisterPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.RegisterPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IRegisterView;

public class RegisterPresenterFactory extends AbstractPresenterFactory<IRegisterView> implements Factory<RegisterPresenter> {
    public RegisterPresenterFactory(Context context, IRegisterView IView) {
        super(context, IView);
    }

    @Override
    public RegisterPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new RegisterPresenterImpl(getContext(), getIView());
    }
}
