package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.RegisterPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.RegisterPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRegisterView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.weiget.PhoneAreaDialog;

/**
 * Registration with a phone number: the number, checked by an SMS code, is the new account's
 * name. Same requests as RegisterAccountActivity (area codes 47, SMS code 78, code check 46,
 * register 1). On success the result carries "account" and "password", as that screen's does.
 */
public class RegisterPhoneActivity extends BaseRxActivity<RegisterPresenter> implements IRegisterView {
    @BindView(R.id.tv_phone_area)
    TextView tvPhoneArea;
    @BindView(R.id.ll_mobile_area)
    LinearLayout llMobileArea;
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
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    private List<ProtoTwo.PhoneCode> phoneAreaBeans;
    private String mPhoneZone = "86";
    private String mPhoneNum;
    private String mPassword;
    private String mCode;
    private TimeCount timeCount;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_register_phone;
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_lay_register_by_phone);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        tvPhoneArea.setText("+" + mPhoneZone);
        // A code can be asked for again after 60 seconds.
        timeCount = new TimeCount(60 * 1000, 1000);
        phoneAreaBeans = new ArrayList<>();
        // The area codes are cached on the application object, shared with the other screens.
        List<ProtoTwo.PhoneCode> phoneAreas = MyApplication.getInstance().phoneAreaBeans;
        if (phoneAreas.size() == 0) {
            getPhoneArea();
        } else {
            phoneAreaBeans = phoneAreas;
        }
    }

    private void getPhoneArea() {
        showProgressDialog();
        getPresenter().getPhoneArea();
    }

    @OnClick({R.id.tv_send_code, R.id.btn_confirm, R.id.ll_mobile_area})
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
            default:
                break;
        }
    }

    private void onRegisterSuccess(String account, String password) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onPhoneAreaSelect() {
        // While the list is empty a tap fetches it; the dialog opens on the next tap.
        if (phoneAreaBeans.size() == 0) {
            getPhoneArea();
        } else {
            PhoneAreaDialog dialog = new PhoneAreaDialog();
            dialog.show(getSupportFragmentManager(), phoneAreaBeans, new PhoneAreaDialog.onPhoneAreaChange() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onPhoneArea(String zone) {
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
        mPhoneNum = edtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(getString(R.string.txt_input_forget_phone));
            return;
        }
        showProgressDialog();
        getPresenter().sendCode(mPhoneNum, mPhoneZone);
    }

    /**
     * 点击提交注册
     */
    private void submitRegister() {
        hideKeyboard(edtMobile);
        mPhoneNum = edtMobile.getText().toString().trim();
        mCode = edtCode.getText().toString().trim();
        mPassword = edtPassword.getText().toString().trim();
        String passwordConfirm = edtPasswordConfirm.getText().toString().trim();

        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(getString(R.string.txt_input_forget_phone));
            return;
        }
        if (TextUtils.isEmpty(mCode)) {
            ToastUtils.showShort(getString(R.string.txt_input_code));
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtils.showShort(getString(R.string.txt_password_hind));
            return;
        }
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
        getPresenter().verifySMS(mPhoneNum, mPhoneZone, mCode);
    }

    @Override
    public void getPhoneAreaSuccess(byte[] data) {
        dismissProgressDialog();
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

    @Override
    public void sendCodeSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("sendCodeSuccess=" + response.toString());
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
            // The account is registered only once the code is accepted; its name is the phone
            // number, and no email is given.
            if (response.getCode().getNumber() == 0 && response.getSmsRetCode().equals("200")) {
                showProgressDialog();
                getPresenter().submitRegister(mPhoneNum, mPassword, mPhoneNum, mPhoneZone, "");
            } else if (response.getSmsRetCode().equals("468")) {// 验证码错误
                ToastUtils.showShort(getString(R.string.txt_verify_code_error));
            } else if (response.getSmsRetCode().equals("467")) {   //请刷新
                ToastUtils.showShort(getString(R.string.txt_refresh_hint));
            } else if (response.getSmsRetCode().equals("457")) {   //号码格式错误
                ToastUtils.showShort(getString(R.string.txt_number_form_error));
            } else {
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
                onRegisterSuccess(mPhoneNum, mPassword);
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(int state, String error) {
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
            tvSendCode.setEnabled(true);
            tvSendCode.setText(getString(R.string.txt_get_code));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
    }
}
