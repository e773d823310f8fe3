/*
 * Presenter for the track map view that declares no members beyond a constructor, which hands the
 * context and view to BaseRxPresenterImpl.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.TrackMapPresenter;
import obnelin.neu.zoobiionline.mvp.view.ITrackMapView;

public class TrackMapPresenterImpl extends BaseRxPresenterImpl<ITrackMapView> implements TrackMapPresenter{

    public TrackMapPresenterImpl(Context mContext, ITrackMapView mView) {
        super(mContext, mView);
    }
}
