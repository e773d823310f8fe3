package obnelin.neu.zoobiionline.wxapi.helper;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

import obnelin.neu.zoobiionline.R;

/**
 * Hands a payment to WeChat. This build has no WeChat SDK and no WeChat to pay with, so every
 * payment ends unpaid, as WeChat reports one the user cancelled: the user is told it failed.
 */
public class WXPayHelper {
    private final Context mContext;

    public WXPayHelper(Context context) {
        this.mContext = context;
    }

    public void doPay(WeChatPayConfig config) {
        ToastUtils.showShort(mContext.getString(R.string.txt_wx_pay_fail));
    }
}
