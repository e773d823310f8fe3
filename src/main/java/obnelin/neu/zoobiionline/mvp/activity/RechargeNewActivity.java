/*
 * Lets the user buy a recharge package for one SIM card and pay for it through Alipay or WeChat.
 * The card's details arrive as intent extras, and the presenter is asked for the package list
 * keyed by ICCID. The reply fills three lists (monthly, flow and SMS), and each list is shown by
 * an adapter that shares the same list instance. Selection is exclusive across the three lists,
 * and mSelectType records which list holds the chosen item. On pay, the chosen price and package
 * code go into one request bean, and the presenter's callbacks hand back what is needed to open
 * the payment SDK.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jamlu.framework.base.BaseRxActivity;
import com.jamlu.framework.ui.NoScrollGridView;
import com.jamlu.framework.ui.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.RechargeAdapter;
import obnelin.neu.zoobiionline.mvp.adapter.RechargePayAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AlipayBean;
import obnelin.neu.zoobiionline.mvp.bean.RechargePayBean;
import obnelin.neu.zoobiionline.mvp.bean.RechargeValueBeanNew;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayBean;
import obnelin.neu.zoobiionline.mvp.bean.WeixinPayPutBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.SimRechargePresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.SimRechargePresenter;
import obnelin.neu.zoobiionline.mvp.view.ISimRechargeView;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.wxapi.helper.PayResult;
import obnelin.neu.zoobiionline.wxapi.helper.WXPayHelper;
import obnelin.neu.zoobiionline.wxapi.helper.WeChatPayConfig;

public class RechargeNewActivity extends BaseRxActivity<SimRechargePresenter> implements ISimRechargeView {

    @BindView(R.id.listView_basic)
    NoScrollListView listViewBasic;
    @BindView(R.id.ll_basic_package)
    LinearLayout llBasicPackage;
    @BindView(R.id.listView_flow)
    NoScrollListView listViewFlow;
    @BindView(R.id.rl_flow)
    RelativeLayout rlFlow;
    @BindView(R.id.listView_sms)
    NoScrollListView listViewSms;
    @BindView(R.id.rl_sms)
    RelativeLayout rlSms;
    @BindView(R.id.gridView_pay_type)
    NoScrollGridView gridViewPayType;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.tv_sim_cno)
    TextView tvSimCno;
    @BindView(R.id.tv_basic_hint)
    TextView tvBasicHint;

    /**
     * The adapters are built on these exact list objects, so later clear and add calls on them
     * show up after notifyDataSetChanged. Each list must be filled in place and never replaced.
     */
    private List<RechargeValueBeanNew> mBasicList;
    private RechargeAdapter mBasicAdapter;
    private List<RechargeValueBeanNew> mFlowList;
    private RechargeAdapter mFlowAdapter;
    private List<RechargeValueBeanNew> mSmsList;
    private RechargeAdapter mSmsAdapter;
    private List<RechargePayBean> mPayBean;
    private RechargePayAdapter mPayAdapter;

    /**
     * Sent to the presenter to query the packages this card can buy.
     */
    private String mIccid;
    private String mImei;
    /**
     * Shown in the header and sent as the card number in the payment request.
     */
    private String mSim;

    private boolean isExpire = false;                   //是否已欠费
    private boolean isFlowExcess = false;               //流量是否超额
    private double surplusFlow = 0;                     //剩余流量

    private int cardType;
    private String eperiodTime;                         //失效日期
    private String todayTime;                           //当前日期
    private String pakageNo;                            //所选套餐对应的业务code

    /**
     * Set to false by cardTypeBasicPay for card type 6. The monthly list's click listener checks
     * it before any selection is allowed.
     */
    private boolean isBasicPay = true;

    private int mSelectType = 1;                        //type 表示 0:未选择，1：流量，2：短信，3：包月

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_recharge;
    }

    @Override
    protected SimRechargePresenter createPresenter() {
        return new SimRechargePresenterFactory(this, this).create();
    }

    /**
     * Reads the card state from the intent. surplusFlow is parsed only when the extra is not
     * empty, so a missing value keeps 0. A non-numeric value would make parseDouble throw.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_recharge);
        mSim = getIntent().getStringExtra("sim");
        mIccid = getIntent().getStringExtra("iccid");
        isExpire = getIntent().getBooleanExtra("expire", false);
        isFlowExcess = getIntent().getBooleanExtra("flow_excess", false);
        String flow = getIntent().getStringExtra("surplus_flow");
        cardType = getIntent().getIntExtra("cardtype", 0);
        eperiodTime = getIntent().getStringExtra("eperiodtime");

        // Today's date is taken in the same format as eperiodTime, so cardTypeBasicPay can parse
        // both with the same DateUtils call.
        todayTime = DateUtils.getTodayDateTime_3();
        if (!TextUtils.isEmpty(flow)) {
            surplusFlow = Double.parseDouble(flow);
        }
        cardTypeBasicPay();

        tvSimCno.setText(mSim);
    }

    /**
     * 卡类型为6时，失效日期缺失或距今超过365天则不允许购买包月套餐
     */
    private void cardTypeBasicPay() {
        // Only card type 6 is restricted, and every other type keeps isBasicPay true.
        if (cardType == 6) {
            if (!TextUtils.isEmpty(eperiodTime) && !TextUtils.isEmpty(todayTime)) {
                long recentTime = DateUtils.data_4(eperiodTime);
                long curTime = DateUtils.data_4(todayTime);
                // The difference is divided by 1000 and then by 86400, so the parsed values are
                // treated as milliseconds. For example, an expiry 400 days ahead gives 400 * 86400
                // seconds, which rounds to 400 days and blocks monthly purchase.
                long l = (recentTime - curTime) / 1000;
                // An expiry on or before today gives l <= 0 and leaves monthly purchase allowed.
                // Rounding means 365.4 days counts as 365 and is still allowed, while 365.5 rounds
                // to 366 and is blocked.
                if (l > 0) {
                    int value = (int) Math.round(l / (double) (24 * 60 * 60));
                    if (value > 365) {
                        isBasicPay = false;
                    }
                }
            } else {
                // A missing expiry date, or a missing today date, also blocks monthly purchase for
                // this card type.
                isBasicPay = false;
            }
        }

    }

    @Override
    protected void initData() {
        mBasicList = new ArrayList<>();
        mFlowList = new ArrayList<>();
        mSmsList = new ArrayList<>();
        mPayBean = new ArrayList<>();
        // The device IMEI is read once here and later copied into each payment request.
        mImei = AccountUtils.getDeviceImei();

        mBasicAdapter = new RechargeAdapter(this, R.layout.item_recharge_new, mBasicList);
        listViewBasic.setAdapter(mBasicAdapter);
        mFlowAdapter = new RechargeAdapter(this, R.layout.item_recharge_new, mFlowList);
        listViewFlow.setAdapter(mFlowAdapter);
        mSmsAdapter = new RechargeAdapter(this, R.layout.item_recharge_new, mSmsList);
        listViewSms.setAdapter(mSmsAdapter);

        // Only one payment method is offered. Its id 1 makes onPayConfirm take the Alipay path,
        // and it starts out selected.
        mPayBean.add(new RechargePayBean(1, getString(R.string.txt_pay_alipay), R.drawable.icon_apply, true));

        mPayAdapter = new RechargePayAdapter(this, R.layout.item_recharge_pay, mPayBean);
        gridViewPayType.setAdapter(mPayAdapter);

        listViewBasic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The restriction is checked here, before any selection state changes. A blocked
                // card only gets a toast, and its current selection stays the same.
                if (!isBasicPay) {
                    ToastUtils.showShort(getString(R.string.txt_pay_error));
                } else {
                    onSelectBasicType(position);
                }
            }
        });

        listViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectFlowType(position);

            }
        });

        listViewSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectSmsType(position);
            }
        });

        gridViewPayType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pay grid works as a single choice: every entry is cleared and then only the
                // tapped one is marked.
                for (RechargePayBean item : mPayBean) {
                    item.setSelect(false);
                }
                mPayBean.get(position).setSelect(true);
                mPayAdapter.notifyDataSetChanged();
            }
        });

        // The package request is started only after all lists and adapters exist, because the
        // success callback writes into them.
        getRechargeValue();
    }

    /**
     * Without a network, the method shows a toast and returns before the progress dialog opens, so
     * no dialog is left waiting for a reply.
     */
    private void getRechargeValue() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().getRechargeValueNew(mIccid);
    }

    /**
     * 点击流量充值（点击事件）
     *
     * @param position
     */
    private void onSelectFlowType(int position) {
        // isClick is set to false by getRechargeValueSuccess when the card is in arrears or over
        // its flow limit. A tap on such an item only explains why it is blocked.
        if (!mFlowList.get(position).isClick()) {
            if (isExpire) {
                ToastUtils.showShort(getString(R.string.txt_recharge_basic_hint));
            } else if (isFlowExcess) {
                ToastUtils.showShort(getString(R.string.txt_recharge_flow_hint));
            }
        } else {
            // The selection is cleared in all three lists, not only this one, so that onPayConfirm
            // finds at most one selected item in the list named by mSelectType.
            mSelectType = 1;
            for (RechargeValueBeanNew item : mBasicList) {
                item.setSelect(false);
            }
            mBasicAdapter.notifyDataSetChanged();

            for (RechargeValueBeanNew item : mFlowList) {
                item.setSelect(false);
            }
            mFlowList.get(position).setSelect(true);
            mFlowAdapter.notifyDataSetChanged();

            for (RechargeValueBeanNew item : mSmsList) {
                item.setSelect(false);
            }
            mSmsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击短信充值（点击事件）
     *
     * @param position
     */
    private void onSelectSmsType(int position) {
        // This follows the same rules as onSelectFlowType, but records type 2 and marks the SMS
        // item.
        if (!mSmsList.get(position).isClick()) {
            if (isExpire) {
                ToastUtils.showShort(getString(R.string.txt_recharge_basic_hint));
            } else if (isFlowExcess) {
                ToastUtils.showShort(getString(R.string.txt_recharge_flow_hint));
            }
        } else {
            mSelectType = 2;
            for (RechargeValueBeanNew item : mBasicList) {
                item.setSelect(false);
            }
            mBasicAdapter.notifyDataSetChanged();

            for (RechargeValueBeanNew item : mFlowList) {
                item.setSelect(false);
            }
            mFlowAdapter.notifyDataSetChanged();

            for (RechargeValueBeanNew item : mSmsList) {
                item.setSelect(false);
            }
            mSmsList.get(position).setSelect(true);
            mSmsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击包月套餐（点击事件）
     *
     * @param position
     */
    private void onSelectBasicType(int position) {
        // A disabled monthly item only shows a hint when the flow limit is exceeded. The arrears
        // case never disables monthly items, so it needs no message here.
        if (!mBasicList.get(position).isClick()) {
            if (isFlowExcess) {
                ToastUtils.showShort(getString(R.string.txt_recharge_flow_hint));
            }
        } else {
            mSelectType = 3;
            for (RechargeValueBeanNew item : mBasicList) {
                item.setSelect(false);
            }

            mBasicList.get(position).setSelect(true);
            mBasicAdapter.notifyDataSetChanged();

            for (RechargeValueBeanNew item : mFlowList) {
                item.setSelect(false);
            }
            mFlowAdapter.notifyDataSetChanged();

            for (RechargeValueBeanNew item : mSmsList) {
                item.setSelect(false);
            }
            mSmsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and routes the pay button's click to onViewClicked.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_pay)
    public void onViewClicked() {
        onPayConfirm();
    }

    /**
     * 点击支付
     */
    private void onPayConfirm() {
        // The price and package code come from the list that mSelectType points to. The search
        // stops at the first selected item.
        if (mSelectType != 0) {
            double money = 0;
            switch (mSelectType) {
                case 1:
                    for (RechargeValueBeanNew item : mFlowList) {
                        if (item.isSelect()) {
                            money = item.getPackage_price();
                            pakageNo = item.getPackage_no();
                            break;
                        }
                    }
                    break;
                case 2:
                    for (RechargeValueBeanNew item : mSmsList) {
                        if (item.isSelect()) {
                            money = item.getPackage_price();
                            pakageNo = item.getPackage_no();
                            break;
                        }
                    }

                    break;
                case 3:
                    for (RechargeValueBeanNew item : mBasicList) {
                        if (item.isSelect()) {
                            money = item.getPackage_price();
                            pakageNo = item.getPackage_no();
                            break;
                        }
                    }
                    break;
            }
            // A price of 0 is treated as "nothing chosen". This covers an empty target list or no
            // selected item, for example mSelectType 1 with an empty flow list.
            if (money == 0) {
                ToastUtils.showShort(getString(R.string.txt_select_recharge_type));
                return;
            }

            WeixinPayPutBean putBean = new WeixinPayPutBean();
            putBean.setImei(mImei);
            putBean.setAccount(AccountUtils.getAccount());
            putBean.setCno(mSim);
            // The request carries mSelectType as its type, so the selected list decides the
            // purchase category sent to the server.
            putBean.setIsRecord(0);
            putBean.setType(mSelectType);
            putBean.setTotal_fee(money);
            putBean.setPakageNo(pakageNo);

            // payType starts at 0, the WeChat code, and is replaced by the id of the selected pay
            // entry. With only the Alipay entry (id 1) selected, the Alipay branch runs.
            int payType = 0;                        // payType 对应的 1支付宝、0微信
            for (RechargePayBean item : mPayBean) {
                if (item.isSelect()) {
                    payType = item.getId();
                    break;
                }
            }
            // The dialog opens before the install check, so each branch where the app is missing
            // must close it again itself.
            showProgressDialog();
            if (payType == 0) {
                // Payment is only submitted if the matching payment app is installed. Otherwise no
                // request is sent and a toast explains why.
                if (Utils.isPkgInstalled(this, "com.tencent.mm")) {
                    getPresenter().submitWeixinPay(putBean);
                } else {
                    dismissProgressDialog();
                    ToastUtils.showShort(getString(R.string.txt_no_install_wx));
                }
            } else {
                if (Utils.isPkgInstalled(this, "com.eg.android.AlipayGphone")) {
                    getPresenter().submitAliPay(putBean);
                } else {
                    dismissProgressDialog();
                    ToastUtils.showShort(getString(R.string.txt_no_install_alipay));
                }
            }
        } else {
            ToastUtils.showShort(getString(R.string.txt_select_recharge_type));
        }
    }

    /**
     * The state argument is not read. The reply is decoded as a protobuf message, and a code of 0
     * means success; any other code is shown through ErrorValue.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void getRechargeValueSuccess(int state, byte[] data) {
        dismissProgressDialog();
        try {
            ProtoTwo.ResponsePackagesQuery mResponse = ProtoTwo.ResponsePackagesQuery.parseFrom(data);
            LogUtil.e("getRechargeValueSuccess" + mResponse.toString());
            if (mResponse.getCode().getNumber() == 0) {
                // All three lists are cleared first so that a repeated reply replaces the entries
                // instead of adding duplicates.
                mBasicList.clear();
                mFlowList.clear();
                mSmsList.clear();
                for (int i = 0; i < mResponse.getRenewalInfoList().size(); i++) {
                    ProtoTwo.PItemInfo item = mResponse.getRenewalInfoList().get(i);
                    RechargeValueBeanNew bean = new RechargeValueBeanNew();
                    bean.setName(item.getName());
                    bean.setPackage_price(item.getPackagePrice());
                    bean.setPackage_no(item.getPackageNo());
                    // Renewal entries go to the monthly list with type 3, top-up entries go to the
                    // flow list with type 2, and add-on entries go to the SMS list with type 1.
                    // These bean types are separate from the values stored in mSelectType.
                    bean.setType(3);
                    mBasicList.add(bean);
                }
                for (int i = 0; i < mResponse.getComeonInfoList().size(); i++) {
                    ProtoTwo.PItemInfo item = mResponse.getComeonInfoList().get(i);
                    RechargeValueBeanNew bean = new RechargeValueBeanNew();
                    bean.setName(item.getName());
                    bean.setPackage_price(item.getPackagePrice());
                    bean.setPackage_no(item.getPackageNo());
                    // Only the first package-info element gives the flow amount, and a top-up
                    // entry with none keeps the bean's default.
                    if (item.getPackageInfoCount() > 0) {
                        bean.setFlows(item.getPackageInfo(0).getFlows());
                    }
                    bean.setType(2);
                    mFlowList.add(bean);
                }
                for (int i = 0; i < mResponse.getAddoptionalInfoList().size(); i++) {
                    ProtoTwo.PItemInfo item = mResponse.getAddoptionalInfoList().get(i);
                    RechargeValueBeanNew bean = new RechargeValueBeanNew();
                    bean.setName(item.getName());
                    bean.setPackage_price(item.getPackagePrice());
                    bean.setPackage_no(item.getPackageNo());
                    bean.setType(1);
                    mSmsList.add(bean);
                }

                //若是欠费判断
                if (isExpire) {
                    if (mBasicList.size() > 0) {
                        mBasicList.get(0).setSelect(true);
                        mSelectType = 3;           //后台包月套餐type为 3
                    }
                    for (RechargeValueBeanNew item : mFlowList) {
                        item.setClick(false);
                    }
                    for (RechargeValueBeanNew item : mSmsList) {
                        item.setClick(false);
                    }
                } else if (isFlowExcess) {
                    // Over the flow limit, the first flow item still marked clickable is
                    // preselected. Monthly and SMS items are then disabled.
                    for (RechargeValueBeanNew item : mFlowList) {
                        if (item.isClick()) {
                            item.setSelect(true);
                            mSelectType = 1;
                            break;
                        }
                    }
                    for (RechargeValueBeanNew item : mBasicList) {
                        item.setClick(false);
                    }
                    for (RechargeValueBeanNew item : mSmsList) {
                        item.setClick(false);
                    }
                } else {
                    // With no restriction, the default choice goes to the first flow item. If the
                    // flow list is empty it falls back to the first SMS item, and then to the
                    // first monthly package. If all three lists are empty, mSelectType keeps its
                    // earlier value.
                    if (mFlowList.size() > 0) {
                        mFlowList.get(0).setSelect(true);
                        mSelectType = 1;
                    } else if (mSmsList.size() > 0) {
                        mSmsList.get(0).setSelect(true);
                        mSelectType = 2;
                    } else if (mBasicList.size() > 0) {
                        mBasicList.get(0).setSelect(true);
                        mSelectType = 3;
                    }
                }
                mBasicAdapter.notifyDataSetChanged();
                mFlowAdapter.notifyDataSetChanged();
                mSmsAdapter.notifyDataSetChanged();
                // The hint text is built from the first monthly package's name, and the whole
                // monthly section is hidden when that list is empty.
                if (mBasicList.size() > 0) {
                    llBasicPackage.setVisibility(View.VISIBLE);
                    tvBasicHint.setText(mBasicList.get(0).getName() + "，" + getString(R.string.txt_charge_ok));
                } else {
                    llBasicPackage.setVisibility(View.GONE);
                }

                if (mFlowList.size() > 0) {
                    rlFlow.setVisibility(View.VISIBLE);
                } else {
                    rlFlow.setVisibility(View.GONE);
                }

                if (mSmsList.size() > 0) {
                    rlSms.setVisibility(View.VISIBLE);
                } else {
                    rlSms.setVisibility(View.GONE);
                }

            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(mResponse.getCode().getNumber()));
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    @Override
    public void onErrorCode() {
        dismissProgressDialog();
    }

    @Override
    public void submitWeixinPaySuccess(WeixinPayBean weixinPayBean) {
        dismissProgressDialog();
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
        final String orderInfo = alipayBean.getContent();   // 订单信息
        // PayTask.payV2 blocks until the user finishes in Alipay, so it runs on a new thread
        // instead of the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeNewActivity.this);

                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result map is passed back to the main thread through mHandler, because the
                // toast and the resources it uses must be reached from there.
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
     * Links the message sent by the Alipay worker thread to the branch in mHandler that reads it.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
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
        // Pending pay-result messages are dropped so that no toast is shown after the activity has
        // been destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
