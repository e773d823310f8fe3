/*
 * Declares loading a device's fences and adding or modifying one. submitAddFence and
 * submitModifyFence take parameters of different types in a different order, so callers must match
 * each signature separately.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IFenceCreateView;

/**
 * 设置围栏的P层
 */
public interface FenceCreatePresenter extends BaseRxPresenter<IFenceCreateView> {
    void getFenceList(String deviceId);

    void submitAddFence(String deviceId, String name, int circle, int target, String loc);

    void submitModifyFence(String deviceId, String name, long circle, int loc, int offset, String target);
}
