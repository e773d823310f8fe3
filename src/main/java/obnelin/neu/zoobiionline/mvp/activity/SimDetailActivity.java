/*
 * Lets the user look up a SIM card by ICCID, shows its number, status, data, SMS and validity
 * dates, and passes the card state to a recharge screen. A query goes first through the presenter,
 * whose protobuf reply either carries the card data or, with code 1, triggers a second lookup.
 * That lookup posts an AES-encrypted JSON request to a public service and decrypts the JSON reply.
 * Both paths fill the same views and the same fields (status, expiry, remaining data, expired and
 * data-exhausted flags), which onSimRecharge then copies into the recharge Intent. isShowUI
 * together with onShowSimInfoUI hides the result panel when a query starts and shows it once data
 * arrives.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jamlu.framework.base.BaseRxActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.IccidBean;
import obnelin.neu.zoobiionline.mvp.bean.SimCardBean;
import obnelin.neu.zoobiionline.mvp.bean.SimCardInfoBean;
import obnelin.neu.zoobiionline.mvp.bean.SimCardInfoPutBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.SimDetailPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.SimDetailPresenter;
import obnelin.neu.zoobiionline.mvp.view.ISimDetailView;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AESUtils;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.Base64Utils;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;

/**
 * Acts as the view of its presenter, which reports a reply through getSimDetailInfoSuccess and a
 * failure through onErrorResponse.
 */
public class SimDetailActivity extends BaseRxActivity<SimDetailPresenter> implements ISimDetailView {


