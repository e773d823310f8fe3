package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.FenceCreatePresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.FenceCreatePresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IFenceCreateView;

public class FenceCreatePresenterFactory extends AbstractPresenterFactory<IFenceCreateView> implements Factory<FenceCreatePresenter> {
    public FenceCreatePresenterFactory(Context context, IFenceCreateView IView) {
        super(context, IView);
    }

    @Override
    public FenceCreatePresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new FenceCreatePresenterImpl(getContext(), getIView());
    }
}
