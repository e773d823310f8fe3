package obnelin.neu.zoobiionline.weiget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;

import obnelin.neu.zoobiionline.R;

/**
 * Description: 隐私政策
 * Shown on the first start. It closes only through its buttons: disagree hands back 0, agree 1.
 * The two links leave the dialog open.
 */
public class PrivacyPolicyDialog extends DialogFragment implements View.OnClickListener{

    private TextView tvUserAgreement,tvPrivacyPolicy;
    private Button btnCancel,btnConfirm;
    private onPrivacyPolicyChange policyChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.CenterInDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_privacy_policy, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView(dialog);
        return dialog;

    }

    private void initView(Dialog dialog){

        try{
            Window mWindow;
            WindowManager.LayoutParams params;

            mWindow = dialog.getWindow();
            params = mWindow.getAttributes();
            params.width = ScreenUtils.getScreenWidth() * 4 / 5;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            mWindow.setAttributes(params);

        }catch(Exception e){
            e.printStackTrace();
        }

        tvUserAgreement = dialog.findViewById(R.id.tv_user_agreement);
        tvPrivacyPolicy = dialog.findViewById(R.id.tv_privacy_policy);
        btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnConfirm = dialog.findViewById(R.id.btn_confirm);

        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.tv_user_agreement:

                if(policyChange != null){
                    policyChange.onSeeUserAgreement();
                }

                break;

            case R.id.tv_privacy_policy:

                if(policyChange != null){
                    policyChange.onSeePrivacyPolicy();
                }

                break;

            case R.id.btn_cancel:

                onPolicy(0);

                break;

            case R.id.btn_confirm:

                onPolicy(1);

                break;

        }

    }

    private void onPolicy(int type){

        if(policyChange != null){
            policyChange.onPrivacyPolicy(type);
        }
        dismiss();

    }

    public void show(FragmentManager manager, onPrivacyPolicyChange policyChange){

        if(this.isAdded()){
            dismiss();
        }
        this.policyChange = policyChange;

        super.show(manager, "PrivacyPolicyDialog");

    }

    public interface onPrivacyPolicyChange{

        /**
         * 同意或不同意
         * @param type 0 不同意，1 同意
         */
        void onPrivacyPolicy(int type);

        /**
         * 查看隐私政策
         */
        void onSeePrivacyPolicy();

        /**
         * 查看用户协议
         */
        void onSeeUserAgreement();

    }

}
