/*
 * Reads and sets the device's real-time location reporting mode: mode 0 reports by time and mode 1
 * by distance, each with a number typed by the user. On start the current mode is fetched through
 * the presenter. getRealTimeLocationModeSuccess stores it in modeType and modeValue, and
 * onSelectType then paints the two option rows and the input field. Saving checks the number
 * against the mode's range and the network before the presenter submits it. The result returns
 * through submitRealTimeLocationSuccess or onErrorResponse, both of which close the progress
 * dialog.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.RealTimeLocationPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.RealTimeLocationPresenter;
import obnelin.neu.zoobiionline.mvp.view.IRealTimeLocationView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;

/**
 * 实时定位
 */
public class RealTimeLocationActivity extends BaseRxActivity<RealTimeLocationPresenter> implements IRealTimeLocationView {
    @BindView(R.id.iv_timing)
    ImageView ivTiming;
    @BindView(R.id.ll_timing)
    LinearLayout llTiming;
    @BindView(R.id.iv_distance)
    ImageView ivDistance;
    @BindView(R.id.ll_distance)
    LinearLayout llDistance;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.edt_number)
    EditText edtNumber;
    private String mImei, deviceType;
    /**
     * Selected mode, 0 for time and 1 for distance; it stays 1 until the server's mode arrives.
     */
    private int modeType = 1;
    /**
     * Value loaded from the server for the selected mode; 0 means none and leaves the input empty.
     */
    private int modeValue;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_real_time_location;
    }

    @Override
    protected RealTimeLocationPresenter createPresenter() {
        return new RealTimeLocationPresenterFactory(this, this).create();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_real_time_location);
    }

    @Override
    protected void initData() {
        mImei = AccountUtils.getDeviceImei();
        deviceType = AccountUtils.getDeviceType().toUpperCase();
        getRealTimeMode();
    }

    /**
     * 获取实时定位参数
     */
    private void getRealTimeMode() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().getRealTimeLocationMode(mImei);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ll_timing, R.id.ll_distance, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_timing://按时间
                // Clicking the row that is already selected returns early, so the typed number is
                // kept. Switching rows clears modeValue, so the field is emptied for the new mode.
                if (modeType == 0) {
                    return;
                }
                modeValue = 0;
                onSelectType(0);
                break;
            case R.id.ll_distance://按距离
                if (modeType == 1) {
                    return;
                }
                modeValue = 0;
                onSelectType(1);
                break;
            case R.id.btn_save:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onConfirm();
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void onSelectType(int type) {
        modeType = type;
        // Both icons are reset first, so only the row matching mode 0 or 1 ends up checked; any
        // other mode leaves both unchecked.
        ivTiming.setImageResource(R.drawable.icon_uncheck);
        ivDistance.setImageResource(R.drawable.icon_uncheck);
        switch (modeType) {
            case 0:
                ivTiming.setImageResource(R.drawable.icon_check);
                edtNumber.setHint(getString(R.string.txt_timing_hint));
                if (modeValue != 0) {
                    edtNumber.setText(modeValue + "");
                } else {
                    edtNumber.setText("");
                }
                break;
            case 1:
                ivDistance.setImageResource(R.drawable.icon_check);
                edtNumber.setHint(getString(R.string.txt_distance_hint_two));
                if (modeValue != 0) {
                    edtNumber.setText(modeValue + "");
                } else {
                    edtNumber.setText("");
                }
                break;
        }
        // Places the cursor after the shown text; for example, a value of 30 puts it at position
        // 2.
        edtNumber.setSelection(edtNumber.getText().toString().trim().length());
    }

    private void onConfirm() {
        String strEdit = edtNumber.getText().toString().trim();
        if (TextUtils.isEmpty(strEdit)) {
            if (modeType == 0) {
                ToastUtils.showShort(getString(R.string.txt_input_10_120));
            } else {
                ToastUtils.showShort(getString(R.string.txt_input_200_1000));
            }
            return;
        }
        // Ranges are inclusive: time mode accepts 10 to 120, and distance mode accepts 200 to
        // 1000. For example, 150 in time mode is rejected with the 10-120 message. An empty field
        // shows the same range message for the current mode.
        int value = Integer.valueOf(strEdit);
        if (modeType == 0) {
            if (value < 10 || value > 120) {
                ToastUtils.showShort(getString(R.string.txt_input_10_120));
                return;
            }
        } else {
            if (value < 200 || value > 1000) {
                ToastUtils.showShort(getString(R.string.txt_input_200_1000));
                return;
            }
        }
        // The network is checked only after validation, so input errors are still reported when
        // offline.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        showProgressDialog();
        getPresenter().submitRealTimeLocation(mImei, modeType, value);
    }

    @Override
    public void getRealTimeLocationModeSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoTwo.GetRtlsModeResponse response = ProtoTwo.GetRtlsModeResponse.parseFrom(data);
            LogUtil.e("getRealTimeLocationModeSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                modeType = response.getMode();
                modeValue = response.getValue();
                // These device types offer only time mode. The distance row is hidden, and a
                // distance mode from the server becomes time mode with value 30, as does a time
                // mode with no value. For example, mode 1 with value 500 ends as mode 0 showing
                // 30, while mode 0 with value 60 stays unchanged.
                if (deviceType.equals("A9S") || deviceType.equals("D5S") || deviceType.equals("D8") ||deviceType.equals("D8N")||deviceType.equals("D5SN")) {
                    llDistance.setVisibility(View.GONE);
                    if (modeType != 0) {
                        modeType = 0;
                        modeValue = 30;
                    } else {
                        if (modeValue == 0) {
                            modeValue = 30;
                        }
                    }
                }
                // Runs only on code 0; on any other code onSelectType is not called and only the
                // error text is shown.
                onSelectType(modeType);
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    @Override
    public void submitRealTimeLocationSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitRealTimeLocationSuccess= " + response.toString());
            // Code 0 means the submitted mode and value were accepted; the fields are left as they
            // are.
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_set_success));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
