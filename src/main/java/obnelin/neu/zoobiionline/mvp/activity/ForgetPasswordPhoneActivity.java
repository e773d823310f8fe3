/*
 * Runs a phone-based password reset screen: the user picks a dialing zone, requests an SMS code,
 * then submits the code together with a new password. Taps go through onViewClicked to the send
 * and submit helpers, which call the presenter; the presenter answers through the
 * IForgetPasswordView callbacks. Those callbacks chain the next request: a verified code leads to
 * the password change, and a response listing several accounts opens a picker whose choice
 * triggers resetPsd. The phone number, zone, new password and account flag live in fields, so the
 * later callbacks reuse the values captured when the user submitted.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.ForgetPasswordPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.ForgetPasswordPresenter;
import obnelin.neu.zoobiionline.mvp.view.IForgetPasswordView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.LoginAccountListDialog;
import obnelin.neu.zoobiionline.weiget.PhoneAreaDialog;

public class ForgetPasswordPhoneActivity extends BaseRxActivity<ForgetPasswordPresenter> implements IForgetPasswordView {

    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.ll_mobile_area)
    LinearLayout llMobileArea;
    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.edt_password_confirm)
    EditText edtPasswordConfirm;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Kept as bare digits without "+"; the "+" is added only for display and is stripped again
     * when a zone is picked.
     */
    private String mPhoneZone = "86";
    /**
     * Read from the edit text on send and on submit, and reused by verifySMSSuccess and the reset
     * calls, so edits made while a request is pending are not picked up.
     */
    private String mPhoneNum;
    private String mCode;
    private String newPsd;
    private TimeCount timeCount;//发送验证码倒计时
    /**
     * An empty list means the zones are not loaded yet; it is filled from the application-wide
     * cache or by getPhoneAreaSuccess.
     */
    private List<ProtoTwo.PhoneCode> phoneAreaBeans;
    /**
     * Flag of the account chosen in the multi-account dialog, passed on to resetPsd.
     */
    private int mFlag;
    @BindView(R.id.tv_phone_area)
    TextView tvPhoneArea;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_forget_password_phone;
    }

    @Override
    protected ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenterFactory(this, this).create();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        setTitleRes(R.string.txt_forget_password_title);
        tvPhoneArea.setText("+" + mPhoneZone);
        // 60 000 ms total with 1000 ms ticks; the timer is built once here and started by
        // sendCodeSuccess after each successful send.
        int countTotal = 1000 * 60;
        timeCount = new TimeCount(countTotal, 1000);
        phoneAreaBeans = new ArrayList<>();
        List<ProtoTwo.PhoneCode> phoneAreas = MyApplication.getInstance().phoneAreaBeans;
        // Fetches the zones only when the application-wide list is empty; otherwise this activity
        // shares that same list object.
        if (phoneAreas.size() == 0) {
            getPhoneArea();
        } else {
            phoneAreaBeans = phoneAreas;
        }
    }

    /**
     * The progress dialog is dismissed by getPhoneAreaSuccess or errorResponse.
     */
    private void getPhoneArea() {
        showProgressDialog();
        getPresenter().getPhoneArea();
    }

    @OnClick({R.id.btn_confirm, R.id.ll_mobile_area, R.id.tv_send_code})
    public void onViewClicked(View view) {
        // A click is handled only when Utils.isButtonQuickClick returns true for the current time;
        // otherwise the tap is ignored.
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            switch (view.getId()) {
                case R.id.btn_confirm:
                    submitModifyPassword();
                    break;
                case R.id.ll_mobile_area:
                    onPhoneAreaSelect();
                    break;
                case R.id.tv_send_code:
                    onSendCode();
            }
        }
    }

    private void onPhoneAreaSelect() {
        // If the zones have not loaded, tapping the selector starts a fetch instead of opening the
        // dialog, and the user has to tap again once the list arrives.
        if (phoneAreaBeans.size() == 0) {
            getPhoneArea();
        } else {
            PhoneAreaDialog dialog = new PhoneAreaDialog();
            dialog.show(getSupportFragmentManager(), phoneAreaBeans, new PhoneAreaDialog.onPhoneAreaChange() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onPhoneArea(String zone) {
                    // For example "+44" becomes "44" here and is shown as "+44".
                    mPhoneZone = zone.replace("+", "");
                    tvPhoneArea.setText("+" + mPhoneZone);
                }
            });
        }
    }

    private void onSendCode() {
        // No local check is made here, so an empty number is still sent to the presenter.
        mPhoneNum = edtMobile.getText().toString();
        showProgressDialog();
        getPresenter().sendCode(mPhoneNum, mPhoneZone);
    }

    private void submitModifyPassword() {
        mPhoneNum = edtMobile.getText().toString();
        mCode = edtCode.getText().toString();
        newPsd = edtPassword.getText().toString();
        String passwordConfirm = edtPasswordConfirm.getText().toString();

        // Checks run in order, and the first failing one shows its message and stops the submit.
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_input_forget_phone));
            return;
        }
        if (TextUtils.isEmpty(mCode)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_input_code));
            return;
        }
        if (TextUtils.isEmpty(newPsd)) {
            ToastUtils.showShort(getResources().getText(R.string.txt_new_password_hind));
            return;
        }
        // Length must be from 6 to 20 inclusive: 5 characters are rejected, 20 are accepted.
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
        // This only checks the code; the password change itself is sent from verifySMSSuccess once
        // the code is accepted.
        getPresenter().verifySMS(mPhoneNum, mPhoneZone, mCode);
    }

    @Override
    public void getPhoneAreaSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoTwo.ResponsePhoneCode responsePhoneCode = ProtoTwo.ResponsePhoneCode.parseFrom(data);
            LogUtil.e("responsePhoneCode=" + responsePhoneCode.toString());
            // A status of 0 means success; the list is also stored on the application so later
            // openings skip the fetch.
            if (responsePhoneCode.getCode().getNumber() == 0) {
                phoneAreaBeans = responsePhoneCode.getPhoneCodeList();
                MyApplication.getInstance().phoneAreaBeans = phoneAreaBeans;
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(responsePhoneCode.getCode().getNumber()));
            }
        } catch (Exception e) {
            // Parse failures are only printed; the progress dialog was already dismissed above.
            e.printStackTrace();
        }
    }

    @Override
    public void sendCodeSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("sendCodeSuccess=" + response.toString());
            // Only a successful send starts the countdown; statuses 441 and 442 get their own
            // hints, and others go through ErrorValue.
            if (response.getCode().getNumber() == 0) {
                timeCount.start();
                ToastUtils.showShort(getString(R.string.txt_send_code_success));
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
        try {
            ProtoOne.VerifySMSResponse response = ProtoOne.VerifySMSResponse.parseFrom(data);
            LogUtil.e("verifySMSSuccess=" + response);
            // Needs both a status of 0 and an SMS return code of "200" before the new password is
            // submitted. The other SMS codes map to specific hints, and the fallback reports the
            // numeric status even if it is 0.
            if (response.getCode().getNumber() == 0 && response.getSmsRetCode().equals("200")) {
                showProgressDialog();
                // Reuses the number and password captured in submitModifyPassword, not the current
                // field text.
                getPresenter().submitModifyPassword(mPhoneNum, newPsd);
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

    @Override
    public void resetPsdSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            // Answer to resetPsd, sent after an account was picked from the multi-account dialog.
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("resetPsdSuccess=" + response);
            if (response.getCode().getNumber() == 0) {
                onForgetPasswordSuccess();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitModifyPasswordSuccess(byte[] data) {
        dismissProgressDialog();
        try {
           final ProtoTwo.FindPwdToPhoneResponse response = ProtoTwo.FindPwdToPhoneResponse.parseFrom(data);
            LogUtil.e("submitModifyPasswordSuccess=" + response);
            if (response.getCode().getNumber() == 0) {
                // When more than one account matches, the user picks one and the reset is repeated
                // for it; a count of zero or one counts as finished.
                if (response.getInfoCount() > 1) {
                    LoginAccountListDialog dialog = new LoginAccountListDialog();
                    dialog.show(getSupportFragmentManager(), 1, response.getInfoList(), new LoginAccountListDialog.onLoginAccountChange() {
                        @Override
                        public void onAccountInfo(final ProtoOne.AccountInfo accountInfo) {
                            // Stored first because submitModifyPasswordForMoreAccount reads the
                            // flag from the field.
                            mFlag = accountInfo.getFlag();
                            submitModifyPasswordForMoreAccount(accountInfo.getAccount());
                        }
                    });
                } else {
                    onForgetPasswordSuccess();
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitModifyPasswordForMoreAccount(String account) {
        showProgressDialog();
        // The progress dialog is closed in resetPsdSuccess or errorResponse.
        getPresenter().resetPsd(mFlag, mPhoneNum, account, newPsd);
    }

    private void onForgetPasswordSuccess() {
        // Tells the calling activity the reset succeeded before closing this screen.
        setResult(RESULT_OK);
        ToastUtils.showShort(getString(R.string.txt_operation_success));
        finish();
    }

    @Override
    public void errorResponse(int state, final String error) {
        // Shared failure path for every presenter request; it closes whichever progress dialog is
        // showing.
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its callbacks do not update views of a destroyed
        // activity.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the send button stays disabled for the whole countdown.
            tvSendCode.setEnabled(false);
            // Integer division truncates: 4999 ms shows "4s", and anything under 1000 ms restores
            // the "get code" label.
            int timeReduce = (int) (millisUntilFinished / 1000);// 计算并显示时间
            if (timeReduce == 0) {
                tvSendCode.setText(getResources().getText(R.string.txt_get_code));
            } else {
                tvSendCode.setText(timeReduce + "s");
            }
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and re-enables sending once the 60 seconds have passed.
            tvSendCode.setText(getResources().getText(R.string.txt_get_code));
            tvSendCode.setEnabled(true);
        }
    }
}
