package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.AlarmPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.AlarmPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IAlarmView;

public class AlarmPresenterFactory extends AbstractPresenterFactory<IAlarmView> implements Factory<AlarmPresenter> {
    public AlarmPresenterFactory(Context context, IAlarmView IView) {
        super(context, IView);
    }

    @Override
    public AlarmPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new AlarmPresenterImpl(getContext(), getIView());
    }
}
