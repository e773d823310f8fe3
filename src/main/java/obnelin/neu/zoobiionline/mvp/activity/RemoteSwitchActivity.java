/*
 * Drives a screen that remotely powers a tracked device on or off, but only after a chain of
 * checks passes. On start it asks the presenter for the device's timer-switch state, its location
 * mode and its SIM details. The presenter's callbacks parse protobuf replies into fields that
 * later clicks read. A power click goes through onOpenDevice or onCloseDevice to
 * onOpenOrCloseConfirm, which refuses unsupported models, a missing card number, an unread or
 * active timer, or an empty SMS quota, then asks for confirmation. submitRemoteSwitch then allows
 * at most one command per minute, using a persisted timestamp. When the SIM reply code is 1, the
 * card number is fetched separately through an AES-encrypted JSON request.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beizi.fusion.FullScreenVideoAd;
import com.beizi.fusion.FullScreenVideoAdListener;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.IccidBean;
import obnelin.neu.zoobiionline.mvp.bean.SimCardBean;
import obnelin.neu.zoobiionline.mvp.bean.SimCardInfoBean;
import obnelin.neu.zoobiionline.mvp.bean.SimCardInfoPutBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.RemoteSwitchPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.RemoteSwitchPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRemoteSwitchView;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AESUtils;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.Base64Utils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;

public class RemoteSwitchActivity extends BaseRxActivity<RemoteSwitchPresenter> implements IRemoteSwitchView {

    private static final String TAG = RemoteSwitchActivity.class.getSimpleName();
    @BindView(R.id.btn_open)
    Button btnOpen;
    @BindView(R.id.btn_close)
    Button btnClose;
    @BindView(R.id.ll_time_switch)
    LinearLayout llTimeSwitch;
    private String mImei;
    private String mIccid;
    private String mCno;
    /**
     * Command sent by submitRemoteSwitch: 1 powers on, 0 powers off; onOpenDevice and
     * onCloseDevice set it just before confirmation.
     */
    private int mState = 1;
    private String mBeforTime;
    /**
     * Time in milliseconds of the last submitted command; a value of 0 lets the next submit
     * through at once, because the current time minus 0 is far above 60000.
     */
    private long tick = 0;
    /**
     * Remaining SMS count, computed as getSsms() minus getRsms() from a code-0 SIM reply; it stays
     * 0 when the reply code is 1, but the quota check is skipped then.
     */
    private int smsCount = 0;
    /**
     * SIM reply code; -1 means no reply yet or a failed card-number lookup, and while it is -1 a
     * power click re-fetches SIM info instead of switching.
     */
    private int responseCode = -1;
    /**
     * A value of 6 exempts the device from the SMS quota check in onOpenOrCloseConfirm.
     */
    private int cardType = 1;
    private boolean isOpenTimeSwitch = false;//是否开启定时开关机
    private boolean isTimeSwitchSuccess = false;//是否获取到定时开关机状态
    private boolean isShowDialog = false;//点击是否显示获取定时开关机状态进度框
    private boolean isShowMode = false;//点击是否显示获取定位模式进度框
    /**
     * -1 until a mode reply arrives; mode 6 blocks the timer-switch screen.
     */
    private int locationMode = -1;
    private String deviceType;
    private static final int INTENT_TIME = 10;//时间开关Activity请求码

    @Override
    protected int setLayoutResID () {
        return R.layout.activity_remote_switch;
    }

    @Override
    protected RemoteSwitchPresenter createPresenter () {
        return new RemoteSwitchPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews (Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.function_name_6);
    }

    @Override
    protected void initData () {
        mImei = AccountUtils.getDeviceImei();
        mIccid = AccountUtils.getDeviceIccid();
        // Uppercased so the model checks below can compare against fixed uppercase strings such as
        // "D5".
        deviceType = AccountUtils.getDeviceType().toUpperCase();
        // All three requests start without progress dialogs because the show flags are still
        // false; their replies arrive later through the view callbacks.
        getTimeSwitch();
        getLocationMode();
        getSimDetailInfo(false);
        onLoadingBeiziAd();
    }

    /**
     * isShow is false at startup and true when a power click came before SIM info; the dialog is
     * dismissed in getSimDetailInfoSuccess or onErrorResponse.
     */
    private void getSimDetailInfo (boolean isShow) {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
        } else {
            if (isShow) showProgressDialog();
            getPresenter().getSimDetailInfo(mIccid);
        }
    }

    //获取设备定位模式
    private void getLocationMode () {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
        } else {
            if (isShowMode) showProgressDialog();
            getPresenter().getLocationMode(mImei);
        }
    }

    //获取设备定时开关机状态
    private void getTimeSwitch () {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
        } else {
            if (isShowDialog) showProgressDialog();
            getPresenter().getTimeSwitch(mImei);
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_open, R.id.btn_close, R.id.ll_time_switch})
    public void onViewClicked (View view) {
        // Ignores a repeat click that Utils.isButtonQuickClick judges too quick for the current
        // time.
        if (!Utils.isButtonQuickClick(System.currentTimeMillis())) {
            return;
        }
        switch ( view.getId() ) {
            case R.id.btn_open://开机
                // Remembers which button was pressed so onOperateRemoteSwitch can replay the same
                // action later.
                isOpenDevice = true;
                onOpenDevice();
                break;
            case R.id.btn_close://关机
                isOpenDevice = false;
                onCloseDevice();
                break;
            case R.id.ll_time_switch://定时开关机
                // These models get a refusal toast for the timer-switch screen.
                if (deviceType.equals("D5") || deviceType.equals("D5S") || deviceType.equals("D8") || deviceType.equals("D5SN") || deviceType.equals("D8N")) {
                    ToastUtils.showShort(getString(R.string.txt_not_support_function));
                    return;
                }
                //定位模式未获取时先获取，定位模式为6时不能设置定时开关机
                if (locationMode == -1) {
                    // The mode is fetched with a dialog and the click ends here; the user must tap
                    // again once locationMode is filled in.
                    isShowMode = true;
                    getLocationMode();
                    return;
                } else if (locationMode == 6) {
                    ToastUtils.showShort(getString(R.string.txt_time_switch_mode_error));
                    return;
                }
                // The timer screen opens only after a successful timer-state read; otherwise the
                // state is fetched with a dialog and the user taps again.
                if (isTimeSwitchSuccess) {
                    Intent intent = new Intent(this, TimeSwitchActivity.class);
                    startActivityForResult(intent, INTENT_TIME);
                } else {
                    isShowDialog = true;
                    getTimeSwitch();
                }
                break;
        }
    }

    /**
     * 定时开关机返回执行命令
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // 10 matches INTENT_TIME, which was used to launch TimeSwitchActivity.
        if (resultCode == RESULT_OK && requestCode == 10) {
            //定时开关机设置成功后，查询定时开关机状态
            isShowDialog = true;
            getTimeSwitch();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isOpenDevice = false;

    private void onOpenDevice () {
        // No SIM reply yet: the fetch shows a dialog, and nothing retries the switch
        // automatically, so the user clicks again after it arrives.
        if (responseCode == -1) {
            ToastUtils.showShort(getString(R.string.txt_get_sim_info));
            getSimDetailInfo(true);
        } else {
            mState = 1;
            onOpenOrCloseConfirm();
        }
    }

    private void onCloseDevice () {
        if (responseCode == -1) {
            ToastUtils.showShort(getString(R.string.txt_get_sim_info));
            getSimDetailInfo(true);
        } else {
            mState = 0;
            onOpenOrCloseConfirm();
        }
    }

    private void onOpenOrCloseConfirm () {
        // Checks run in this order: model, SIM code and card number, timer read, timer active, SMS
        // quota. Each failure shows a toast and returns before the confirmation dialog.
        if (deviceType.equals("D5") || deviceType.equals("D5S") || deviceType.equals("D5SN")) {
            ToastUtils.showShort(getString(R.string.txt_remote_switch_d5));
            return;
        } else if (deviceType.equals("D8") || deviceType.equals("D8N")) {
            ToastUtils.showShort(getString(R.string.txt_remote_switch_d8));
            return;
        }
        // Code 0 carries the card number directly; for code 1 mCno is filled only when
        // getSimCardInfo completes, so until then the click is refused.
        if (responseCode == 0 || responseCode == 1) {
            //是否正常返回CNO字段，如果不存在，无法开关机。
            if (TextUtils.isEmpty(mCno)) {
                ToastUtils.showShort(getString(R.string.txt_not_support_function));
                return;
            }
        } else {
            ToastUtils.showShort(getString(R.string.txt_not_support_function));
            return;
        }
        /**
         * 定时开关机状态
         */
        if (!isTimeSwitchSuccess) {
            // An unread timer state is fetched with a dialog and the click ends; the user must try
            // again after the reply.
            isShowDialog = true;
            getTimeSwitch();
            return;
        }
        // A device whose timer has entries cannot be switched remotely.
        if (isOpenTimeSwitch) {
            ToastUtils.showShort(getString(R.string.txt_remote_switch_error));
            return;
        }
        //检查剩余短信数量
        if (responseCode == 0 && cardType != 6) {
            if (smsCount > 0 && smsCount <= 2) {
                ToastUtils.showShort(getString(R.string.txt_no_sms));
            }
            //如果剩余短信数量小于等于0则不让执行
            if (smsCount <= 0) {
                ToastUtils.showShort(getString(R.string.txt_sms_count));
                return;
            }
        }
        // Type 0 is passed to AlertAppDialog; the message depends on mState, and only onConfirm
        // proceeds to submitRemoteSwitch.
        AlertBean alertBean = new AlertBean();
        alertBean.setType(0);
        if (mState == 1) {
            alertBean.setAlert(getString(R.string.txt_open_confirm));
        } else {
            alertBean.setAlert(getString(R.string.txt_close_confirm));
        }
        AlertAppDialog alertAppDialog = new AlertAppDialog();
        alertAppDialog.show(getSupportFragmentManager(), alertBean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm () {
                submitRemoteSwitch();
            }

            @Override
            public void onCancel () {
            }
        });
    }

    private void submitRemoteSwitch () {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // A stored non-empty timestamp replaces the in-memory tick, so the one-minute wait also
        // applies across restarts of this screen.
        mBeforTime = SPUtils.getInstance().getString("set_remote_time");
        if (!TextUtils.isEmpty(mBeforTime)) {
            tick = Long.valueOf(mBeforTime);
        }
        Calendar calendar = Calendar.getInstance();
        long tmpTick = calendar.getTimeInMillis();
        // Example: last send at 1,000,000 ms and now 1,050,000 gives a difference of 50,000, which
        // is at most 60,000, so the send is refused; at 1,061,000 it passes.
        if (tmpTick - tick <= 60000) {
            ToastUtils.showShort(getString(R.string.txt_close_open_minuter));
            return;
        }
        // tick is updated before the reply and is only persisted in submitRemoteSwitchSuccess,
        // which writes 0 instead on a failure code.
        tick = Calendar.getInstance().getTimeInMillis();
        showProgressDialog();
        getPresenter().submitRemoteSwitch(mImei, mCno, mState);
    }

    @Override
    public void getSimDetailInfoSuccess (byte[] data) {
        dismissProgressDialog();
        try {
            ProtoTwo.GetSimInfoResponse responseSimInfo = ProtoTwo.GetSimInfoResponse.parseFrom(data);
            LogUtil.e("getSimDetailInfoSuccess：" + responseSimInfo.toString());
            // Codes other than 0 and 1 are also stored, which makes onOpenOrCloseConfirm refuse
            // later clicks.
            responseCode = responseSimInfo.getCode().getNumber();
            cardType = responseSimInfo.getCardType();
            if (responseSimInfo.getCode().getNumber() == 0) {
                mCno = responseSimInfo.getCno();
                // Example: 10 minus 8 gives 2, which triggers the low-count warning but still
                // allows switching.
                smsCount = responseSimInfo.getSsms() - responseSimInfo.getRsms();
            } else if (responseSimInfo.getCode().getNumber() == 1) {
                //通过iccid查询CNO
                getSimCardInfo();
            } else {
                ToastUtils.showShort(getString(R.string.txt_sim_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps mIccid in IccidBean, serializes it to JSON, AES-encrypts it to Base64 and sends it in
     * SimCardInfoPutBean with method "QueryCard". The reply content is Base64-decoded,
     * AES-decrypted with the same key and IV, and parsed as SimCardInfoBean, whose MSISDN becomes
     * mCno.
     */
    private void getSimCardInfo () {
        IccidBean iccidBean = new IccidBean();
        iccidBean.setICCID(mIccid);
        Gson iccidGson = new Gson();
        String iccidEncode = AESUtils.encryptString2Base64(iccidGson.toJson(iccidBean), "YOUR_SIM_CARD_AES_KEY", "YOUR_SIM_CARD_AES_IV");
        SimCardInfoPutBean simCardInfoPutBean = new SimCardInfoPutBean();
        simCardInfoPutBean.setAPIID("YOUR_SIM_CARD_API_ID");
        simCardInfoPutBean.setMethod("QueryCard");
        simCardInfoPutBean.setParameters(iccidEncode);
        Gson gson = new Gson();
        MediaType type = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(type, gson.toJson(simCardInfoPutBean));
        showProgressDialog();
        // The request runs on the io scheduler and is observed on the main thread, so the toast
        // and mCno assignment happen on the UI thread. On error the dialog is dismissed, an error
        // is shown and the SIM reply is cleared so the next click fetches it again.
        ServiceManager.getPublicService().getSimCardInfo(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SimCardBean>() {
            @Override
            public void onCompleted () {
                dismissProgressDialog();
            }

            @Override
            public void onError (Throwable e) {
                dismissProgressDialog();
                responseCode = -1;
                ToastUtils.showShort(getString(R.string.txt_sim_error));
            }

            @Override
            public void onNext (SimCardBean simCardResponse) {
                dismissProgressDialog();
                if (simCardResponse.isResult()) {
                    String encryptStr = simCardResponse.getContent();
                    String content = AESUtils.decryptByte2String(Base64Utils.decode(encryptStr), "YOUR_SIM_CARD_AES_KEY", "YOUR_SIM_CARD_AES_IV");
                    try {
                        Gson gson = new Gson();
                        SimCardInfoBean simCardInfoBean = gson.fromJson(content, SimCardInfoBean.class);
                        mCno = simCardInfoBean.getMSISDN();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A decryption or parse failure resets responseCode to -1, so the next
                        // power click fetches SIM details again.
                        responseCode = -1;
                        ToastUtils.showShort(getString(R.string.txt_sim_error));
                    }
                } else {
                    // A false result shows its content as the message; mCno stays empty, so
                    // switching stays refused while responseCode is 1.
                    ToastUtils.showShort(simCardResponse.getContent());
                }
            }
        });
    }

    @Override
    public void onErrorResponse (int code, String msg) {
        dismissProgressDialog();
        ToastUtils.showShort(msg);
    }

    @Override
    public void getTimeSwitchSuccess (byte[] data) {
        // Once isShowDialog is set it stays true, so every later timer fetch from this screen
        // shows a dialog and dismisses it here.
        if (isShowDialog) dismissProgressDialog();
        try {
            ProtoOne.GetTimerSwitchResponse responseGetTimerSwitch = ProtoOne.GetTimerSwitchResponse.parseFrom(data);
            LogUtil.e("getTimeSwitchSuccess= " + responseGetTimerSwitch.toString());
            if (responseGetTimerSwitch.getCode().getNumber() == 0) {
                // The timer counts as active only when a mode is present and at least one timer
                // entry exists; any other code-0 reply clears the flag.
                if (responseGetTimerSwitch.hasMode()) {
                    if (responseGetTimerSwitch.getTimerCount() > 0) {
                        isOpenTimeSwitch = true;
                    } else {
                        isOpenTimeSwitch = false;
                    }
                } else {
                    isOpenTimeSwitch = false;
                }
                // Set only on code 0; a failure code leaves the previous read state unchanged.
                isTimeSwitchSuccess = true;
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(responseGetTimerSwitch.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitRemoteSwitchSuccess (byte[] data) {
        dismissProgressDialog();
        try {
            ProtoTwo.RemoteSwitchResponse remoteSwitchResponse = ProtoTwo.RemoteSwitchResponse.parseFrom(data);
            LogUtil.e("submitRemoteSwitchSuccess= " + remoteSwitchResponse.toString());
            if (remoteSwitchResponse.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_set_success));
            } else {
                tick = 0;//设置失败时，将保存在本地的时间设置为0，允许下次点击不需要等待一分钟。
                String responseDetail = remoteSwitchResponse.getMsg();
                if (!TextUtils.isEmpty(responseDetail)) {
                    ToastUtils.showShort(responseDetail);
                } else {
                    ToastUtils.showShort(ErrorValue.getErrorText(remoteSwitchResponse.getCode().getNumber()));
                }
            }
            // Written for both outcomes: the submit time on success and 0 on failure, so the
            // one-minute wait persists only after a successful command.
            SPUtils.getInstance().put("set_remote_time", String.valueOf(tick));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getLocationModeSuccess (byte[] data) {
        if (isShowMode) dismissProgressDialog();
        try {
            ProtoOne.GetLocModeResponse devMode = ProtoOne.GetLocModeResponse.parseFrom(data);
            LogUtil.e("getLocationModeSuccess= " + devMode.toString());
            if (devMode.getCode().getNumber() == 0) {
                // Stored as is; onViewClicked blocks the timer screen when it equals 6.
                locationMode = devMode.getMode();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(devMode.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Held so the ad can be shown once loaded and released in onLoadingBeiziAd or onDestroy.
     */
    private FullScreenVideoAd mFullScreenVideoAd;

    //释放已有的广告
    private void onLoadingBeiziAd () {
        // Releases any ad already held and clears the field; it does not start a load.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.destroy();
            mFullScreenVideoAd = null;
        }
    }

    /**
     * Builds a full-screen video ad that shows itself as soon as it loads; closing it calls
     * onOperateRemoteSwitch to replay the pending power action.
     */
    private void loadAd () {
        mFullScreenVideoAd = new FullScreenVideoAd
                (this, "YOUR_AD_UNIT_ID", new FullScreenVideoAdListener() {
                    /**
                     * 广告加载失败的回调
                     * @param code 返回码
                     */
                    @Override
                    public void onAdFailed (int code) {
                        Log.i("BeiZisDemo", "RemoteSwitchActivity onAdFailed " + code);
                    }

                    /**
                     * 广告加载成功，在此展示广告
                     */
                    @Override
                    public void onAdLoaded () {

                        Log.e("BeiZisDemo", "RemoteSwitchActivity onAdLoaded");

                        // The ad is shown only if it still exists and reports itself loaded,
                        // because it may have been destroyed meanwhile.
                        if (mFullScreenVideoAd != null && mFullScreenVideoAd.isLoaded()) {
                            mFullScreenVideoAd.showAd(RemoteSwitchActivity.this);
                        }

                    }

                    /**
                     * 广告展示成功的回调
                     */
                    @Override
                    public void onAdShown () {
                        Log.e("BeiZisDemo", "RemoteSwitchActivity onAdShown");
                    }

                    /**
                     * 广告关闭的回调，继续执行开关机操作
                     */
                    @Override
                    public void onAdClosed () {
                        Log.e("BeiZisDemo", "RemoteSwitchActivity onAdClosed");
                        onOperateRemoteSwitch();
                    }

                    /**
                     * 广告点击的回调
                     */
                    @Override
                    public void onAdClick () {
                        Log.e("BeiZisDemo", "RemoteSwitchActivity onAdClick");
                    }
                }, 10000);
        mFullScreenVideoAd.setAdVersion(1);
        mFullScreenVideoAd.loadAd();
    }

    private void onOperateRemoteSwitch () {
        // Posted on btnOpen's message queue with a 600 ms delay so the replay runs on the UI
        // thread after the ad closes; isOpenDevice picks the direction.
        btnOpen.postDelayed(new Runnable() {
            @Override
            public void run () {
                if (isOpenDevice) {
                    onOpenDevice();
                } else {
                    onCloseDevice();
                }
            }
        }, 600);
    }

    @Override
    protected void onDestroy () {
        // Releases the ad when the screen is destroyed; the field itself is not cleared here.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.destroy();
        }
        super.onDestroy();
    }
}
