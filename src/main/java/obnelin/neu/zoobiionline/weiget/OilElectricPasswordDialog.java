package obnelin.neu.zoobiionline.weiget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jamlu.framework.utils.ToastUtil;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;

/**
 * Description: 断油断电密码
 * Asks for the relay password (to set it, or to cut or restore oil and power) and hands it back
 * as typed; the device checks it. Same layout as DeviceDeleteDialog.
 */
public class OilElectricPasswordDialog extends DialogFragment {

    private TextView tvTitle,tvAlarmTip;
    private EditText edtPassword;
    private Button btnConfirm,btnCancel;
    private AlertBean alertBean;
    private onPasswordSetChange passwordChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (alertBean == null && savedInstanceState != null) {
            alertBean = (AlertBean) savedInstanceState.getSerializable("alertBean");
        }

        Dialog dialog = new Dialog(getActivity(), R.style.CenterInDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_device_delete, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        initView(dialog);
        return dialog;

    }

    private void initView(Dialog dialog){

        try{
            Window mWindow;
            WindowManager.LayoutParams params;

            mWindow = dialog.getWindow();
            params = mWindow.getAttributes();
            params.width = ScreenUtils.getScreenWidth() * 3 / 4;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            mWindow.setAttributes(params);

        }catch(Exception e){
            e.printStackTrace();
        }

        tvTitle = dialog.findViewById(R.id.tv_title);
        tvAlarmTip = dialog.findViewById(R.id.tv_alarm_tip);
        edtPassword = dialog.findViewById(R.id.edt_password);

        btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnCancel = dialog.findViewById(R.id.btn_cancel);

        tvTitle.setText(alertBean.getTitle());
        tvAlarmTip.setText(alertBean.getAlert());

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void onConfirm(){

        String inputPassword = edtPassword.getText().toString().trim();
        if(TextUtils.isEmpty(inputPassword)){
            ToastUtil.show(getString(R.string.txt_edit_password_hint));
            return;
        }

        if(passwordChange != null){
            passwordChange.onPassword(inputPassword);
        }
        dismiss();

    }

    public void show(FragmentManager manager, AlertBean alertBean, onPasswordSetChange passwordChange){

        if(this.isAdded()){
            dismiss();
        }
        this.alertBean = alertBean;
        this.passwordChange = passwordChange;

        super.show(manager, "OilElectricPasswordDialog");

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("alertBean", alertBean);
    }

    public interface onPasswordSetChange{

        /**
         * 输入的密码
         * @param password
         */
        void onPassword(String password);

    }

}
