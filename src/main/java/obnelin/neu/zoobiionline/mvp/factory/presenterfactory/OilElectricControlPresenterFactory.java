package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.OilElectricControlPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.OilElectricControlPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IOilElectricControlView;

public class OilElectricControlPresenterFactory extends AbstractPresenterFactory<IOilElectricControlView> implements Factory<OilElectricControlPresenter> {
    public OilElectricControlPresenterFactory(Context context, IOilElectricControlView IView) {
        super(context, IView);
    }

    @Override
    public OilElectricControlPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new OilElectricControlPresenterImpl(getContext(), getIView());
    }
}
