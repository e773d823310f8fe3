/*
 * Interface for SIM recharge: recharge values arrive as raw bytes with an int alongside, and
 * payments arrive as AlipayBean or WeixinPayBean objects. errorResponse carries a code and
 * message, while onErrorCode carries neither.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

import obnelin.neu.zoobiionline.mvp.bean.AlipayBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayBean;

public interface ISimRechargeView extends BaseIView {

    void getRechargeValueSuccess(int intExtra,byte[] data);

    void errorResponse(int errorCode, String errorMessage);

    void submitAliPaySuccess(AlipayBean alipayBean);

    void submitWeixinPaySuccess(WeixinPayBean weiPayBean);

    void onErrorCode();
}
