package obnelin.neu.zoobiionline.wxapi.helper;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import obnelin.neu.zoobiionline.R;

/**
 * Hands a payment to WeChat through the WeChat SDK, as a pay request made of the prepay answer's fields.
 */
public class WXPayHelper {
    private final Context mContext;

    public WXPayHelper(Context context) {
        this.mContext = context;
    }

    public void doPay(WeChatPayConfig config) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, config.appid, false);
        api.registerApp(config.appid);
        PayReq req = new PayReq();
        req.appId = config.appid;
        req.partnerId = config.partnerid;
        req.prepayId = config.prepayid;
        req.nonceStr = config.noncestr;
        req.timeStamp = config.timestamp;
        req.packageValue = config.pack;
        req.sign = config.sign;
        // sendReq is refused when the SDK can't reach WeChat or the request lacks a field.
        if (!api.sendReq(req)) {
            ToastUtils.showShort(mContext.getString(R.string.txt_wx_pay_fail));
        }
    }
}
