package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.MapHomePresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.MapHomePresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IMapHomeView;

public class MapHomePresenterFactory extends AbstractPresenterFactory<IMapHomeView> implements Factory<MapHomePresenter> {
    public MapHomePresenterFactory(Context context, IMapHomeView IView) {
        super(context, IView);
    }

    @Override
    public MapHomePresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new MapHomePresenterImpl(getContext(), getIView());
    }
}
