package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.ModifyPasswordPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.ModifyPasswordPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IModifyPasswordView;

public class ModifyPasswordPresenterFactory extends AbstractPresenterFactory<IModifyPasswordView> implements Factory<ModifyPasswordPresenter> {
    public ModifyPasswordPresenterFactory(Context context, IModifyPasswordView IView) {
        super(context, IView);
    }

    @Override
    public ModifyPasswordPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new ModifyPasswordPresenterImpl(getContext(), getIView());
    }
}
