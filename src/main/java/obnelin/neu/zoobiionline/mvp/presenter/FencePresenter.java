/*
 * Declares listing a device's fences and deleting several at once with a list of long codes.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.view.IFenceView;

public interface FencePresenter extends BaseRxPresenter<IFenceView> {
    void getFenceList(String deviceId);
    void submitDelete(String deviceId, List<Long> code);
}
