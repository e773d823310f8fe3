/*
 * Binds an IRealTimeTraceView to BaseRxPresenterImpl and adds no requests or logic of its own; the
 * constructor only forwards the context and view to the base class.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.RealTimeTracePresenter;
import obnelin.neu.zoobiionline.mvp.view.IRealTimeTraceView;

public class RealTimeTracePresenterImpl extends BaseRxPresenterImpl<IRealTimeTraceView> implements RealTimeTracePresenter {
    public RealTimeTracePresenterImpl(Context context, IRealTimeTraceView iView) {
        super(context, iView);
    }
}
