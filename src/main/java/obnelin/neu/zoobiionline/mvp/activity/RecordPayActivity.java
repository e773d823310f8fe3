/*
 * Lets the user pick one of two recharge amounts and a payment channel, either WeChat or Alipay,
 * confirm in a dialog, and then ask the presenter to create an order. initData builds both option
 * lists and preselects an amount from the "record_type" extra. Its click listeners keep moneyValue
 * and payType in step with the highlighted item. The presenter answers through the IRecordPayView
 * callbacks. WeChat order data is handed to WXPayHelper, while the Alipay order string is paid on
 * a worker thread whose result comes back through mHandler on the main thread as a toast.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;
import com.jamlu.framework.ui.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.RechargePayAdapter;
import obnelin.neu.zoobiionline.mvp.adapter.RechargeValueAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.AlipayBean;
import obnelin.neu.zoobiionline.mvp.bean.RechargePayBean;
import obnelin.neu.zoobiionline.mvp.bean.RechargeValueBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayPutBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.RecordPayPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.RecordPayPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRecordPayView;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.wxapi.helper.PayResult;
import obnelin.neu.zoobiionline.wxapi.helper.WXPayHelper;
import obnelin.neu.zoobiionline.wxapi.helper.WeChatPayConfig;

public class RecordPayActivity extends BaseRxActivity<RecordPayPresenter> implements IRecordPayView {
    @BindView(R.id.gridView_record)
    NoScrollGridView gridViewRecord;
    @BindView(R.id.gridView_pay)
    NoScrollGridView gridViewPay;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;
    private List<RechargeValueBean> recordBeans;
    private List<RechargePayBean> payBeans;
    private RechargeValueAdapter recordAdapter;
    private RechargePayAdapter payAdapter;

    /**
     * Selection state shared by the listeners in initData and by onPayConfirm. initData replaces
     * moneyValue's initial value with the preselected item's amount. payType's initial 0 matches
     * the WeChat entry's id.
     */
    private int selectRecordType = 1, payType = 0, isRecord = 1, moneyValue = 28;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_record_pay;
    }

    @Override
    protected RecordPayPresenter createPresenter() {
        return new RecordPayPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.title_record_pay);
    }

    @Override
    protected void initData() {
        payBeans = new ArrayList<>();
        recordBeans = new ArrayList<>();
        // A missing extra defaults to 1, which selects the first amount; any other value selects
        // the second.
        selectRecordType = getIntent().getIntExtra("record_type", 1);

        recordBeans.add(new RechargeValueBean(4, 3, 28, getString(R.string.txt_money_28), false));
        recordBeans.add(new RechargeValueBean(4, 5, 58, getString(R.string.txt_money_58), false));
        if (selectRecordType == 1) {
            recordBeans.get(0).setSelect(true);
            moneyValue = recordBeans.get(0).getAmount();
        } else {
            recordBeans.get(1).setSelect(true);
            moneyValue = recordBeans.get(1).getAmount();
        }
        recordAdapter = new RechargeValueAdapter(this, R.layout.item_recharge, recordBeans);
        gridViewRecord.setAdapter(recordAdapter);

        // The ids 0 and 1 given here are what the grid listener copies into payType. WeChat starts
        // selected to match payType's initial 0.
        payBeans.add(new RechargePayBean(0, getString(R.string.txt_pay_wechat), R.drawable.icon_wechat_play, true));
        payBeans.add(new RechargePayBean(1, getString(R.string.txt_pay_alipay), R.drawable.icon_apply, false));
        payAdapter = new RechargePayAdapter(this, R.layout.item_recharge_pay, payBeans);
        gridViewPay.setAdapter(payAdapter);

        gridViewPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before setting the tapped one, so exactly one method shows as
                // selected. For example, tapping Alipay at position 1 sets payType to 1, which
                // sends onPayConfirm down the Alipay branch.
                for (RechargePayBean bean : payBeans) {
                    bean.setSelect(false);
                }
                payBeans.get(position).setSelect(true);
                payAdapter.notifyDataSetChanged();
                payType = payBeans.get(position).getId();
            }
        });

        gridViewRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (RechargeValueBean bean : recordBeans) {
                    bean.setSelect(false);
                }
                recordBeans.get(position).setSelect(true);
                recordAdapter.notifyDataSetChanged();
                moneyValue = recordBeans.get(position).getAmount();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_recharge)
    public void onViewClicked() {
        // The payment flow starts only when this check on the current time returns true.
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            onRecordPayShow();
        }
    }

    private void onRecordPayShow() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_charge_pay_success_hint));
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        // Payment is submitted only from onConfirm; cancelling just closes the dialog.
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                onPayConfirm();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void onPayConfirm() {
        WeixinPayPutBean putBean = new WeixinPayPutBean();
        // The order carries the chosen amount and the record flag from fields set before this
        // point. The progress dialog shown next is closed by whichever callback the presenter
        // invokes: a success callback or onErrorCode.
        putBean.setImei(AccountUtils.getDeviceImei());
        putBean.setAccount(AccountUtils.getAccount());
        putBean.setIsRecord(isRecord);
        putBean.setTotal_fee(moneyValue);
        showProgressDialog();
        if (payType == 0) {
            getPresenter().submitWeixinPay(putBean);
        } else {
            getPresenter().submitAliPay(putBean);
        }

    }

    @Override
    public void onErrorCode() {
        // Closes the progress dialog opened in onPayConfirm when the presenter reports an error.
        dismissProgressDialog();
    }

    @Override
    public void submitWeixinPaySuccess(WeixinPayBean weixinPayBean) {
        dismissProgressDialog();
        // Copies the server's prepay fields into the config that WXPayHelper uses to open the
        // WeChat payment; this class does not handle the result of that payment.
        WeChatPayConfig payConfig = new WeChatPayConfig();
        payConfig.setAppid("YOUR_WECHAT_APP_ID");
        payConfig.setNoncestr(weixinPayBean.getNoncestr());
        payConfig.setPack(weixinPayBean.getPackageX());
        payConfig.setPartnerid(weixinPayBean.getPartnerid());
        payConfig.setPrepayid(weixinPayBean.getPrepayid());
        payConfig.setTimestamp(weixinPayBean.getTimestamp());
        payConfig.setSign(weixinPayBean.getSign());
        WXPayHelper helper = new WXPayHelper(this);
        helper.doPay(payConfig);

    }

    @Override
    public void submitAliPaySuccess(AlipayBean alipayBean) {
        dismissProgressDialog();
        final String orderInfo = alipayBean.getContent();
        // payV2 waits for the Alipay flow to finish, so it runs on a new thread. It posts its
        // result map to mHandler tagged with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RecordPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller, whatever the payment outcome.
        setResult(RESULT_OK);
        super.finish();
    }

    private static final int SDK_PAY_FLAG = 10;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                // Any other status, including null, shows the failure toast.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showShort(getString(R.string.txt_wx_pay_success));
                } else {
                    ToastUtils.showShort(getString(R.string.txt_wx_pay_fail));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any payment result still queued when the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
