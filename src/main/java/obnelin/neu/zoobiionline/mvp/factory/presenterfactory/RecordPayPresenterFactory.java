package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.RecordPayPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.RecordPayPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IRecordPayView;

public class RecordPayPresenterFactory extends AbstractPresenterFactory<IRecordPayView> implements Factory<RecordPayPresenter> {
    public RecordPayPresenterFactory(Context context, IRecordPayView IView) {
        super(context, IView);
    }

    @Override
    public RecordPayPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new RecordPayPresenterImpl(getContext(), getIView());
    }
}
