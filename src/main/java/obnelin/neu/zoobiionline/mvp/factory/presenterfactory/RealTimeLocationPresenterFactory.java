package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.RealTimeLocationPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.RealTimeLocationPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IRealTimeLocationView;

public class RealTimeLocationPresenterFactory extends AbstractPresenterFactory<IRealTimeLocationView> implements Factory<RealTimeLocationPresenter> {
    public RealTimeLocationPresenterFactory(Context context, IRealTimeLocationView IView) {
        super(context, IView);
    }

    @Override
    public RealTimeLocationPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new RealTimeLocationPresenterImpl(getContext(), getIView());
    }
}
