/*
 * Declares one read of SIM detail information for a device id, bound to ISimDetailView.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.ISimDetailView;

public interface SimDetailPresenter extends BaseRxPresenter<ISimDetailView> {
    void getSimDetailInfo(String deviceId);
}
