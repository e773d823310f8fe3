package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.FencePresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.FencePresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IFenceView;

public class FencePresenterFactory extends AbstractPresenterFactory<IFenceView> implements Factory<FencePresenter> {
    public FencePresenterFactory(Context context, IFenceView IView) {
        super(context, IView);
    }

    @Override
    public FencePresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new FencePresenterImpl(getContext(), getIView());
    }
}
