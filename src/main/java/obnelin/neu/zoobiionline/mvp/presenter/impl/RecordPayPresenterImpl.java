/*
 * Starts record payments through two Rx calls on the public service, getWeixinPayForRecord and
 * getAlipayForRecord, and fills both from the same WeixinPayPutBean fields. Each call does its
 * network work on the io scheduler and delivers results on the Android main thread, so the view
 * and the toasts are only touched from the UI thread. A reply whose code equals that provider's
 * success value goes to the matching view success method. Any other reply shows its return_msg as
 * a short toast.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.mvp.bean.AlipayBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayPutBean;
import obnelin.neu.zoobiionline.mvp.presenter.RecordPayPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRecordPayView;
import obnelin.neu.zoobiionline.network.ServiceManager;

public class RecordPayPresenterImpl extends BaseRxPresenterImpl<IRecordPayView> implements RecordPayPresenter {
    public RecordPayPresenterImpl(Context context, IRecordPayView iView) {
        super(context, iView);
    }

    @Override
    public void submitWeixinPay(WeixinPayPutBean bean) {
        // The arguments go in this order: total fee, IMEI, account, record flag. subscribeOn moves
        // the request onto an io thread, and observeOn brings every callback back to the main
        // thread for the view.
        ServiceManager.getPublicService().getWeixinPayForRecord(bean.getTotal_fee(), bean.getImei(), bean.getAccount(), bean.getIsRecord())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WeixinPayBean>() {
                    @Override
                    public void onCompleted() {
                        getView().onErrorCode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().onErrorCode();
                    }

                    @Override
                    public void onNext(WeixinPayBean weixinPayBean) {
                        // The comparison is written as "SUCCESS".equals(code), so a null code
                        // takes the toast branch instead of throwing. For example, a code of
                        // "FAIL" shows return_msg, and submitWeixinPaySuccess is not called.
                        if ("SUCCESS".equals(weixinPayBean.getCode())) {
                            getView().submitWeixinPaySuccess(weixinPayBean);
                        } else {
                            ToastUtils.showShort(weixinPayBean.getReturn_msg());
                        }
                    }
                });
    }

    @Override
    public void submitAliPay(WeixinPayPutBean bean) {
        // Reuses the WeixinPayPutBean fields for the Alipay request, with the same argument order
        // and threading as submitWeixinPay.
        ServiceManager.getPublicService().getAlipayForRecord(bean.getTotal_fee(), bean.getImei(), bean.getAccount(), bean.getIsRecord())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AlipayBean>() {
                    @Override
                    public void onCompleted() {
                        getView().onErrorCode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().onErrorCode();
                    }

                    @Override
                    public void onNext(AlipayBean alipayBean) {
                        // An Alipay reply counts as success only when its code is exactly the
                        // string "0". A null code, or any other code such as "1", goes to the
                        // toast.
                        if ("0".equals(alipayBean.getCode())) {
                            getView().submitAliPaySuccess(alipayBean);
                        } else {
                            ToastUtils.showShort(alipayBean.getReturn_msg());
                        }
                    }
                });
    }
}
