/*
 * Backs a SIM recharge screen by fetching recharge package options for an ICCID over the packet
 * request channel, and by submitting WeChat Pay or Alipay orders through the public HTTP service.
 * Results go back to ISimRechargeView. The package query hands over raw response bytes, while each
 * payment call runs its network request on an IO thread and delivers a parsed bean on the main
 * thread. Both payment methods read the same seven fields from a WeixinPayPutBean.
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
import obnelin.neu.zoobiionline.mvp.presenter.SimRechargePresenter;
import obnelin.neu.zoobiionline.mvp.view.ISimRechargeView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.network.ServiceManager;

public class SimRechargePresenterImpl extends BaseRxPresenterImpl<ISimRechargeView> implements SimRechargePresenter{
    public SimRechargePresenterImpl(Context mContext, ISimRechargeView mView) {
        super(mContext, mView);
    }

    /**
     * 获取充值金额
     *
     * @param iccid
     */
    @Override
    public void getRechargeValueNew(String iccid) {
        // A new AllRequest is made per call, so each query has its own listener and is cancelled
        // independently once it has answered.
        AllRequest allRequest = new AllRequest();
        // The listener is bound to id 67, and the success callback passes the sid and the
        // undecoded bytes straight to the view, leaving parsing to it.
        allRequest.setAllListener(67, new FBAllListener() {
            @Override
            public void onSuccessResponse(int sid, byte[] data) {
                getView().getRechargeValueSuccess(sid, data);
                // The request is cancelled on both the success and the error path, so it is torn
                // down after producing exactly one answer.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int errorCode, String error) {
                getView().errorResponse(errorCode, error);
                allRequest.cancelRequest();
            }
        });
        // The listener is registered before the request is sent, so the reply already has a
        // handler when it arrives.
        allRequest.requestWithPackage2(AllRequestData.getSimPackageType(iccid));
    }

    @Override
    public void submitWeixinPay(WeixinPayPutBean putBean) {
        // The seven fields are passed by position, so their order must match getWeixinPay's
        // parameters. The call runs on Schedulers.io() and the callbacks run on the Android main
        // thread, which keeps view updates on the UI thread.
        ServiceManager.getPublicService()
                .getWeixinPay(putBean.getTotal_fee(),
                        putBean.getImei(),
                        putBean.getAccount(),
                        putBean.getCno(),
                        putBean.getIsRecord(),
                        putBean.getType(),
                        putBean.getPakageNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WeixinPayBean>() {
                    @Override
                    public void onCompleted() {
                        getView().onErrorCode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request ends here, and the Throwable's details are
                        // not passed on to the view.
                        getView().onErrorCode();
                    }

                    @Override
                    public void onNext(WeixinPayBean weixinPayBean) {
                        // Only the exact code "SUCCESS" counts as success. Any other code,
                        // including null because equals is called on the literal, shows the
                        // server's return_msg as a toast and reports an error.
                        if ("SUCCESS".equals(weixinPayBean.getCode())){
                            getView().submitWeixinPaySuccess(weixinPayBean);
                        }else {
                            ToastUtils.showShort(weixinPayBean.getReturn_msg());
                            getView().onErrorCode();
                        }
                    }
                });
    }

    @Override
    public void submitAliPay(WeixinPayPutBean putBean) {
        // The arguments and threading are the same as for WeChat Pay. Only the response bean and
        // its success code differ.
        ServiceManager.getPublicService()
                .getAlipay(putBean.getTotal_fee()
                        ,putBean.getImei()
                        ,putBean.getAccount()
                        ,putBean.getCno()
                        ,putBean.getIsRecord()
                        ,putBean.getType()
                        ,putBean.getPakageNo())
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
                        // Alipay signals success with the code "0" rather than "SUCCESS". For
                        // example, a code of "1" toasts return_msg and calls onErrorCode.
                        if ("0".equals(alipayBean.getCode())){
                            getView().submitAliPaySuccess(alipayBean);
                        }else {
                            ToastUtils.showShort(alipayBean.getReturn_msg());
                            getView().onErrorCode();
                        }
                    }
                });
    }
}
