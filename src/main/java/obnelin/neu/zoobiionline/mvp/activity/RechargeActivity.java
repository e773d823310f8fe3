/*
 * Lets the user pick one SIM recharge option (a flow package, an SMS package or the basic
 * recharge) and a payment channel, then submits an order through the presenter. initData reads the
 * SIM number, card type, expiry and usage flags from the launching intent and fills the option and
 * payment grids. addRechargeData then decides which options are enabled and which one starts
 * selected. The selection handlers keep mSelectType and the beans' select flags in step, so
 * onPayConfirm can read the price back from them. Presenter callbacks start the WeChat or Alipay
 * payment, and the Alipay result returns to the UI thread through mHandler.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import obnelin.neu.zoobiionline.mvp.bean.AlipayBean;
import obnelin.neu.zoobiionline.mvp.bean.RechargePayBean;
import obnelin.neu.zoobiionline.mvp.bean.RechargeValueBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayPutBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.SimRechargePresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.SimRechargePresenter;
import obnelin.neu.zoobiionline.mvp.view.ISimRechargeView;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.wxapi.helper.PayResult;
import obnelin.neu.zoobiionline.wxapi.helper.WXPayHelper;
import obnelin.neu.zoobiionline.wxapi.helper.WeChatPayConfig;

/**
 * @description: SIM卡充值
 */

public class RechargeActivity extends BaseRxActivity<SimRechargePresenter> implements ISimRechargeView {

