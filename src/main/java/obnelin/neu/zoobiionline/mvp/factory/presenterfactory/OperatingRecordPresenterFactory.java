package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.OperatingRecordPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.OperatingRecordPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IOperatingRecordView;

public class OperatingRecordPresenterFactory extends AbstractPresenterFactory<IOperatingRecordView> implements Factory<OperatingRecordPresenter> {
    public OperatingRecordPresenterFactory(Context context, IOperatingRecordView IView) {
        super(context, IView);
    }

    @Override
    public OperatingRecordPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new OperatingRecordPresenterImpl(getContext(), getIView());
    }
}
