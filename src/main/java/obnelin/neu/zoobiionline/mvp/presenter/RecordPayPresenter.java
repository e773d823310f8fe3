/*
 * Declares two payment submissions, submitWeixinPay and submitAliPay. Both take the same
 * WeixinPayPutBean request object, so one filled bean can serve either call.
 */
package obnelin.neu.zoobiionline.mvp.presenter;

import com.jamlu.framework.presenter.BaseRxPresenter;

import obnelin.neu.zoobiionline.mvp.bean.WeixinPayPutBean;
import obnelin.neu.zoobiionline.mvp.view.IRecordPayView;

/**
 * 记录仪套餐充值页面的p层
 */
public interface RecordPayPresenter extends BaseRxPresenter<IRecordPayView> {

    void submitWeixinPay(WeixinPayPutBean weixinPayPutBean);
    void submitAliPay(WeixinPayPutBean weixinPayPutBean);
}
