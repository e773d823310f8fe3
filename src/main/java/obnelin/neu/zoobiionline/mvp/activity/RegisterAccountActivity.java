/*
 * Runs the account registration screen. It collects an account, phone number, SMS code, password
 * and optional email, and checks them locally. It then drives three requests through the presenter
 * in order: sendCode, then verifySMS on submit, then submitRegister, which is started only inside
 * verifySMSSuccess once verification is accepted. Each reply arrives as protobuf bytes, is parsed,
 * and is mapped to a toast or to the next step. Phone area codes are cached on MyApplication and
 * fetched only when that list is empty. Success here, or a RESULT_OK from the phone-registration
 * screen, hands the account and password back to the caller through setResult.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.RegisterPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.RegisterPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRegisterView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.CharsFilters;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.PhoneAreaDialog;

public class RegisterAccountActivity extends BaseRxActivity<RegisterPresenter> implements IRegisterView {
    /**
     * Request code used to start RegisterPhoneActivity; onActivityResult acts only on a result
     * carrying this code.
     */
    private static final int Register_Account = 10;
    @BindView(R.id.tv_phone_area)
    TextView tvPhoneArea;
    @BindView(R.id.ll_mobile_area)
    LinearLayout llMobileArea;
    @BindView(R.id.edt_account)
    EditText edtAccount;
    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.edt_password_confirm)
    EditText edtPasswordConfirm;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_register_phone)
    TextView tvRegisterPhone;
    /**
     * Area-code list shown by PhoneAreaDialog; it stays empty until filled from MyApplication or
     * by getPhoneAreaSuccess.
     */
    private List<ProtoTwo.PhoneCode> phoneAreaBeans;
    /**
     * Holds digits only, without "+"; the "+" is added just for display, and this bare value is
     * what sendCode, verifySMS and submitRegister receive.
     */
    private String mPhoneZone = "86";
    private String mPhoneNum;
    /**
     * mAccount, mPassword, mEmail and mCode are snapshots taken in submitRegister and reused by
     * the later callbacks, so edits made after tapping confirm do not change what gets registered.
     */
    private String mAccount;
    private String mPassword;
    private String mEmail;
    private String mCode;
    private TimeCount timeCount;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_register_account;
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_register);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        tvPhoneArea.setText("+" + mPhoneZone);
        // On top of CharsFilters, LengthFilter caps the account at 15 characters as it is typed.
        edtAccount.setFilters(new InputFilter[]{new CharsFilters(), new InputFilter.LengthFilter(15)});
        // Sixty-second countdown that ticks every second; it is only started after the server
        // accepts a send-code request.
        timeCount = new TimeCount(60 * 1000, 1000);
        phoneAreaBeans = new ArrayList<>();
        List<ProtoTwo.PhoneCode> phoneAreas = MyApplication.getInstance().phoneAreaBeans;
        // An empty shared list means area codes were never loaded, so they are requested;
        // otherwise the cached list is reused without a network call.
        if (phoneAreas.size() == 0) {
            getPhoneArea();
        } else {
            // Shares the same list reference held by MyApplication rather than copying it.
            phoneAreaBeans = phoneAreas;
        }

    }

    private void getPhoneArea() {
        showProgressDialog();
        getPresenter().getPhoneArea();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife fills the @BindView fields here, so views are usable only after this call.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_send_code, R.id.btn_confirm, R.id.ll_mobile_area, R.id.tv_register_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                onSendCode();
                break;
            case R.id.btn_confirm:
                submitRegister();
                break;
            case R.id.ll_mobile_area:
                onPhoneAreaSelect();
                break;
            case R.id.tv_register_phone:// 手机号注册
                Intent intent = new Intent(RegisterAccountActivity.this, RegisterPhoneActivity.class);
                startActivityForResult(intent, Register_Account);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both the request code and RESULT_OK must match; a cancelled phone registration leaves
        // this screen open.
        if (resultCode == RESULT_OK && requestCode == Register_Account) {
            String account = data.getStringExtra("account");
            String password = data.getStringExtra("password");
            onRegisterSuccess(account, password);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the credentials under the "account" and "password" extras and closes the screen, for
     * either registration path.
     */
    private void onRegisterSuccess(String account, String password) {
        Intent intent1 = new Intent();
        intent1.putExtra("account", account);
        intent1.putExtra("password", password);
        setResult(RESULT_OK, intent1);
        finish();
    }


    private void onPhoneAreaSelect() {
        // If the first area-code fetch failed or returned nothing, tapping the selector retries
        // the fetch instead of opening an empty dialog.
        if (phoneAreaBeans.size() == 0) {
            getPhoneArea();
        } else {
            PhoneAreaDialog dialog = new PhoneAreaDialog();
            dialog.show(getSupportFragmentManager(), phoneAreaBeans, new PhoneAreaDialog.onPhoneAreaChange() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onPhoneArea(String zone) {
                    // Strips the plus sign so the stored zone stays digits only, e.g. "+44"
                    // becomes "44".
                    mPhoneZone = zone.replace("+", "");
                    tvPhoneArea.setText("+" + mPhoneZone);
                }
            });
        }
    }


    /**
     * 短信验证码
     */
    private void onSendCode() {
        // The number is not trimmed here or in submitRegister, so any surrounding spaces are sent
        // as typed.
        mPhoneNum = edtMobile.getText().toString();
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(getString(R.string.txt_input_forget_phone));
            return;
        }
        showProgressDialog();
        // The progress dialog opened here is closed by sendCodeSuccess or errorResponse.
        getPresenter().sendCode(mPhoneNum, mPhoneZone);
    }


    /**
     * 点击提交注册
     */
    private void submitRegister() {
        // Inputs are read into the snapshot fields before any check, so a failed check still
        // overwrites the earlier values.
        hideKeyboard(edtAccount);
        // 验证输入信息的合法性
        mAccount = edtAccount.getText().toString().toLowerCase().trim();
        mPhoneNum = edtMobile.getText().toString();
        mCode = edtCode.getText().toString().trim();
        mPassword = edtPassword.getText().toString().trim();
        String passwordConfirm = edtPasswordConfirm.getText().toString().trim();
        mEmail = edtEmail.getText().toString().trim();

        // 处理有效性检查，空值和提示
        if (TextUtils.isEmpty(mAccount)) {
            ToastUtils.showShort(getString(R.string.txt_account_hind));
            return;
        }
        // checkAccountType returns true for an all-digit string, so "12345" is rejected while
        // "a123" passes; an empty account never reaches this point.
        if (checkAccountType(mAccount)) {
            ToastUtils.showShort(getString(R.string.txt_account_input_error));
            return;
        }
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(getString(R.string.txt_input_forget_phone));
            return;
        }
        if (TextUtils.isEmpty(mCode)) {
            ToastUtils.showShort(getString(R.string.txt_input_code));
            return;
        }
        // Email is optional: it is validated only when something was entered.
        if (!TextUtils.isEmpty(mEmail) && !Utils.emailIsValid(mEmail)) {
            ToastUtils.showShort(getString(R.string.new_valid_email));
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtils.showShort(getString(R.string.txt_password_hind));
            return;
        }
        // Length is counted after trimming, so "abc12" (5) fails and "abc123" (6) passes; more
        // than 20 characters also fails.
        if (mPassword.length() < 6 || mPassword.length() > 20) {
            ToastUtils.showShort(getString(R.string.txt_input_password_error));
            return;
        }
        if (TextUtils.isEmpty(passwordConfirm)) {
            ToastUtils.showShort(getString(R.string.txt_password_confirm_hind));
            return;
        }
        if (!mPassword.equals(passwordConfirm)) {
            ToastUtils.showShort(getString(R.string.txt_password_input_error));
            return;
        }

        showProgressDialog();
        // Only the SMS code is checked at this point; the actual registration request waits for
        // verifySMSSuccess.
        getPresenter().verifySMS(mPhoneNum, mPhoneZone, mCode);
    }

    /**
     * 验证帐号是否全为数字
     */
    private boolean checkAccountType(String strAccount) {
        // matches() requires the whole string to fit, and "*" also accepts an empty string.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(strAccount).matches();
    }

    @Override
    public void getPhoneAreaSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoTwo.ResponsePhoneCode responsePhoneCode = ProtoTwo.ResponsePhoneCode.parseFrom(data);
            LogUtil.e("responsePhoneCode=" + responsePhoneCode.toString());
            // A response code of 0 means success; the list is also stored on MyApplication so
            // later screens skip the fetch.
            if (responsePhoneCode.getCode().getNumber() == 0) {
                phoneAreaBeans = responsePhoneCode.getPhoneCodeList();
                MyApplication.getInstance().phoneAreaBeans = phoneAreaBeans;
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(responsePhoneCode.getCode().getNumber()));
            }

        } catch (Exception e) {
            // A parse failure is only printed; the dialog is already dismissed and the list keeps
            // its prior value.
            e.printStackTrace();
        }
    }

    @Override
    public void sendCodeSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("sendCodeSuccess=" + response.toString());
            // Only code 0 starts the countdown; 441 and 442 each get their own message, and every
            // other code is resolved by ErrorValue.
            if (response.getCode().getNumber() == 0) {
                timeCount.start();
                ToastUtils.showShort(getString(R.string.txt_send_code_success));
            } else if (response.getCode().getNumber() == 441) {
                ToastUtils.showShort(getString(R.string.txt_code_send_ten_hint));
            } else if (response.getCode().getNumber() == 442) {
                ToastUtils.showShort(getString(R.string.txt_refresh_hint));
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
        try {
            ProtoOne.VerifySMSResponse response = ProtoOne.VerifySMSResponse.parseFrom(data);
            LogUtil.e("verifySMSSuccess=" + response.toString());

            // Both the general code 0 and an SMS return code of "200" are required. The progress
            // dialog is shown again because registration is a second request.
            if (response.getCode().getNumber() == 0 && response.getSmsRetCode().equals("200")) {
                showProgressDialog();
                getPresenter().submitRegister(mAccount, mPassword, mPhoneNum, mPhoneZone, mEmail);
            } else if (response.getSmsRetCode().equals("468")) {// 验证码错误
                ToastUtils.showShort(getString(R.string.txt_verify_code_error));
            } else if (response.getSmsRetCode().equals("467")) {   //请刷新
                ToastUtils.showShort(getString(R.string.txt_refresh_hint));
            } else if (response.getSmsRetCode().equals("457")) {   //号码格式错误
                ToastUtils.showShort(getString(R.string.txt_number_form_error));
            } else {
                // This fallback takes its text from the general response code, not from the SMS
                // return code.
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitRegisterSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_register_success));
                // Uses the fields captured in submitRegister, not the current contents of the
                // inputs.
                onRegisterSuccess(mAccount, mPassword);
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(int state, String error) {
        // Any failed presenter request ends here, so the dialog opened by whichever step was
        // running is closed.
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    /**
     * 倒计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick. The seconds shown are truncated, e.g. 59500 ms
            // gives "59s", and a tick under 1000 ms shows the get-code text instead of "0s".
            tvSendCode.setEnabled(false);
            int timeReduce = (int) (millisUntilFinished / 1000);
            if (timeReduce == 0) {
                tvSendCode.setText(getString(R.string.txt_get_code));
            } else {
                tvSendCode.setText(timeReduce + "s");
            }

        }

        @Override
        public void onFinish() {
            // The button is re-enabled only when the countdown ends, which blocks a resend for the
            // full minute.
            tvSendCode.setEnabled(true);
            tvSendCode.setText(getString(R.string.txt_get_code));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching tvSendCode after the screen is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }
}
