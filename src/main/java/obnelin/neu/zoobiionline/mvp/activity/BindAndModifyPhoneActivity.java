/*
 * Binds a phone number to the account (type 1) or changes it (type 2) after an SMS code check. The
 * flow makes three server round trips through BindAndModifyPhonePresenter. First, sendCode
 * requests a code and starts a 60-second countdown on success. Then modifyPhoneNum submits the
 * code for verification, and a verified code triggers bindPhoneNum with the login type, the
 * number, and the account and password from the intent. Country dialing codes come from a list
 * cached on MyApplication or fetched on demand. Each reply arrives as protobuf bytes parsed in the
 * matching callback, and a successful bind updates the stored login and phone preferences and
 * finishes with RESULT_OK.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.BindAndModifyPhonePresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.BindAndModifyPhonePresenter;
import obnelin.neu.zoobiionline.mvp.view.IBindAndModifyPhoneView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.weiget.BindExistDialog;
import obnelin.neu.zoobiionline.weiget.PhoneAreaDialog;

/*
 *  绑定或修改手机号
 *
 * */
public class BindAndModifyPhoneActivity extends BaseRxActivity<BindAndModifyPhonePresenter> implements IBindAndModifyPhoneView {

    @BindView(R.id.img_back_title)
    ImageView imgBackTitle;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.ll_mobile_area)
    LinearLayout llMobileArea;
    @BindView(R.id.tv_phone_area)
    TextView tvPhoneArea;
    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * The last number that a code was requested for or that was submitted; sendCode compares the
     * field's text with it to decide whether the already-bound dialog should reappear.
     */
    private String mPhoneNum;
    /**
     * Dialing code kept without '+', shown as "+86" by default and sent to the presenter in this
     * form.
     */
    private String mPhoneZone = "86";
    private TimeCount timeCount;
    private List<ProtoTwo.PhoneCode> phoneAreaBeans;
    /**
     * 1 titles the screen as binding and any other value as modifying; bindPhoneNumSuccess applies
     * its modify branch only when the value is exactly 2.
     */
    private int type = 1;
    private String account;
    private String psd;
    private String code;
    private boolean isPhoneLogin = false;
    /**
     * Set true only when a bind attempt returns 413, and cleared by a successful bind or any other
     * bind error.
     */
    private boolean isBindExist = false;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_bind_modify_phone;
    }

    @Override
    protected BindAndModifyPhonePresenter createPresenter() {
        return new BindAndModifyPhonePresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The base class's toolbar and view bar are hidden, so this layout's own back button and
        // title view are the only header.
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        tvPhoneArea.setText("+" + mPhoneZone);
        Intent intent = getIntent();
        // Defaults to 1 (bind) when the intent carries no type.
        type = intent.getIntExtra("type", 1);
        account = intent.getStringExtra("account");
        psd = intent.getStringExtra("password");
        if (intent.hasExtra("isPhoneLogin")) {
            isPhoneLogin = intent.getBooleanExtra("isPhoneLogin", false);
        }
        if (type == 1) {
            tvTitle.setText(getString(R.string.txt_bind_phone_text));
        } else {
            tvTitle.setText(getString(R.string.txt_modify_phone_text));
        }


        // 60000 ms counted in 1000 ms steps gives one tick per second for a minute.
        int countTotal = 60000;
        timeCount = new TimeCount(countTotal, 1000);
        phoneAreaBeans = new ArrayList<>();
        List<ProtoTwo.PhoneCode> phoneAreas = MyApplication.getInstance().phoneAreaBeans;
        // While the app-wide cache is empty, phoneAreaBeans stays an empty list until
        // getPhoneAreaSuccess fills it. Otherwise it refers to the cached list itself.
        if (phoneAreas.size() == 0) {
            getPhoneArea();
        } else {
            phoneAreaBeans = phoneAreas;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ll_mobile_area, R.id.tv_send_code, R.id.btn_confirm, R.id.img_back_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_mobile_area://国家或地区
                onPhoneAreaSelect();
                break;
            case R.id.tv_send_code://发送验证码
                sendCode();
                break;
            case R.id.btn_confirm://完成
                modifyPhoneNum();
                break;
            case R.id.img_back_title:
                this.finish();
                break;
        }
    }

    /**
     * Requests a code for the typed number unless the same number already failed binding with 413.
     * In that case the already-bound dialog is shown again and no request is sent. Typing a
     * different number replaces mPhoneNum and sends normally.
     */
    private void sendCode() {
        String phone = edtMobile.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_input_forget_phone));
            return;
        } else {
            if (!TextUtils.isEmpty(mPhoneNum)) {
                if (mPhoneNum.equals(phone) && isBindExist) {
                    onPhoneBindExist();
                    return;
                } else {
                    mPhoneNum = phone;
                }
            } else {
                mPhoneNum = phone;
            }
        }
        showProgressDialog();
        getPresenter().sendCode(mPhoneNum, mPhoneZone);
    }

    /**
     * Reads the number from the field again, so a number edited after the code was sent is the one
     * verified and later bound.
     */
    private void modifyPhoneNum() {
        mPhoneNum = edtMobile.getText().toString();
        code = edtCode.getText().toString();
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_input_forget_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_input_code));
            return;
        }
        showProgressDialog();
        getPresenter().verifySMS(mPhoneNum, mPhoneZone, code);
    }

    /**
     * When the list is still empty, a tap only starts the fetch; the picker opens on a later tap,
     * once the response has filled the list.
     */
    private void onPhoneAreaSelect() {
        if (phoneAreaBeans.size() == 0) {
            getPhoneArea();
        } else {
            PhoneAreaDialog dialog = new PhoneAreaDialog();
            dialog.show(getSupportFragmentManager(), phoneAreaBeans, new PhoneAreaDialog.onPhoneAreaChange() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onPhoneArea(String zone) {
                    // A picked zone such as "+852" is stored as "852" and shown as "+852".
                    mPhoneZone = zone.replace("+", "");
                    tvPhoneArea.setText("+" + mPhoneZone);
                }
            });
        }
    }

    private void getPhoneArea() {
        getPresenter().getPhoneArea();
    }

    /**
     * On code 0 the list is stored both here and in MyApplication, so later screens skip the
     * fetch. A parse failure is only printed and leaves the list empty.
     */
    @Override
    public void getPhoneAreaSuccess(byte[] data) {
        try {
            ProtoTwo.ResponsePhoneCode responsePhoneCode = ProtoTwo.ResponsePhoneCode.parseFrom(data);
            LogUtil.e("responsePhoneCode=" + responsePhoneCode.toString());
            if (responsePhoneCode.getCode().getNumber() == 0) {
                phoneAreaBeans = responsePhoneCode.getPhoneCodeList();
                MyApplication.getInstance().phoneAreaBeans = phoneAreaBeans;
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(responsePhoneCode.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The countdown starts only on code 0, so the send button stays enabled after a failed
     * request. Codes 441 and 442 have their own hints, and every other nonzero code is translated
     * by ErrorValue.
     */
    @Override
    public void sendCodeSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("sendCodeSuccess=" + response);
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_send_code_success));
                //计时器开始
                timeCount.start();
            } else if (response.getCode().getNumber() == 441) {
                ToastUtils.showShort(getText(R.string.txt_code_send_ten_hint));
            } else if (response.getCode().getNumber() == 442) {
                ToastUtils.showShort(getText(R.string.txt_refresh_hint));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void verifySMSSuccess(byte[] data) {
        dismissProgressDialog();
        int logType = AccountUtils.getAccountType();
        // Account type 3 is passed to bindPhoneNum as 1.
        if (logType == 3) {
            logType = 1;
        }
        try {
            ProtoOne.VerifySMSResponse response = ProtoOne.VerifySMSResponse.parseFrom(data);
            LogUtil.e("verifySMSSuccess=" + response);
            // Binding needs both server code 0 and SMS result "200". The SMS codes 468, 467 and
            // 457 are checked whatever the server code is, and any other combination shows
            // ErrorValue's text for the server code.
            if (response.getCode().getNumber() == 0 && response.getSmsRetCode().equals("200")) {
                // The dialog dismissed above is shown again, because the bind request is a new
                // round trip.
                showProgressDialog();
                getPresenter().bindPhoneNum(logType, mPhoneNum, account, psd);
            } else if (response.getSmsRetCode().equals("468")) {
                ToastUtils.showShort(getText(R.string.txt_verify_code_error));
            } else if (response.getSmsRetCode().equals("467")) {
                ToastUtils.showShort(getText(R.string.txt_refresh_hint));
            } else if (response.getSmsRetCode().equals("457")) {
                ToastUtils.showShort(getText(R.string.txt_number_form_error));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the type 2 path rewrites login_account only when the stored account is all
     * digits and starts with "1". It also rewrites login_input_account only when that value equals
     * the old user_phone. The bind path rewrites login_input_account after a phone login, or when
     * it equals the intent's account and is an all-digit value starting with "1". Both paths then
     * store the new user_phone.
     */
    @Override
    public void bindPhoneNumSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("bindPhoneNumSuccess=" + response);
            if (response.getCode().getNumber() == 0) {
                isBindExist = false;
                if (type == 2) {
                    ToastUtils.showShort(getString(R.string.txt_operation_success));
                    // This local shadows the account field, so here it is the account stored by
                    // AccountUtils, not the one from the intent.
                    String account = AccountUtils.getAccount();
                    Pattern pattern = Pattern.compile("[0-9]*");
                    boolean isNumber = pattern.matcher(account).matches();

                    if (isNumber && account.startsWith("1")) {
                        if (!TextUtils.isEmpty(mPhoneNum)) {
                            SPUtils.getInstance().put("login_account", mPhoneNum);
                        }
                    }

                    String inputAccount = SPUtils.getInstance().getString("login_input_account");
                    String userPhone = SPUtils.getInstance().getString("user_phone");

                    if (!TextUtils.isEmpty(inputAccount) && !TextUtils.isEmpty(userPhone)) {
                        if (inputAccount.equals(userPhone)) {
                            SPUtils.getInstance().put("login_input_account", mPhoneNum);
                        }
                    }
                } else {
                    ToastUtils.showShort(getString(R.string.txt_bind_success));
                    String inputAccount = SPUtils.getInstance().getString("login_input_account");
                    Pattern pattern = Pattern.compile("[0-9]*");
                    // [0-9]* also matches an empty string, but the startsWith("1") and non-empty
                    // checks below keep an empty value from qualifying.
                    boolean isNumber = pattern.matcher(inputAccount).matches();

                    if (isPhoneLogin || (!TextUtils.isEmpty(inputAccount) && !TextUtils.isEmpty(account)
                            && inputAccount.equals(account) && isNumber && inputAccount.startsWith("1"))) {
                        SPUtils.getInstance().put("login_input_account", mPhoneNum);
                    }
                }
                if (!TextUtils.isEmpty(mPhoneNum)) {
                    SPUtils.getInstance().put("user_phone", mPhoneNum);
                }
                setResult(RESULT_OK);
                finish();
            } else {
                // 413 records that the number is already bound and opens the dialog; the error
                // text is shown in both branches.
                if (response.getCode().getNumber() == 413) {
                    isBindExist = true;
                    onPhoneBindExist();
                } else {
                    isBindExist = false;
                }
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void errorResponse(int state, String error) {
        // Closes any progress dialog left open by the pending request before showing the error
        // text.
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    private void onPhoneBindExist() {
        BindExistDialog dialog = new BindExistDialog();
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Keeps the send button disabled while counting and shows whole seconds left, e.g. 59999 ms
     * shows "59s". onFinish re-enables the button and restores the get-code text.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            tvSendCode.setEnabled(false);
            // Integer division drops the remainder, so with 999 ms left the value is 0. The
            // get-code text then reappears while the button stays disabled until onFinish.
            int timeReduce = (int) (millisUntilFinished / 1000);
            if (timeReduce == 0) {
                tvSendCode.setText(getResources().getText(R.string.txt_get_code));
            } else {
                tvSendCode.setText(timeReduce + "s");
            }
        }

        @Override
        public void onFinish() {
            tvSendCode.setEnabled(true);
            tvSendCode.setText(getResources().getText(R.string.txt_get_code));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating tvSendCode after the activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }
}
