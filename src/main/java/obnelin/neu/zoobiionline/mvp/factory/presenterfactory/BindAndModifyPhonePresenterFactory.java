package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.BindAndModifyPhonePresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.BindAndModifyPhonePresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IBindAndModifyPhoneView;

public class BindAndModifyPhonePresenterFactory extends AbstractPresenterFactory<IBindAndModifyPhoneView> implements Factory<BindAndModifyPhonePresenter> {
    public BindAndModifyPhonePresenterFactory(Context context, IBindAndModifyPhoneView IView) {
        super(context, IView);
    }

    @Override
    public BindAndModifyPhonePresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new BindAndModifyPhonePresenterImpl(getContext(), getIView());
    }
}
