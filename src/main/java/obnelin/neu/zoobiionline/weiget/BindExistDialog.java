package obnelin.neu.zoobiionline.weiget;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import obnelin.neu.zoobiionline.mvp.bean.AlertBean;

/**
 * Description: 手机号已被绑定
 * An AlertAppDialog with a single confirm button telling that the phone number is already bound
 * to an account.
 */
public class BindExistDialog extends AlertAppDialog {

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void show(FragmentManager manager){

        AlertBean bean = new AlertBean();
        bean.setTitle("");
        bean.setAlert(null);
        bean.setType(-1);
        show(manager, bean, null);

    }

}
