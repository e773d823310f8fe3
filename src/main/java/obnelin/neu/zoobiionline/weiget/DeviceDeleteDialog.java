/*
 * Centered confirmation dialog that asks for the login password before a device deletion goes
 * ahead. show stores an AlertBean for the title and warning text plus a listener, then adds the
 * fragment. onCreateDialog builds the dialog, and initView sizes it, binds the views and reads the
 * stored password. Confirm compares the typed text with that stored value and calls
 * onDeleteDialogChange.onConfirm only on an exact match, then dismisses; cancel just dismisses.
 */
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

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.jamlu.framework.utils.ToastUtil;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;

/**
 * Description: 设备删除
 */

public class DeviceDeleteDialog extends DialogFragment {

    private TextView tvTitle,tvAlarmTip;
    private EditText edtPassword;
    private Button btnConfirm,btnCancel;
    private AlertBean alertBean;
    private onDeleteDialogChange dialogChange;
    private String userPassword;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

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
            // Width is three quarters of the screen, e.g. 1080 px gives 810 px; the height follows
            // the content.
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

        // Read once when the dialog is built, so the comparison in onConfirm uses the value stored
        // at that moment.
        userPassword = SPUtils.getInstance().getString("login_password");

        // With no AlertBean, the title and tip keep whatever text the layout defines.
        if(alertBean != null){
            tvTitle.setText(alertBean.getTitle());
            tvAlarmTip.setText(alertBean.getAlert());
        }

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

        String inputPassword = edtPassword.getText().toString();
        // Empty input and wrong input each show a toast and return, leaving the dialog open so the
        // user can retry. The listener fires only after both checks pass.
        if(TextUtils.isEmpty(inputPassword)){
            ToastUtil.show(getString(R.string.txt_edit_password_hint));
            return;
        }

        if(!inputPassword.equals(userPassword)){
            ToastUtil.show(getString(R.string.txt_password_error));
            return;
        }

        if(dialogChange != null){
            dialogChange.onConfirm();
        }
        dismiss();

    }

    public void show(FragmentManager manager, AlertBean alertBean,onDeleteDialogChange dialogChange){

        // If this instance is already added, it is dismissed before the new data is stored and it
        // is shown again under the same tag.
        if(this.isAdded()){
            dismiss();
        }
        this.alertBean = alertBean;
        this.dialogChange = dialogChange;

        super.show(manager, "DeviceDeleteDialog");

    }

    public interface onDeleteDialogChange{

        /**
         * 确定删除
         */
        void onConfirm();

    }

}
