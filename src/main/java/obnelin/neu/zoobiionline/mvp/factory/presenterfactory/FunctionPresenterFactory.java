package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.FunctionPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.FunctionPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IFunctionView;

public class FunctionPresenterFactory extends AbstractPresenterFactory<IFunctionView> implements Factory<FunctionPresenter> {
    public FunctionPresenterFactory(Context context, IFunctionView IView) {
        super(context, IView);
    }

    @Override
    public FunctionPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new FunctionPresenterImpl(getContext(), getIView());
    }
}
