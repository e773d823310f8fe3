/*
 * Declares two payment submissions that share WeixinPayPutBean, plus fetching recharge values for
 * a device.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.bean.WeixinPayPutBean;
import obnelin.neu.zoobiionline.mvp.view.ISimRechargeView;

public interface SimRechargePresenter extends BaseRxPresenter<ISimRechargeView> {

    void submitWeixinPay(WeixinPayPutBean bean);
    void getRechargeValueNew(String deviceId);
    void submitAliPay(WeixinPayPutBean bean);
}
