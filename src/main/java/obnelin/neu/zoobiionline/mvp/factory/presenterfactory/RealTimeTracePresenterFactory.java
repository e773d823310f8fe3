package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.RealTimeTracePresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.RealTimeTracePresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IRealTimeTraceView;

public class RealTimeTracePresenterFactory extends AbstractPresenterFactory<IRealTimeTraceView> implements Factory<RealTimeTracePresenter> {
    public RealTimeTracePresenterFactory(Context context, IRealTimeTraceView IView) {
        super(context, IView);
    }

    @Override
    public RealTimeTracePresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new RealTimeTracePresenterImpl(getContext(), getIView());
    }
}
