/*
 * Adds no methods beyond BaseRxPresenter, so its only role is to bind the presenter type to
 * IRealTimeTraceView.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IRealTimeTraceView;

public interface RealTimeTracePresenter extends BaseRxPresenter<IRealTimeTraceView> {

}
