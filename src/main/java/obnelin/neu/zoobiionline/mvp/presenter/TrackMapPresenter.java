/*
 * Adds no methods, so its only role is to bind the presenter type to ITrackMapView.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.ITrackMapView;

public interface TrackMapPresenter extends BaseRxPresenter<ITrackMapView> {

}
