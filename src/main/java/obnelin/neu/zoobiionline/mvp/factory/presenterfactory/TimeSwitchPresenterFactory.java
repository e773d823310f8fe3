/*
 * Builds the time-switch presenter on demand. The constructor passes the Android context and the
 * view up to the abstract base. create() reads both back through the base getters getContext() and
 * getIView() and uses them to construct a TimeSwitchPresenterImpl.
 */
package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.TimeSwitchPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.TimeSwitchPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.ITimeSwitchView;

public class TimeSwitchPresenterFactory extends AbstractPresenterFactory<ITimeSwitchView> implements Factory<TimeSwitchPresenter> {
    /**
     * The view passed here is the one that every presenter made by create() is bound to.
     */
    public TimeSwitchPresenterFactory(Context context, ITimeSwitchView IView) {
        super(context, IView);
    }

    @Override
    public TimeSwitchPresenter create() {
        // Each call returns a new instance, because nothing is cached here.
        return new TimeSwitchPresenterImpl(getContext(), getIView());
    }
}
