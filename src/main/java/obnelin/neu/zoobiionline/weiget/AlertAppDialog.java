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
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;

/**
 * Description: 通用提示框
 * The bean's type picks the buttons: -1 only a confirm button; 0 cancel and confirm; 1 the device
 * list and log out; 2 cancel and log out; 3 "not now" and bind phone. Types 1 and 2 can only be
 * closed by a button.
 */
public class AlertAppDialog extends DialogFragment implements View.OnClickListener{

    private TextView tvTitle,tvAlert;
    private Button btnCancel,btnConfirm;
    private AlertBean alertBean;
    private onAlertDialogChange dialogChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (alertBean == null && savedInstanceState != null) {
            alertBean = (AlertBean) savedInstanceState.getSerializable("alertBean");
        }

        Dialog dialog = new Dialog(getActivity(), R.style.CenterInDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_alert_app, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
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
        tvAlert = dialog.findViewById(R.id.tv_alert);
        btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnConfirm = dialog.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // A bean without a title shows the general "tip" title.
        if (TextUtils.isEmpty(alertBean.getTitle())) {
            tvTitle.setText(getString(R.string.txt_tip));
        } else {
            tvTitle.setText(alertBean.getTitle());
        }
        tvAlert.setText(alertBean.getAlert());

        switch (alertBean.getType()) {
            case -1:
                btnCancel.setVisibility(View.GONE);
                break;
            case 1:
                btnCancel.setText(getString(R.string.txt_device_list));
                btnConfirm.setText(getString(R.string.txt_lay_logout));
                break;
            case 2:
                btnConfirm.setText(getString(R.string.txt_lay_logout));
                break;
            case 3:
                btnCancel.setText(getString(R.string.txt_not_use));
                btnConfirm.setText(getString(R.string.txt_bind_phone_text));
                break;
            default:
                break;
        }
        setCancelable(alertBean.getType() != 1 && alertBean.getType() != 2);

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.btn_cancel:

                if(dialogChange != null){
                    dialogChange.onCancel();
                }
                dismiss();

                break;

            case R.id.btn_confirm:

                if(dialogChange != null){
                    dialogChange.onConfirm();
                }
                dismiss();

                break;

        }

    }

    public void show(FragmentManager manager, AlertBean alertBean, onAlertDialogChange dialogChange){

        if(this.isAdded()){
            dismiss();
        }
        this.alertBean = alertBean;
        this.dialogChange = dialogChange;

        super.show(manager, "AlertAppDialog");

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("alertBean", alertBean);
    }

    public interface onAlertDialogChange{

        /**
         * 确定
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();

    }

}
