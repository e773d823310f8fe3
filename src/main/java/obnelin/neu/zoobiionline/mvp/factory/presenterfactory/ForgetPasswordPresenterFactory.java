package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.ForgetPasswordPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.ForgetPasswordPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IForgetPasswordView;

public class ForgetPasswordPresenterFactory extends AbstractPresenterFactory<IForgetPasswordView> implements Factory<ForgetPasswordPresenter> {
    public ForgetPasswordPresenterFactory(Context context, IForgetPasswordView IView) {
        super(context, IView);
    }

    @Override
    public ForgetPasswordPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new ForgetPasswordPresenterImpl(getContext(), getIView());
    }
}
