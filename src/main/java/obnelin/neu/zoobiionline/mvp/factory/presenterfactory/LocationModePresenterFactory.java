package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.LocationModePresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.LocationModePresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.ILocationModeView;

public class LocationModePresenterFactory extends AbstractPresenterFactory<ILocationModeView> implements Factory<LocationModePresenter> {
    public LocationModePresenterFactory(Context context, ILocationModeView IView) {
        super(context, IView);
    }

    @Override
    public LocationModePresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new LocationModePresenterImpl(getContext(), getIView());
    }
}