    @BindView(R.id.gridView_flow)
    NoScrollGridView gridViewFlow;
    @BindView(R.id.gridView_sms)
    NoScrollGridView gridViewSms;
    @BindView(R.id.gridView_pay)
    NoScrollGridView gridViewPay;
    @BindView(R.id.tv_sim_number)
    TextView tvSimNumber;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;
    @BindView(R.id.rl_basic)
    RelativeLayout rlBasic;
    @BindView(R.id.tv_basic)
    TextView tvBasic;
    @BindView(R.id.tv_basic_price)
    TextView tvBasicPrice;
    private boolean isBasicPay = true;//是否可以基础充值(cardType为6且有效期超过一年时不能基础充值)
    /**
     * Price of the basic recharge. addRechargeData overwrites it with 50 or 60 depending on the
     * SIM number length, and onPayConfirm sends it when mSelectType is 3.
     */
    private int basicValue = 50;
    //1：流量   2：短信   3:基础充值
    private int mSelectType = 1;
    private List<RechargeValueBean> flowBeans;
    private RechargeValueAdapter flowAdapter;
    private List<RechargeValueBean> smsBeans;
    private RechargeValueAdapter smsAdapter;
    private List<RechargePayBean> payBeans;
    private RechargePayAdapter payAdapter;
    private String mCno;
    private int cardType;
    private String eperiodTime;
    /**
     * Intent flag. When true, addRechargeData selects basic and clears the click flag of every
     * flow and SMS bean, so the flow and SMS handlers answer taps with the basic hint toast
     * instead of selecting.
     */
    private boolean isExpire = false;
    /**
     * Intent flag. When true, addRechargeData clears the click flag of the SMS beans and sets
     * isBasicClick to false, leaving flow options as the only choice.
     */
    private boolean isFlowExcess = false;
    private String todayTime;
    /**
     * Parsed from the "surplus_flow" extra in initData. It stays 0 when the extra is missing or
     * empty.
     */
    private double surplusFlow = 0;
    /**
     * Whether the basic view reacts to taps. It is set false in the flow-excess branch, where
     * onViewClicked then shows a hint instead, and onSelectFlowType leaves the greyed style alone.
     */
    private boolean isBasicClick = true;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_sim_recharge;
    }

    @Override
    protected SimRechargePresenter createPresenter() {
        return new SimRechargePresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_sim_recharge);
    }

    /**
     * The extras are read before addRechargeData runs, because it depends on mCno, cardType,
     * eperiodTime, todayTime and both flags. A non-numeric "surplus_flow" value makes
     * Double.parseDouble throw.
     */
    @Override
    protected void initData() {
        flowBeans = new ArrayList<>();
        smsBeans = new ArrayList<>();
        payBeans = new ArrayList<>();
        mCno = getIntent().getStringExtra("sim");
        cardType = getIntent().getIntExtra("cardtype", 0);
        eperiodTime = getIntent().getStringExtra("eperiodtime");
        isExpire = getIntent().getBooleanExtra("expire", false);
        isFlowExcess = getIntent().getBooleanExtra("flow_excess", false);
        todayTime = DateUtils.getTodayDateTime_3();
        String flow = getIntent().getStringExtra("surplus_flow");
        if (!TextUtils.isEmpty(flow)) {
            surplusFlow = Double.parseDouble(flow);
        }
        tvSimNumber.setText(mCno);
        flowAdapter = new RechargeValueAdapter(this, R.layout.item_recharge, flowBeans);
        gridViewFlow.setAdapter(flowAdapter);
        smsAdapter = new RechargeValueAdapter(this, R.layout.item_recharge, smsBeans);
        gridViewSms.setAdapter(smsAdapter);
        // WeChat (id 0) starts selected, so a channel is chosen even if the pay grid is never
        // tapped. onPayConfirm maps id 0 to WeChat and any other id to Alipay.
        payBeans.add(new RechargePayBean(0, getString(R.string.txt_pay_wechat), R.drawable.icon_wechat_play, true));
        payBeans.add(new RechargePayBean(1, getString(R.string.txt_pay_alipay), R.drawable.icon_apply, false));
        payAdapter = new RechargePayAdapter(this, R.layout.item_recharge_pay, payBeans);
        gridViewPay.setAdapter(payAdapter);
        gridViewPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared before the tapped one is set, so exactly one channel stays
                // selected.
                for (RechargePayBean payBean : payBeans) {
                    payBean.setSelect(false);
                }
                payBeans.get(position).setSelect(true);
                payAdapter.notifyDataSetChanged();
            }
        });
        gridViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectFlowType(position);
            }
        });
        gridViewSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectSmsType(position);
            }
        });
        addRechargeData();
    }

    /**
     * Sets basic-recharge eligibility and price, fills the fixed option lists, then picks the
     * initial selection. That is basic when the package has expired, the first clickable flow
     * option when flow is over the limit, and otherwise the first flow option. It ends by
     * notifying both adapters, so it must run after they are attached.
     */
    private void addRechargeData() {
        // Only card type 6 is restricted. Basic recharge is refused when either date is missing,
        // or when the expiry lies more than 365 rounded days ahead.
        if (cardType == 6) {
            if (!TextUtils.isEmpty(eperiodTime) && !TextUtils.isEmpty(todayTime)) {
                // Example: a difference of 31,622,400,000 from data_4 becomes 31,622,400 here, and
                // 31,622,400 / 86,400 rounds to 366. That is over 365, so isBasicPay turns false.
                // A difference of 0 or less skips the check and leaves it true.
                long days = (DateUtils.data_4(eperiodTime) - DateUtils.data_4(todayTime)) / 1000;//两个时间差
                if (days > 0) {
                    if ((int) Math.round((double) days / (24 * 60 * 60)) > 365) {//是否超过一年时间
                        isBasicPay = false;
                    }
                }
            } else {
                isBasicPay = false;
            }
        }
        //基础充值金额
        if (mCno.length() == 13) {
            // A 13-character SIM number prices the basic recharge at 50; any other length, such as
            // 11 or 20, gives 60.
            basicValue = 50;
            tvBasicPrice.setText(getString(R.string.txt_money_50));
        } else {
            basicValue = 60;
            tvBasicPrice.setText(getString(R.string.txt_money_60));
        }

        // onPayConfirm takes the charged amount from whichever bean has its select flag set. A
        // bean whose getAmount is 0 would therefore be treated as no selection.
        flowBeans.add(new RechargeValueBean(1, 100, 35, getString(R.string.txt_money_35),false));
        flowBeans.add(new RechargeValueBean(1, 300, 50, getString(R.string.txt_money_50),false));
        flowBeans.add(new RechargeValueBean(1, 500, 75, getString(R.string.txt_money_75),false));
        smsBeans.add(new RechargeValueBean(2, 10, 1, getString(R.string.txt_money_1),false));
        if (isExpire) {//套餐是否过期
            isBasicClick = true;
            mSelectType = 3;
            // Marks basic as selected and clears flow and SMS selections. The loops below then
            // make flow and SMS beans unpickable.
            onSelectBasicType();
            for (RechargeValueBean valueBean : flowBeans) {
                valueBean.setClick(false);
            }
            for (RechargeValueBean valueBean : smsBeans) {
                valueBean.setClick(false);
            }
        } else if (isFlowExcess) {//流量是否超额
            // Selects the first flow bean whose click flag is set. If none is clickable, nothing
            // is selected and onPayConfirm asks the user to choose.
            for (RechargeValueBean valueBean : flowBeans) {
                if (valueBean.isClick()) {
                    valueBean.setSelect(true);
                    mSelectType = 1;
                    break;
                }
            }
            for (RechargeValueBean valueBean : smsBeans) {
                valueBean.setClick(false);
            }
            isBasicClick = false;
            // Greys out the basic view to match isBasicClick being false.
            tvBasic.setBackground(getResources().getDrawable(R.drawable.bg_e7e7e7_4));
            tvBasic.setTextColor(getResources().getColor(R.color.color_777777));
        } else {
            // The default falls through flow, then SMS, then basic. With the lists filled above,
            // the flow branch is the one taken.
            if (flowBeans.size() > 0) {
                flowBeans.get(0).setSelect(true);
                mSelectType = 1;
            } else if (smsBeans.size() > 0) {
                smsBeans.get(0).setSelect(true);
                mSelectType = 2;
            } else {
                isBasicClick = true;
                mSelectType = 3;
                onSelectBasicType();
            }
        }
        // Both grids are refreshed once here, because the branches above change bean flags without
        // notifying the adapters.
        flowAdapter.notifyDataSetChanged();
        smsAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores taps on beans whose click flag is false, showing a reason toast when the package has
     * expired or flow is over the limit. Otherwise it makes the tapped flow bean the single
     * selection across both grids and sets mSelectType to 1.
     */
    private void onSelectFlowType(int position) {
        if (!flowBeans.get(position).isClick()) {
            if (isExpire) {
                ToastUtils.showShort(getString(R.string.txt_recharge_basic_hint));
            } else if (isFlowExcess) {
                ToastUtils.showShort(getString(R.string.txt_recharge_flow_hint));
            }
            return;
        }
        mSelectType = 1;
        for (RechargeValueBean valueBean : flowBeans) {
            valueBean.setSelect(false);
        }
        flowBeans.get(position).setSelect(true);
        flowAdapter.notifyDataSetChanged();
        for (RechargeValueBean valueBean : smsBeans) {
            valueBean.setSelect(false);
        }
        smsAdapter.notifyDataSetChanged();
        // The basic view is restyled as unselected only when it is tappable, so the greyed style
        // from the flow-excess case is kept.
        if (isBasicClick) {
            tvBasic.setBackground(getResources().getDrawable(R.drawable.bg_aaaaaa_4));
            tvBasic.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * Applies the same click-flag guard and toasts as onSelectFlowType, but selects the tapped SMS
     * bean, restyles the basic view as unselected and sets mSelectType to 2.
     */
    private void onSelectSmsType(int position) {
        if (!smsBeans.get(position).isClick()) {
            if (isExpire) {
                ToastUtils.showShort(getString(R.string.txt_recharge_basic_hint));
            } else if (isFlowExcess) {
                ToastUtils.showShort(getString(R.string.txt_recharge_flow_hint));
            }
            return;
        }
        mSelectType = 2;
        for (RechargeValueBean valueBean : flowBeans) {
            valueBean.setSelect(false);
        }
        flowAdapter.notifyDataSetChanged();
        tvBasic.setBackground(getResources().getDrawable(R.drawable.bg_aaaaaa_4));
        tvBasic.setTextColor(getResources().getColor(R.color.color_333333));
        for (RechargeValueBean valueBean : smsBeans) {
            valueBean.setSelect(false);
        }
        smsBeans.get(position).setSelect(true);
        smsAdapter.notifyDataSetChanged();
    }

    /**
     * Sets mSelectType to 3, highlights the basic view and clears every flow and SMS selection, so
     * onPayConfirm charges basicValue.
     */
    private void onSelectBasicType() {
        mSelectType = 3;
        tvBasic.setBackground(getResources().getDrawable(R.drawable.bg_00a7ff_4));
        tvBasic.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        for (RechargeValueBean valueBean : flowBeans) {
            valueBean.setSelect(false);
        }
        flowAdapter.notifyDataSetChanged();
        for (RechargeValueBean valueBean : smsBeans) {
            valueBean.setSelect(false);
        }
        smsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate fills the @BindView fields and routes taps on tv_basic and
        // btn_recharge to onViewClicked through RechargeActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_basic, R.id.btn_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_basic:
                // Basic taps are checked in order. They are blocked while isBasicClick is false,
                // with a hint only in the flow-excess case. They are then refused when isBasicPay
                // is false for a long-validity type-6 card.
                if (!isBasicClick) {
                    if (isFlowExcess) {
                        ToastUtils.showShort(getString(R.string.txt_recharge_flow_hint));
                    }
                    return;
                }
                if (!isBasicPay) {
                    ToastUtils.showShort(getString(R.string.txt_pay_error));
                    return;
                }
                onSelectBasicType();
                break;
            case R.id.btn_recharge:
                // The recharge button submits only when Utils.isButtonQuickClick returns true for
                // the current time.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onPayConfirm();
                }
                break;
        }
    }

    /**
     * Reads the price from the current selection, builds one request bean shared by both payment
     * calls, and picks the channel from the selected pay bean.
     */
    private void onPayConfirm() {
        int payMoney = 0;
        switch (mSelectType) {
            case 1:
                for (RechargeValueBean valueBean : flowBeans) {
                    if (valueBean.isSelect()) {
                        payMoney = valueBean.getAmount();
                        break;
                    }
                }
                break;
            case 2:
                for (RechargeValueBean valueBean : smsBeans) {
                    if (valueBean.isSelect()) {
                        payMoney = valueBean.getAmount();
                        break;
                    }
                }
                break;
            case 3:
                payMoney = basicValue;
                break;
        }
        // Zero means no selected bean was found for mSelectType, for example in the flow-excess
        // case with no clickable flow option, so nothing is submitted.
        if (payMoney == 0) {
            ToastUtils.showShort(getString(R.string.txt_select_recharge_type));
            return;
        }
        WeixinPayPutBean weixinPayPutBean = new WeixinPayPutBean();
        weixinPayPutBean.setImei(AccountUtils.getDeviceImei());
        weixinPayPutBean.setAccount(AccountUtils.getAccount());
        weixinPayPutBean.setCno(mCno);
        weixinPayPutBean.setIsRecord(0);
        // The selection code becomes the order type and the price becomes total_fee. For example,
        // a basic recharge on a non-13-character SIM sends type 3 with 60.
        weixinPayPutBean.setType(mSelectType);
        weixinPayPutBean.setTotal_fee(payMoney);
        //判断选择了微信还是支付宝支付
        int payType = 0;
        // If no pay bean is selected, payType stays 0 and the WeChat path is used.
        for (RechargePayBean payBean : payBeans) {
            if (payBean.isSelect()) {
                payType = payBean.getId();
                break;
            }
        }
        // The dialog is dismissed by submitWeixinPaySuccess, submitAliPaySuccess or onErrorCode.
        showProgressDialog();
        if (payType == 0) {
            getPresenter().submitWeixinPay(weixinPayPutBean);
        } else {
            getPresenter().submitAliPay(weixinPayPutBean);
        }
    }

    @Override
    public void getRechargeValueSuccess(int salt, byte[] bytes) {

    }

    @Override
    public void errorResponse(int code, String message) {

    }

    @Override
    public void onErrorCode() {
        dismissProgressDialog();
    }

    /**
     * Copies the prepay fields returned for the order into a WeChat pay config and hands it to
     * WXPayHelper to launch the payment.
     */
    @Override
    public void submitWeixinPaySuccess(WeixinPayBean weixinPayBean) {
        dismissProgressDialog();
        WeChatPayConfig weChatPayConfig = new WeChatPayConfig();
        weChatPayConfig.setAppid("YOUR_WECHAT_APP_ID");
        weChatPayConfig.setNoncestr(weixinPayBean.getNoncestr());
        weChatPayConfig.setPack(weixinPayBean.getPackageX());
        weChatPayConfig.setPartnerid(weixinPayBean.getPartnerid());
        weChatPayConfig.setPrepayid(weixinPayBean.getPrepayid());
        weChatPayConfig.setTimestamp(weixinPayBean.getTimestamp());
        weChatPayConfig.setSign(weixinPayBean.getSign());
        WXPayHelper helper = new WXPayHelper(this);
        helper.doPay(weChatPayConfig);
    }

    /**
     * Runs PayTask.payV2 on a new thread so the UI thread stays free while it waits. The result
     * map is posted to mHandler as an SDK_PAY_FLAG message, so the toasts run on the UI thread.
     */
    @Override
    public void submitAliPaySuccess(AlipayBean alipayBean) {
        dismissProgressDialog();
        final String orderInfo = alipayBean.getContent();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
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

    /**
     * Message code that ties the payment thread's message to the Alipay branch of mHandler.
     */
    private static final int SDK_PAY_FLAG = 10;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The payment thread stores the raw result map in msg.obj, and PayResult wraps
                    // it to expose resultStatus.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort(getString(R.string.txt_wx_pay_success));
                    } else {
                        ToastUtils.showShort(getString(R.string.txt_wx_pay_fail));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a late payment result from showing a toast after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
