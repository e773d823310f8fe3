package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.SimDetailPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.SimDetailPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.ISimDetailView;

public class SimDetailPresenterFactory extends AbstractPresenterFactory<ISimDetailView> implements Factory<SimDetailPresenter> {
    public SimDetailPresenterFactory(Context context, ISimDetailView IView) {
        super(context, IView);
    }

    @Override
    public SimDetailPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new SimDetailPresenterImpl(getContext(), getIView());
    }
}
