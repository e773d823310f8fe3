package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.SimRechargePresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.SimRechargePresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.ISimRechargeView;

public class SimRechargePresenterFactory extends AbstractPresenterFactory<ISimRechargeView> implements Factory<SimRechargePresenter> {
    public SimRechargePresenterFactory(Context context, ISimRechargeView IView) {
        super(context, IView);
    }

    @Override
    public SimRechargePresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new SimRechargePresenterImpl(getContext(), getIView());
    }
}
