/*
 * Drives a password-reset screen where the user enters an account, phone number, SMS code and a
 * new password twice. A send-code click asks the presenter for a code, and a success starts a
 * 60-second countdown on the send button. Confirm validates the form locally, then verifies the
 * SMS code, and only a verified code leads to the reset request. Each server reply arrives as
 * protobuf bytes in a view callback, which dismisses the progress dialog before parsing.
 * Phone-area codes are fetched once and cached on the application object for reuse.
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
import android.widget.EditText;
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
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.ForgetPasswordPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.ForgetPasswordPresenter;
import obnelin.neu.zoobiionline.mvp.view.IForgetPasswordView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.CharsFilters;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.PhoneAreaDialog;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseRxActivity<ForgetPasswordPresenter> implements IForgetPasswordView {


    /**
     * Request code for the phone-based reset screen, matched again in onActivityResult.
     */
    private static final int Reset_Password = 10;
    @BindView(R.id.edt_account)
    EditText etAccount;
    @BindView(R.id.edt_mobile)
    EditText etMobile;
    @BindView(R.id.edt_password)
    EditText etPsd;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.edt_password_confirm)
    EditText edtPasswordConfirm;
    @BindView(R.id.edt_code)
    EditText etCode;
    @BindView(R.id.tv_phone_area)
    TextView tvPhoneArea;
    @BindView(R.id.tv_forget_password_phone)
    TextView tvForgetPasswordPhone;
    private String account;
    private String newPsd;
    /**
     * Held without a leading "+", which is added only for display. The dialog callback strips "+"
     * before storing, so the presenter always gets bare digits.
     */
    private String mPhoneZone = "86";
    private String mPhoneNum;
    private TimeCount timeCount;
    private String code;
    /**
     * Replaced wholesale by the cached or fetched list, and never added to.
     */
    private List<ProtoTwo.PhoneCode> phoneAreaBeans;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenterFactory(ForgetPasswordActivity.this, this).create();
    }

    @Override
    protected void initData() {
        setTitleRes(R.string.txt_forget_password_title);
        tvPhoneArea.setText("+" + mPhoneZone);
        // Sixty seconds in one-second ticks. It is created once and restarted on each successful
        // send.
        timeCount = new TimeCount(60000, 1000);
        phoneAreaBeans = new ArrayList<>();
        List<ProtoTwo.PhoneCode> phoneArea = MyApplication.getInstance().phoneAreaBeans;
        // An empty cache means no earlier screen has fetched area codes, so a request goes out
        // now. Otherwise the cached list is reused.
        if (phoneArea.size() == 0) {
            getPhoneArea();
        } else {
            phoneAreaBeans = phoneArea;
        }
        // Account input passes through CharsFilters and is capped at 16 characters.
        etAccount.setFilters(new InputFilter[]{new CharsFilters(), new InputFilter.LengthFilter(16)});
    }

    @OnClick({R.id.tv_send_code, R.id.tv_forget_password_phone, R.id.btn_confirm, R.id.ll_mobile_area})
    public void onViewClicked(View view) {
        // A click is handled only when Utils.isButtonQuickClick returns true. Every handled click
        // re-reads all four inputs into fields, so later callbacks see the values from the most
        // recent click.
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            account = etAccount.getText().toString().trim();
            newPsd = etPsd.getText().toString();
            mPhoneNum = etMobile.getText().toString();
            code = etCode.getText().toString();
            switch (view.getId()) {
                case R.id.tv_send_code:
                    sendCode(mPhoneNum);
                    break;
                case R.id.btn_confirm:
                    modifyPhoneNum(view);
                    break;
                case R.id.ll_mobile_area:
                    onPhoneAreaSelect();
                    break;
                case R.id.tv_forget_password_phone:
                    Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPasswordPhoneActivity.class);
                    startActivityForResult(intent, Reset_Password);
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A successful return from the phone-based reset screen closes this screen as well and
        // passes RESULT_OK to its caller.
        if (resultCode == RESULT_OK && requestCode == Reset_Password) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendCode(String phone) {
        // Checks the mPhoneNum field rather than the parameter. The two hold the same value
        // because the caller passes that field.
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_input_forget_phone));
            return;
        }
        showProgressDialog();
        getPresenter().sendCode(phone, mPhoneZone);
    }


    /**
     * Checks run in on-screen order and stop at the first failure with one toast: account, phone,
     * code, password present, password length 6 to 20 inclusive, confirmation present,
     * confirmation equal. For example, a 5-character password stops at the length check. Only
     * after all pass is the SMS code verified. The reset itself waits for verifySMSSuccess.
     */
    private void modifyPhoneNum(View view) {
        hideKeyboard(view);
        String passwordConfirm = edtPasswordConfirm.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_forget_password_account));
            return;
        }

        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_input_forget_phone));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_input_code));
            return;
        }

        if (TextUtils.isEmpty(newPsd)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_new_password_hind));
            return;
        }

        if (newPsd.length() < 6 || newPsd.length() > 20) {
            ToastUtils.showShort(getString(R.string.txt_input_password_error));
            return;
        }

        if (TextUtils.isEmpty(passwordConfirm)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_edit_new_password_confirm));
            return;
        }
        if (!newPsd.equals(passwordConfirm)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_edit_new_password_error));
            return;
        }

        showProgressDialog();
        getPresenter().verifySMS(mPhoneNum, mPhoneZone, code);

    }

    private void onPhoneAreaSelect() {
        // With no area codes loaded, this click only starts a fetch, and the user must tap again
        // once it arrives.
        if (phoneAreaBeans.size() == 0) {
            getPhoneArea();
        } else {
            PhoneAreaDialog dialog = new PhoneAreaDialog();
            dialog.show(getSupportFragmentManager(), phoneAreaBeans, new PhoneAreaDialog.onPhoneAreaChange() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onPhoneArea(String phoneAreaValue) {
                    mPhoneZone = phoneAreaValue.replace("+", "");
                    tvPhoneArea.setText("+" + mPhoneZone);
                }
            });
        }
    }

    private void getPhoneArea() {
        showProgressDialog();
        getPresenter().getPhoneArea();
    }

    @Override
    public void getPhoneAreaSuccess(byte[] bytes) {
        dismissProgressDialog();
        try {
            ProtoTwo.ResponsePhoneCode responsePhoneCode = ProtoTwo.ResponsePhoneCode.parseFrom(bytes);
            LogUtil.e("responsePhoneCode=" + responsePhoneCode.toString());
            // A code of 0 stores the list on both the activity and the application, so later
            // screens skip the fetch. Any other code shows the mapped error text. A parse failure
            // only prints a stack trace.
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

    @Override
    public void sendCodeSuccess(byte[] protoItem) {
        dismissProgressDialog();
        try {
            ProtoOne.Response sendProtoItem = ProtoOne.Response.parseFrom(protoItem);
            LogUtil.e("sendCodeSuccess=" + sendProtoItem.toString());
            // Only code 0 starts the countdown. Codes 441 and 442 get their own messages, and
            // every other code goes through ErrorValue.
            if (sendProtoItem.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_send_code_success));
                timeCount.start();
            } else if (sendProtoItem.getCode().getNumber() == 441) {
                ToastUtils.showShort(getText(R.string.txt_code_send_ten_hint));
            } else if (sendProtoItem.getCode().getNumber() == 442) {
                ToastUtils.showShort(getText(R.string.txt_refresh_hint));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(sendProtoItem.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(int type, String msg) {
        ToastUtils.showShort(msg);
        dismissProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields. Code that touches those views must run after this call.
        ButterKnife.bind(this);
    }


    @Override
    public void verifySMSSuccess(byte[] loginProtoItem) {
        dismissProgressDialog();
        // mFlag must be set before resetPsd below reads it. It is derived from the account
        // captured at the last click.
        checkAccountType(account);
        try {
            ProtoOne.VerifySMSResponse verifySmsResponse = ProtoOne.VerifySMSResponse.parseFrom(loginProtoItem);
            LogUtil.e("verifySMSSuccess=" + verifySmsResponse);
            // The reset is sent only when both the response code is 0 and the SMS result is "200".
            // Other SMS results 468, 467 and 457 get specific messages, and anything else is
            // mapped from the response code.
            if (verifySmsResponse.getCode().getNumber() == 0 && verifySmsResponse.getSmsRetCode().equals("200")) {
                showProgressDialog();
                getPresenter().resetPsd(mFlag, mPhoneNum, account, newPsd);
            } else if (verifySmsResponse.getSmsRetCode().equals("468")) {
                ToastUtils.showShort(getText(R.string.txt_verify_code_error));
            } else if (verifySmsResponse.getSmsRetCode().equals("467")) {
                ToastUtils.showShort(getText(R.string.txt_refresh_hint));
            } else if (verifySmsResponse.getSmsRetCode().equals("457")) {
                ToastUtils.showShort(getText(R.string.txt_number_form_error));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(verifySmsResponse.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Account-type flag, 1 or 2, set by checkAccountType and passed to resetPsd.
     */
    private int mFlag;

    /**
     * Flag 2 requires an all-digit account of length 11 or 15 that does not start with "1", unless
     * it starts with "1414". For example, "23456789012" gives 2, "13800000000" gives 1,
     * "14140000000" gives 2, and "abc" gives 1. The pattern "[0-9]*" also matches an empty string,
     * but the length test rules that out.
     */
    private void checkAccountType(String account) {
        Pattern pattern = Pattern.compile("[0-9]*");
        boolean isNumber = pattern.matcher(account).matches();
        boolean isFirstNumber = account.startsWith("1") && !account.startsWith("1414");
        if ((account.length() == 11 || account.length() == 15) && isNumber && !isFirstNumber) {
            mFlag = 2;
        } else {
            mFlag = 1;
        }
    }

    @Override
    public void resetPsdSuccess(byte[] protoItem) {
        dismissProgressDialog();
        try {
            ProtoOne.Response resetPsd = ProtoOne.Response.parseFrom(protoItem);
            LogUtil.e("resetPsdSuccess=" + resetPsd);
            // On success the screen finishes without setting a result, unlike the phone-reset path
            // in onActivityResult.
            if (resetPsd.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_operation_success));
                finish();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(resetPsd.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitModifyPasswordSuccess(byte[] protoItem) {

    }


    /**
     * Inner class so it can reach tvSendCode. Every tick disables the button, which keeps it
     * unclickable until onFinish enables it again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            tvSendCode.setEnabled(false);
            // Integer division truncates, so 59 999 ms shows as "59s". A tick that lands under
            // 1000 ms shows the get-code label again, and onFinish always restores it.
            int i = (int) (millisUntilFinished / 1000);
            if (i == 0) {
                tvSendCode.setText(getResources().getText(R.string.txt_get_code));
            } else {
                tvSendCode.setText("" + i + "s");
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
        // Cancelling stops pending ticks from updating views after the activity is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }


}
