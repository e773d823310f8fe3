/*
 * Shows a three-item grid for the selected device that changes its oil-and-electric password, cuts
 * oil and electricity, or restores them. Each item opens an OilElectricPasswordDialog. The
 * password it returns is sent only when the network is available: a progress dialog is shown and
 * the request goes to the presenter. The presenter answers through the IOilElectricControlView
 * callbacks, which dismiss the progress dialog, parse the bytes as a ProtoOne.Response, and toast
 * either success or the text ErrorValue gives for a non-zero code. Cut and restore share one
 * presenter call and differ only in the on_off flag, which isOilAndEle keeps so the shared success
 * callback can pick its message.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.FunctionSmallAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.FunctionBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.OilElectricControlPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.OilElectricControlPresenter;
import obnelin.neu.zoobiionline.mvp.view.IOilElectricControlView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.OilElectricPasswordDialog;

public class OilElectricControlActivity extends BaseRxActivity<OilElectricControlPresenter> implements IOilElectricControlView {
    @BindView(R.id.gridView)
    GridView gridView;

    /**
     * Menu items in grid order; the click handler switches on each item's id rather than its
     * position, so reordering this list does not change which action an item runs.
     */
    private List<FunctionBean> oilBeans;
    private FunctionSmallAdapter mAdapter;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Set just before a cut or restore request, false for cut (on_off 0) and true for restore
     * (on_off 1); only submitOilElectricCloseSuccess reads it, to choose the toast.
     */
    private boolean isOilAndEle;
    /**
     * Both are read from AccountUtils in initData; mImei is sent with cut and restore requests and
     * is also shown as the name when no device number is stored.
     */
    private String mImei, deviceNumber;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_oil_electric_control;
    }

    @Override
    protected OilElectricControlPresenter createPresenter() {
        return new OilElectricControlPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.function_name_15);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        mImei = AccountUtils.getDeviceImei();
        deviceNumber = AccountUtils.getDeviceNumber();
        // The label falls back to the IMEI when the device number is null or empty; for example,
        // an empty number shows the name prefix followed by the IMEI.
        if (TextUtils.isEmpty(deviceNumber)) {
            tvName.setText(getString(R.string.txt_device_name_oil) + mImei);
        } else {
            tvName.setText(getString(R.string.txt_device_name_oil) + deviceNumber);
        }
        oilBeans = new ArrayList<>();
        oilBeans.add(new FunctionBean(0, R.drawable.icon_set_oil, getString(R.string.txt_menu_oil_0)));
        oilBeans.add(new FunctionBean(1, R.drawable.icon_replay_control, getString(R.string.txt_menu_oil_1)));
        oilBeans.add(new FunctionBean(2, R.drawable.icon_recovery, getString(R.string.txt_menu_oil_2)));

        mAdapter = new FunctionSmallAdapter(this, R.layout.item_function_small, oilBeans);
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action runs only when Utils.isButtonQuickClick returns true for the current
                // time; otherwise the click is dropped.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    // Ids 0, 1 and 2 map to password change, cut and restore; any other id does
                    // nothing.
                    switch (oilBeans.get(position).getId()) {
                        case 0:
                            onModifyPassword();
                            break;
                        case 1:
                            onOilElectricClose();
                            break;
                        case 2:
                            onOilElectricOpen();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 油电修改密码
     */
    private void onModifyPassword() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_menu_oil_0));
        bean.setAlert(getString(R.string.txt_oil_password_set_hint));
        OilElectricPasswordDialog dialog = new OilElectricPasswordDialog();
        // The request is sent only when the dialog reports a password through this callback.
        dialog.show(getSupportFragmentManager(), bean, new OilElectricPasswordDialog.onPasswordSetChange() {
            @Override
            public void onPassword(String password) {
                submitModifyPassword(password);
            }
        });
    }

    /**
     * Stops with a toast when there is no network, before the progress dialog is shown, so no
     * dialog is left open without a request to close it.
     */
    private void submitModifyPassword(String password) {
            if (!Utils.isNetworkAvailable(OilElectricControlActivity.this)) {
                ToastUtils.showShort(getString(R.string.network_hints));
                return;
            }
            showProgressDialog();
            getPresenter().submitModifyPassword(password);
    }

    /**
     * 油电关闭
     */
    private void onOilElectricClose() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_menu_oil_1));
        bean.setAlert(getString(R.string.txt_shutdown_password));
        OilElectricPasswordDialog dialog = new OilElectricPasswordDialog();
        dialog.show(getSupportFragmentManager(), bean, new OilElectricPasswordDialog.onPasswordSetChange() {
            @Override
            public void onPassword(String password) {
                submitOilElectric(password, 0);
            }
        });
    }

    /**
     * 油电恢复
     */
    private void onOilElectricOpen() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_menu_oil_2));
        bean.setAlert(getString(R.string.txt_reset_password));
        OilElectricPasswordDialog dialog = new OilElectricPasswordDialog();
        dialog.show(getSupportFragmentManager(), bean, new OilElectricPasswordDialog.onPasswordSetChange() {
            @Override
            public void onPassword(String password) {
                submitOilElectric(password, 1);
            }
        });
    }

    /**
     * Sends cut (on_off 0) or restore (on_off 1) through the same presenter method. isOilAndEle
     * must be set before the request, because the success callback receives only bytes and needs
     * it to know which action it answers.
     */
    private void submitOilElectric(String password, int on_off) {
        if (!Utils.isNetworkAvailable(OilElectricControlActivity.this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        if (on_off == 0) {
            isOilAndEle = false;
        } else {
            isOilAndEle = true;
        }
        showProgressDialog();
        getPresenter().submitOilElectricClose(mImei, password, on_off);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Code 0 means the password was changed; other codes are turned into text by ErrorValue. The
     * progress dialog is dismissed first, so a parse failure only prints the stack trace and shows
     * no toast.
     */
    @Override
    public void submitModifyPasswordSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitModifyPasswordSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_set_password_success));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared failure path for every request on this screen: closes the progress dialog and shows
     * the error text as given.
     */
    @Override
    public void onErrorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    @Override
    public void submitOilElectricCloseSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitOilElectricCloseSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                // For example, after restore submitOilElectric set isOilAndEle to true, so code 0
                // shows the reset message; after cut it shows the shutdown message.
                if (isOilAndEle) {
                    ToastUtils.showShort(getString(R.string.txt_reset_success));
                } else {
                    ToastUtils.showShort(getString(R.string.txt_shutdown_success));
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
