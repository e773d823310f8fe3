package obnelin.neu.zoobiionline.weiget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;

/**
 * Description: 手机号已被绑定
 * An AlertAppDialog with a single confirm button telling that the phone number is already bound.
 */
public class BindExistDialog extends AlertAppDialog {

    private AlertBean mBean;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The texts need the activity, so they are filled in here rather than in show().
        if (mBean != null) {
            mBean.setTitle(getString(R.string.txt_tip));
            mBean.setAlert(getString(R.string.txt_err_phone_exist));
        }
        return super.onCreateDialog(savedInstanceState);
    }

    public void show(FragmentManager manager){

        mBean = new AlertBean();
        mBean.setType(-1);
        show(manager, mBean, null);

    }

}
