package obnelin.neu.zoobiionline.weiget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;

/**
 * Description: 故障自检
 * An AlertAppDialog with a single confirm button listing what to check when the device does not
 * report or locates badly.
 */
public class BreakdownExamineDialog extends AlertAppDialog {

    private AlertBean mBean;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The texts need the activity, so they are filled in here rather than in show().
        if (mBean != null) {
            mBean.setTitle(getString(R.string.txt_breakdown_self_check));
            mBean.setAlert(getString(R.string.wg_breakdown_text));
        }
        return super.onCreateDialog(savedInstanceState);
    }

    public void show(FragmentManager manager){

        mBean = new AlertBean();
        mBean.setType(-1);
        show(manager, mBean, null);

    }

}
