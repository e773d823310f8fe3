/*
 * Declares three submissions for the map home screen: submitRemoveHuaweiToken with a token,
 * submitJPushSwitch with an int setting, and submitLocationC2Now keyed by the last fetched id.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IMapHomeView;

public interface MapHomePresenter extends BaseRxPresenter<IMapHomeView> {
    void submitRemoveHuaweiToken(String token);
    void submitJPushSwitch(int setting);

    void submitLocationC2Now(String lastFetchedId);
}
