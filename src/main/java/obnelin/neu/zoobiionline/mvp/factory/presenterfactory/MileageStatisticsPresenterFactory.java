package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.MileageStatisticsPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.MileageStatisticsPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.IMileageStatisticsView;

public class MileageStatisticsPresenterFactory extends AbstractPresenterFactory<IMileageStatisticsView> implements Factory<MileageStatisticsPresenter> {
    public MileageStatisticsPresenterFactory(Context context, IMileageStatisticsView IView) {
        super(context, IView);
    }

    @Override
    public MileageStatisticsPresenter create() {
        // Each call builds a new presenter tied to the context and view given to the constructor;
        // nothing is cached here.
        return new MileageStatisticsPresenterImpl(getContext(), getIView());
    }
}
