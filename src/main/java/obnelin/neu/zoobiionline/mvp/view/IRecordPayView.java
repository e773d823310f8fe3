/*
 * Interface for payment, where the success methods take AlipayBean or WeixinPayBean objects
 * instead of raw bytes and onErrorCode takes no details.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

import obnelin.neu.zoobiionline.mvp.bean.AlipayBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayBean;

public interface IRecordPayView extends BaseIView {

    void submitAliPaySuccess(AlipayBean alipayBean);

    void submitWeixinPaySuccess(WeixinPayBean weiPayBean);

    void onErrorCode();
}
