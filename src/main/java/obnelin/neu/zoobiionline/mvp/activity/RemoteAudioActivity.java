package obnelin.neu.zoobiionline.mvp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.regex.Pattern;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.RemoteAudioPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.RemoteAudioPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRemoteAudioView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;

/**
 * Remote listening: the phone numbers the current device calls back so its surroundings can be
 * heard. They are read from the device's parameters (cmd 20, DevParam.phonebook) and set with
 * cmd 29; the phonebook holds the numbers separated by "|".
 */
public class RemoteAudioActivity extends BaseRxActivity<RemoteAudioPresenter> implements IRemoteAudioView {
    @BindView(R.id.edt_phone_1)
    EditText edtPhone1;
    @BindView(R.id.edt_phone_2)
    EditText edtPhone2;
    @BindView(R.id.edt_phone_3)
    EditText edtPhone3;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    private EditText[] phoneFields;
    private String mImei;

    /**
     * A number is digits, optionally after a "+".
     */
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]+");

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_remote_audio;
    }

    @Override
    protected RemoteAudioPresenter createPresenter() {
        return new RemoteAudioPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.function_name_12);
    }

    @Override
    protected void initData() {
        phoneFields = new EditText[]{edtPhone1, edtPhone2, edtPhone3};
        mImei = AccountUtils.getDeviceImei();
        getDeviceParam();
    }

    private void getDeviceParam() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().getDeviceParam(mImei);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked(View view) {
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            submitListenMobile();
        }
    }

    /**
     * Sends the filled-in numbers, in field order; empty fields are left out.
     */
    private void submitListenMobile() {
        hideKeyboard(edtPhone1);
        StringBuilder phones = new StringBuilder();
        for (EditText field : phoneFields) {
            String phone = field.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                continue;
            }
            if (!PHONE.matcher(phone).matches()) {
                ToastUtils.showShort(getString(R.string.txt_number_form_error));
                return;
            }
            if (phones.length() > 0) {
                phones.append("|");
            }
            phones.append(phone);
        }
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().submitListenMobile(mImei, phones.toString());
    }

    @Override
    public void getDeviceParamSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.GetDeviceParamResponse response = ProtoOne.GetDeviceParamResponse.parseFrom(data);
            LogUtil.e("getDeviceParamSuccess= " + response.toString());
            int code = response.getCode().getNumber();
            if (code == 0) {
                String[] phones = response.getDevParam().getPhonebook().split("\\|");
                for (int i = 0; i < phoneFields.length; i++) {
                    phoneFields[i].setText(i < phones.length ? phones[i].trim() : "");
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitListenMobileSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitListenMobileSuccess= " + response.toString());
            int code = response.getCode().getNumber();
            if (code == 0) {
                ToastUtils.showShort(getString(R.string.txt_set_success));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMessage) {
        dismissProgressDialog();
        ToastUtils.showShort(errorMessage);
    }
}
