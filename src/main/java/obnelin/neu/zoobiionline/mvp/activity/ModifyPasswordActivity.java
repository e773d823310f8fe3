/*
 * Lets the signed-in account change its password. The button handler reads the three fields and
 * checks them in a fixed order, stopping at the first failure with a toast. It then shows a
 * progress dialog and sends account, account type, old password and new password through the
 * presenter. The reply is parsed as a protobuf response. On code 0 the new password replaces the
 * value stored under login_password in SPUtils, RESULT_OK is set and the screen closes; errors
 * from either path close the dialog and show a toast.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.ModifyPasswordPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.ModifyPasswordPresenter;
import obnelin.neu.zoobiionline.mvp.view.IModifyPasswordView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;

public class ModifyPasswordActivity extends BaseRxActivity<ModifyPasswordPresenter> implements IModifyPasswordView {


    @BindView(R.id.edt_old_password)
    EditText edtOldPassword;
    @BindView(R.id.edt_new_password)
    EditText edtNewPassword;
    @BindView(R.id.edt_new_password_confirm)
    EditText edtNewPasswordConfirm;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Account type sent with the request; the default 1 is overwritten from AccountUtils in
     * initData.
     */
    private int mFlag = 1;
    private String mAccount;
    /**
     * Field values captured at click time; mNewPassword is reused on success to store the password
     * that was sent.
     */
    private String mOldPassword, mNewPassword, mNewPasswordConfirm;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected ModifyPasswordPresenter createPresenter() {
        ModifyPasswordPresenterFactory factory = new ModifyPasswordPresenterFactory(this, this);
        return factory.create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_modify_password);
    }

    @Override
    protected void initData() {
        mFlag = AccountUtils.getAccountType();
        mAccount = AccountUtils.getAccount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        mOldPassword = edtOldPassword.getText().toString();
        mNewPassword = edtNewPassword.getText().toString();
        mNewPasswordConfirm = edtNewPasswordConfirm.getText().toString();
        if (TextUtils.isEmpty(mOldPassword)){
            ToastUtils.showShort(getString(R.string.txt_edit_old_password));
            return;
        }
        if (TextUtils.isEmpty(mNewPassword)){
            ToastUtils.showShort(getString(R.string.txt_edit_new_password));
            return;
        }
        // Length must be 6 to 20 characters inclusive: abc12 (5 characters) is rejected, abc123
        // (6) passes.
        if (mNewPassword.length() < 6 || mNewPassword.length() > 20){
            ToastUtils.showShort(getString(R.string.txt_password_length) +
                    ", " + getString(R.string.txt_edit_new_password));
            return;
        }
        // Checked before the confirmation field, so an unchanged password is reported even when
        // the confirmation is empty.
        if (mNewPassword.equals(mOldPassword)){
            ToastUtils.showShort(getString(R.string.txt_edit_new_old_password_error));
            return;
        }
        if (TextUtils.isEmpty(mNewPasswordConfirm)){
            ToastUtils.showShort(getString(R.string.txt_edit_new_password_confirm));
            return;
        }
        if (!mNewPassword.equals(mNewPasswordConfirm)){
            ToastUtils.showShort(getString(R.string.txt_edit_new_password_error));
            return;
        }
        // Network is checked last, so input errors are reported even when offline.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // Closed again in submitModifyPasswordSuccess or errorResponse.
        showProgressDialog();
        getPresenter().submitModifyPassword(mAccount, mFlag, mOldPassword, mNewPassword);
    }

    @Override
    public void submitModifyPasswordSuccess(byte[] data) {
        // Closed before parsing, so the dialog goes away even if the reply cannot be read.
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitModifyPasswordSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0){
                ToastUtils.showShort(getString(R.string.txt_modify_success));
                // The stored login password is updated only after the server reports code 0, and
                // the caller then gets RESULT_OK before the activity finishes.
                SPUtils.getInstance().put("login_password", mNewPassword);
                setResult(Activity.RESULT_OK);
                ModifyPasswordActivity.this.finish();
            }else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(int errorType, String text) {
        // Network or request failures end here: the dialog opened on submit is closed and the text
        // is shown.
        dismissProgressDialog();
        ToastUtils.showShort(text);
    }
}
