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

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.regex.Pattern;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.utils.ConstantValue;

/**
 * Description: 服务器地址设置
 * Shows the stored server address (ConstantValue.App_Service_Ip) and stores the edited one. An
 * empty field removes the stored address, so the default server is used again. The caller then
 * points the request layer at the stored address in onCheckIPConfirm.
 */
public class CheckIPDialog extends DialogFragment implements View.OnClickListener{

    /**
     * A host name or an IPv4 address: dot-separated labels of letters, digits and inner hyphens.
     */
    private static final Pattern HOST_PATTERN =
            Pattern.compile("^[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*$");

    private EditText edtIp;
    private Button btnCancel,btnConfirm;
    private onCheckIPChange ipChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.CenterInDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_check_ip, null);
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

        edtIp = dialog.findViewById(R.id.edt_ip);
        btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnConfirm = dialog.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        String serviceIp = SPUtils.getInstance().getString(ConstantValue.App_Service_Ip);
        if (!TextUtils.isEmpty(serviceIp)) {
            edtIp.setText(serviceIp);
            edtIp.setSelection(serviceIp.length());
        }

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.btn_cancel:

                dismiss();

                break;

            case R.id.btn_confirm:

                onConfirm();

                break;

        }

    }

    private void onConfirm(){

        String serviceIp = edtIp.getText().toString().trim();
        if (TextUtils.isEmpty(serviceIp)) {
            SPUtils.getInstance().remove(ConstantValue.App_Service_Ip);
        } else {
            if (!HOST_PATTERN.matcher(serviceIp).matches()) {
                ToastUtils.showShort(getString(R.string.wg_server_address_error));
                return;
            }
            SPUtils.getInstance().put(ConstantValue.App_Service_Ip, serviceIp);
        }

        if(ipChange != null){
            ipChange.onCheckIPConfirm();
        }
        dismiss();

    }

    public void show(FragmentManager manager, onCheckIPChange ipChange){

        if(this.isAdded()){
            dismiss();
        }
        this.ipChange = ipChange;

        super.show(manager, "CheckIPDialog");

    }

    public interface onCheckIPChange{

        /**
         * 服务器地址已保存
         */
        void onCheckIPConfirm();

    }

}
