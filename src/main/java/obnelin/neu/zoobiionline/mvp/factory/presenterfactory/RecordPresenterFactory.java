package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.RecordPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.RecordPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IRecordView;

public class RecordPresenterFactory extends AbstractPresenterFactory<IRecordView> implements Factory<RecordPresenter> {
    public RecordPresenterFactory(Context context, IRecordView IView) {
        super(context, IView);
    }

    @Override
    public RecordPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new RecordPresenterImpl(getContext(), getIView());
    }
}
