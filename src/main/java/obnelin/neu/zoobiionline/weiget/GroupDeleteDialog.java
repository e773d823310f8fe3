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
import com.jamlu.framework.utils.ToastUtil;

import obnelin.neu.zoobiionline.R;

/**
 * Description: 分组删除
 * Asked when whole groups are selected for deletion. After the login password is checked it hands
 * back 1 to delete the selected devices and then the groups, or 0 to delete only the devices.
 */
public class GroupDeleteDialog extends DialogFragment implements View.OnClickListener{

    private EditText edtPassword;
    private Button btnCancel,btnDeleteDevice,btnConfirm;
    private onGroupDeleteChange deleteChange;
    private String userPassword;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.CenterInDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_group_delete, null);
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

        edtPassword = dialog.findViewById(R.id.edt_password);
        btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnDeleteDevice = dialog.findViewById(R.id.btn_delete_device);
        btnConfirm = dialog.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(this);
        btnDeleteDevice.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        userPassword = SPUtils.getInstance().getString("login_password");

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.btn_cancel:

                dismiss();

                break;

            case R.id.btn_delete_device:

                onConfirm(0);

                break;

            case R.id.btn_confirm:

                onConfirm(1);

                break;

        }

    }

    private void onConfirm(int type){

        String inputPassword = edtPassword.getText().toString();
        if(TextUtils.isEmpty(inputPassword)){
            ToastUtil.show(getString(R.string.txt_edit_password_hint));
            return;
        }

        if(!inputPassword.equals(userPassword)){
            ToastUtil.show(getString(R.string.txt_password_error));
            return;
        }

        if(deleteChange != null){
            deleteChange.onGroupDelete(type);
        }
        dismiss();

    }

    public void show(FragmentManager manager, onGroupDeleteChange deleteChange){

        if(this.isAdded()){
            dismiss();
        }
        this.deleteChange = deleteChange;

        super.show(manager, "GroupDeleteDialog");

    }

    public interface onGroupDeleteChange{

        /**
         * 删除
         * @param type 0 只删除设备，1 删除设备和分组
         */
        void onGroupDelete(int type);

    }

}
