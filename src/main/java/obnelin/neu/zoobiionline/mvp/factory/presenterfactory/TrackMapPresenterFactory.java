/*
 * Builds the track map presenter the same way. The context and view go to the abstract base, and
 * create() reads them back through getContext() and getIView() to construct a
 * TrackMapPresenterImpl.
 */
package obnelin.neu.zoobiionline.mvp.factory.presenterfactory;

import android.content.Context;

import com.jamlu.framework.base.AbstractPresenterFactory;
import com.jamlu.framework.base.Factory;

import obnelin.neu.zoobiionline.mvp.presenter.TrackMapPresenter;
import obnelin.neu.zoobiionline.mvp.presenter.impl.TrackMapPresenterImpl;
import obnelin.neu.zoobiionline.mvp.view.ITrackMapView;

public class TrackMapPresenterFactory extends AbstractPresenterFactory<ITrackMapView> implements Factory<TrackMapPresenter> {
    /**
     * The view given here is what every created TrackMapPresenterImpl receives.
     */
    public TrackMapPresenterFactory(Context context, ITrackMapView IView) {
        super(context, IView);
    }

    @Override
    public TrackMapPresenter create() {
        return new TrackMapPresenterImpl(getContext(), getIView());
    }
}