    @BindView(R.id.edt_iccid)
    EditText edtIccid;
    @BindView(R.id.btn_query)
    Button btnQuery;
    @BindView(R.id.tv_sim_number)
    TextView tvSimNumber;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_card_money_hint)
    TextView tvCardMoneyHint;
    @BindView(R.id.tv_card_money)
    TextView tvCardMoney;
    @BindView(R.id.tv_surplus_flow)
    TextView tvSurplusFlow;
    @BindView(R.id.tv_use_flow)
    TextView tvUseFlow;
    @BindView(R.id.tv_flow_total)
    TextView tvFlowTotal;
    @BindView(R.id.tv_use_sms)
    TextView tvUseSms;
    @BindView(R.id.tv_surplus_sms)
    TextView tvSurplusSms;
    @BindView(R.id.tv_active_time)
    TextView tvActiveTime;
    @BindView(R.id.tv_expire_time)
    TextView tvExpireTime;
    @BindView(R.id.tv_iccid)
    TextView tvIccid;
    @BindView(R.id.tv_sim_status)
    TextView tvSimStatus;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R.id.rl_sim_info)
    RelativeLayout rlSimInfo;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_use_sms_hint)
    TextView tvUseSmsHint;
    @BindView(R.id.tv_surplus_sms_hint)
    TextView tvSurplusSmsHint;
    /**
     * Decides whether the result panel (number, info block, bottom image, hint) is visible; only
     * onShowSimInfoUI reads it, so set it first and then call that method.
     */
    private boolean isShowUI = false;

    /**
     * Comes from the presenter reply; a value of 1 makes the recharge button show an error instead
     * of opening the recharge screen.
     */
    private int mFlag = 0;
    private int cardType;
    /**
     * This field and the ones below hold the state of whichever reply last filled the screen, and
     * onSimRecharge sends them as extras; mCno and cardType are set only from the presenter reply.
     */
    private String mCno = "";
    private String mStatus;
    private String eperiodTime = "";
    private String mIccid;
    private String surplusFlow = "";
    /**
     * True when today is later than the expiry date; false when either date text is empty.
     */
    private boolean isExpire = false;
    /**
     * True when the remaining data is zero or below.
     */
    private boolean isFlowExcess = false;
    private boolean isSimAbnormal = false;


    @Override
    protected int setLayoutResID() {
        return R.layout.activity_sim_detail;
    }

    @Override
    protected SimDetailPresenter createPresenter() {
        return new SimDetailPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        setTitleRes(R.string.txt_sim_card_query);
    }

    /**
     * Prefills the ICCID stored for the account and queries at once, with the panel and recharge
     * button hidden until a reply fills them.
     */
    @Override
    protected void initData() {
        edtIccid.setText(AccountUtils.getDeviceIccid());
        isShowUI = false;
        btnRecharge.setVisibility(View.GONE);
        onShowSimInfoUI();
        getSimDetailInfo();
    }

    /**
     * An empty ICCID only shows a hint and returns before anything is hidden, so the previous
     * result stays on screen.
     */
    private void getSimDetailInfo() {
        mIccid = edtIccid.getText().toString().trim();
        if (TextUtils.isEmpty(mIccid)) {
            ToastUtils.showShort(getString(R.string.txt_edit_iccid_hint));
            return;
        }
        // Hides the panel before the network check, so stale data is cleared even when the device
        // is offline and no request is sent.
        isShowUI = false;
        btnRecharge.setVisibility(View.GONE);
        onShowSimInfoUI();
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // The dialog is closed again by getSimDetailInfoSuccess or onErrorResponse.
        showProgressDialog();
        getPresenter().getSimDetailInfo(mIccid);
    }

    private void onShowSimInfoUI() {
        if (isShowUI) {
            tvSimNumber.setVisibility(View.VISIBLE);
            ivBottom.setVisibility(View.VISIBLE);
            rlSimInfo.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.VISIBLE);

        } else {
            tvSimNumber.setVisibility(View.GONE);
            ivBottom.setVisibility(View.GONE);
            rlSimInfo.setVisibility(View.GONE);
            tvHint.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Both buttons arrive here, and the work runs only when Utils.isButtonQuickClick returns true
     * for the current time.
     */
    @OnClick({R.id.btn_query, R.id.btn_recharge})
    public void onViewClicked(View view) {
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            switch (view.getId()) {
                case R.id.btn_query:
                    getSimDetailInfo();
                    break;
                case R.id.btn_recharge:
                    onSimRecharge();
                    break;
            }
        }
    }

    /**
     * Blocks recharge with its own message when mFlag is 1 or when the status equals one of three
     * string resources (not activated, logged out, unknown); any other status, including null or
     * empty, opens RechargeNewActivity.
     */
    private void onSimRecharge() {
        if (mFlag == 1) {
            ToastUtils.showShort(getString(R.string.txt_sim_change_error));
        } else if (!TextUtils.isEmpty(mStatus)) {
            if (mStatus.equals(getString(R.string.txt_sim_not_activation))) {
                ToastUtils.showShort(getString(R.string.txt_sim_not_activation_hint));
            } else if (mStatus.equals(getString(R.string.txt_sim_status_logout))) {
                ToastUtils.showShort(getString(R.string.txt_sim_status_logout_hint));
            } else if (mStatus.equals(getString(R.string.txt_mode_unknown))) {
                ToastUtils.showShort(getString(R.string.txt_sim_simAbnormal_hint));
            } else {
                // For example, after a card whose end date has passed and whose remaining data is
                // 0, both expire and flow_excess are sent as true.
                Intent intent = new Intent(this, RechargeNewActivity.class);
                intent.putExtra("sim", mCno);
                intent.putExtra("cardtype", cardType);
                intent.putExtra("eperiodtime", eperiodTime);
                intent.putExtra("iccid", mIccid);
                intent.putExtra("expire", isExpire);
                intent.putExtra("flow_excess", isFlowExcess);
                intent.putExtra("surplus_flow", surplusFlow);
                startActivity(intent);
            }
        } else {
            // Same launch as above, used when the reply carried no status text.
            Intent intent = new Intent(this, RechargeNewActivity.class);
            intent.putExtra("sim", mCno);
            intent.putExtra("cardtype", cardType);
            intent.putExtra("eperiodtime", eperiodTime);
            intent.putExtra("iccid", mIccid);
            intent.putExtra("expire", isExpire);
            intent.putExtra("flow_excess", isFlowExcess);
            intent.putExtra("surplus_flow", surplusFlow);
            startActivity(intent);
        }

    }

    /**
     * Flag and card type are stored before the code check, so they hold for both branches.
     */
    @Override
    public void getSimDetailInfoSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoTwo.GetSimInfoResponse response = ProtoTwo.GetSimInfoResponse.parseFrom(data);
            LogUtil.e("getSimDetailInfoSuccess：" + response.toString());
            mFlag = response.getFlag();
            cardType = response.getCardType();
            // code 0: data comes with the response, code 1: query the card service instead
            if (response.getCode().getNumber() == 0) {
                setDataForSimCard(response);
            } else if (response.getCode().getNumber() == 1) {
                // The second lookup opens its own progress dialog, because the first one was
                // closed above.
                getSimCardInfo();
            } else {
                ToastUtils.showShort(getString(R.string.txt_sim_error));
            }

        } catch (Exception e) {
            // A parse failure is only printed; the dialog is already closed and the panel stays
            // hidden from the query start.
            e.printStackTrace();

        }
    }

    /**
     * Shows the presenter's error text as given; the panel stays hidden from the query start.
     */
    @Override
    public void onErrorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    /**
     * Fills the screen from the presenter reply, which has balance and SMS counts, so it shows
     * those six views again after a bean reply may have hidden them.
     */
    @SuppressLint("SetTextI18n")
    private void setDataForSimCard(ProtoTwo.GetSimInfoResponse response) {
        isShowUI = true;
        btnRecharge.setVisibility(View.VISIBLE);
        onShowSimInfoUI();
        tvCardMoneyHint.setVisibility(View.VISIBLE);
        tvCardMoney.setVisibility(View.VISIBLE);
        tvSurplusSms.setVisibility(View.VISIBLE);
        tvSurplusSmsHint.setVisibility(View.VISIBLE);
        tvUseSms.setVisibility(View.VISIBLE);
        tvUseSmsHint.setVisibility(View.VISIBLE);
        eperiodTime = response.getEperiod();
        mCno = response.getCno();
        mStatus = response.getStatus();
        surplusFlow = Utils.formatValue(response.getRtflow());
        isSimAbnormal = response.getStatus().equals("停机");
        // For example, an rtflow of 0 or -1.5 sets isFlowExcess to true, and 0.01 leaves it false.
        isFlowExcess = response.getRtflow() <= 0;
        // Expiry compares DateUtils.data_4 of today's date text with that of the end date; when
        // today maps to the larger value, isExpire is true.
        String today = DateUtils.getTodayDateTime_3();
        if (!TextUtils.isEmpty(response.getEperiod()) && !TextUtils.isEmpty(today)) {
            isExpire = DateUtils.data_4(today) > DateUtils.data_4(response.getEperiod());
        } else {
            isExpire = false;
        }
        tvSimNumber.setText(response.getCno());
        tvState.setText(response.getStatus());
        tvCardMoney.setText("" + response.getBalance());

        tvSurplusFlow.setText(Utils.formatValue(response.getRtflow()) + "M");
        tvUseFlow.setText(getString(R.string.txt_use_flow) + Utils.formatValue(response.getRflow()) + "M");

        tvFlowTotal.setText(getString(R.string.txt_flow_total) + Utils.formatValue(response.getTflow()) + "M");
        tvUseSms.setText("" + response.getRsms());
        // Remaining SMS is the total minus the used count, so ssms 100 and rsms 30 show 70;
        // nothing clamps it, so a used count above the total shows a negative number.
        tvSurplusSms.setText("" + (response.getSsms() - response.getRsms()));

        tvActiveTime.setText(getString(R.string.txt_active_time) + response.getSperiod());
        tvExpireTime.setText(getString(R.string.txt_expire_time) + response.getEperiod());
        tvIccid.setText(getString(R.string.txt_iccid) + response.getIccid());
        tvSimStatus.setText(getString(R.string.txt_sim_status) + response.getDstate());
        btnRecharge.setVisibility(View.VISIBLE);
    }

    /**
     * Rereads the ICCID from the input instead of using mIccid, wraps it in an IccidBean, encrypts
     * its JSON to Base64 and sends it as the parameters of a "QueryCard" call together with the
     * API id.
     */
    private void getSimCardInfo() {
        final String iccid = edtIccid.getText().toString().trim();
        IccidBean iccidBean = new IccidBean();
        iccidBean.setICCID(iccid);
        Gson gson_iccid = new Gson();
        String aesParameters = AESUtils.encryptString2Base64(gson_iccid.toJson(iccidBean), "YOUR_AES_KEY", "YOUR_AES_IV");
        SimCardInfoPutBean bean = new SimCardInfoPutBean();
        bean.setAPIID("YOUR_API_ID");
        bean.setMethod("QueryCard");
        bean.setParameters(aesParameters);
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(bean));
        showProgressDialog();
        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // subscriber can update views directly.
        ServiceManager.getPublicService().getSimCardInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SimCardBean>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or conversion error shows the generic SIM error and leaves
                        // the panel hidden.
                        dismissProgressDialog();
                        ToastUtils.showShort(getString(R.string.txt_sim_error));
                    }

                    @Override
                    public void onNext(SimCardBean simCardBean) {
                        dismissProgressDialog();
                        // When result is true, content is Base64 AES ciphertext of SimCardInfoBean
                        // JSON, decrypted with the same key and IV used for the request; when
                        // false, content is a plain message shown as a toast.
                        if (simCardBean.isResult()) {
                            String content = AESUtils.decryptByte2String(Base64Utils.decode(simCardBean.getContent()), "YOUR_AES_KEY", "YOUR_AES_IV");
                            try {
                                Gson gson = new Gson();
                                SimCardInfoBean bean = gson.fromJson(content, SimCardInfoBean.class);
                                setDataForContent(bean);
                            } catch (Exception e) {
                                // Errors from the JSON parse or from setDataForContent itself come
                                // here; the handler hides the partly filled panel and the recharge
                                // button and shows the generic error.
                                e.printStackTrace();
                                isShowUI = false;
                                btnRecharge.setVisibility(View.GONE);
                                onShowSimInfoUI();
                                ToastUtils.showShort(getString(R.string.txt_sim_error));
                            }
                        } else {
                            ToastUtils.showShort(simCardBean.getContent());
                        }
                    }
                });
    }

    /**
     * Fills the screen from the decrypted bean, which has no balance or SMS counts, so those six
     * views are hidden; the recharge button is hidden as well, so recharge opens only after a
     * presenter reply has filled the screen.
     */
    @SuppressLint("SetTextI18n")
    private void setDataForContent(SimCardInfoBean bean) {
        isShowUI = true;
        onShowSimInfoUI();
        tvCardMoneyHint.setVisibility(View.GONE);
        tvCardMoney.setVisibility(View.GONE);
        tvSurplusSms.setVisibility(View.GONE);
        tvSurplusSmsHint.setVisibility(View.GONE);
        tvUseSms.setVisibility(View.GONE);
        tvUseSmsHint.setVisibility(View.GONE);
        eperiodTime = bean.getEndDate();
        btnRecharge.setVisibility(View.GONE);
        mStatus = bean.getStatus();
        surplusFlow = bean.getSurplusFlow();
        isSimAbnormal = bean.getStatus().equals("停机");
        // Remaining data arrives as text: "0" or "-2.5" sets isFlowExcess to true, empty text sets
        // it false, and text that is not a number throws into the catch in onNext.
        if (!TextUtils.isEmpty(bean.getSurplusFlow())) {
            isFlowExcess = Double.parseDouble(bean.getSurplusFlow()) <= 0;
        } else {
            isFlowExcess = false;
        }
        String today = DateUtils.getTodayDateTime_3();
        if (!TextUtils.isEmpty(bean.getEndDate()) && !TextUtils.isEmpty(today)) {
            isExpire = DateUtils.data_4(today) > DateUtils.data_4(bean.getEndDate());
        } else {
            isExpire = false;
        }
        tvSimNumber.setText(bean.getMSISDN());
        tvState.setText(bean.getStatus());
        tvSurplusFlow.setText(bean.getSurplusFlow() + " M");
        // An empty used-flow value shows 0.00 M, not a bare unit.
        if (!TextUtils.isEmpty(bean.getUseFlow())) {
            tvUseFlow.setText(getString(R.string.txt_use_flow) + bean.getUseFlow() + " M");
        } else {
            tvUseFlow.setText(getString(R.string.txt_use_flow) + "0.00" + " M");
        }
        tvFlowTotal.setText(getString(R.string.txt_flow_total) + bean.getSumFlow() + " M");
        tvActiveTime.setText(getString(R.string.txt_active_time) + bean.getStartDate());
        tvExpireTime.setText(getString(R.string.txt_expire_time) + bean.getEndDate());
        tvIccid.setText(getString(R.string.txt_iccid) + bean.getICCID());
        tvSimStatus.setText(getString(R.string.txt_sim_status) + bean.getPowerStatus());


    }
}
