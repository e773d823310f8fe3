/*
 * Declares two submissions. One takes only an account, and submitOilElectricClose takes a device
 * id, a password and an int type.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.view.IOilElectricControlView;

/*
 * 断油断电的P层
 */
public interface OilElectricControlPresenter extends BaseRxPresenter<IOilElectricControlView> {
    void submitModifyPassword(String account);

    void submitOilElectricClose(String deviceId, String pwd, int type);
}
