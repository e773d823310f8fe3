/*
 * Lets the user view and change a device's location mode. initData builds the list and asks the
 * presenter for the current mode of the stored IMEI. getLocationModeSuccess parses the reply into
 * shared fields: modeValue, tmpTime, mPowerSavingLong and the version flags. setLocationModeUI
 * then rebuilds the rows from those fields and the device type. Tapping a row changes modeValue
 * and may open a picker or confirm dialog. The confirm button checks the fields, sends them with
 * submitSetMode, and for mode 6 then sends an auto-record switch value of 0.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jamlu.framework.base.BaseRxActivity;
import com.jamlu.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.LocationModeAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.LocationModeBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.LocationModePresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.LocationModePresenter;
import obnelin.neu.zoobiionline.mvp.view.ILocationModeView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.FunctionType;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.SelectModelLongDialog;
import obnelin.neu.zoobiionline.weiget.SelectTimeDialog;

/**
 * 定位模式
 */
public class LocationModeActivity extends BaseRxActivity<LocationModePresenter> implements ILocationModeView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * Backing list shared with modeAdapter; rows are mutated in place and the adapter is notified,
     * so this reference must not be replaced after initData.
     */
    private List<LocationModeBean> modeBeans;
    private LocationModeAdapter modeAdapter;
    /**
     * Id of the selected mode (1, 6, 7 or 8); it starts at 1 and is overwritten by the server
     * reply and by row taps.
     */
    private int modeValue = 1;

    /**
     * Confirmed sleep timer sent on submit; it only changes from the server reply or when the
     * sleep alert is confirmed, and submit rejects mode 6 while it is empty.
     */
    private String tmpTime;
    /**
     * Time picked in SelectTimeDialog that is waiting for the alert's confirm before it becomes
     * tmpTime.
     */
    private String mPickedTime;
    /**
     * Power-saving duration sent on submit and shown in seconds; 0 means none chosen, so submit
     * refuses mode 7 while it is 0.
     */
    private int mPowerSavingLong = 0;
    /**
     * Display label for mPowerSavingLong, appended in brackets to the mode-7 row title.
     */
    private String mShowLong;
    private String mImei;

    /**
     * Set from the device build time; isShowPowerSavingMode adds the id-7 row in the generic
     * branch, and isShowRollMode adds the id-8 row for SK7A.
     */
    private boolean isShowPowerSavingMode = false;
    private boolean isShowRollMode = false;
    /**
     * Device type upper-cased once, so later equals checks against "D5" and "SK7A" match
     * regardless of stored case.
     */
    private String devVerTmp;
    /**
     * Remembers that the pending submit was for mode 6, so the auto-record switch is turned off
     * only after that submit succeeds.
     */
    private boolean isNeedCloseAudioRecord=false;
    @Override
    protected int setLayoutResID() {
        return R.layout.activity_location_mode;
    }

    @Override
    protected LocationModePresenter createPresenter() {
        return new LocationModePresenterFactory(this, this).create();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.function_name_5);

    }

    @Override
    protected void initData() {
        modeBeans = new ArrayList<>();
        imeiList = new ArrayList<>();
        devVerTmp = AccountUtils.getDeviceType().toUpperCase();
        mImei = AccountUtils.getDeviceImei();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        modeAdapter = new LocationModeAdapter(R.layout.item_location_mode, modeBeans);
        recyclerView.setAdapter(modeAdapter);
        // A tap moves the single selection to the tapped row and adopts its id right away, before
        // any dialog is confirmed. Cancelling a dialog leaves the new selection and modeValue in
        // place.
        modeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (LocationModeBean modeBean : modeBeans) {
                    modeBean.setSelect(false);
                }
                modeBeans.get(position).setSelect(true);
                modeAdapter.notifyDataSetChanged();
                modeValue = modeBeans.get(position).getId();
                onSelectMode();
            }
        });
        // Hidden until getLocationModeSuccess gets a zero result code, so nothing can be submitted
        // before the current mode is known. An error reply leaves it hidden.
        btnConfirm.setVisibility(View.GONE);
        getLocationMode();
    }

    /**
     * Shows a toast and stops when offline; otherwise shows the progress dialog, which is
     * dismissed by the success or error callback.
     */
    private void getLocationMode() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().getLocationMode(mImei);
    }

    /**
     * Rebuilds the rows from scratch on each call, then reapplies the title suffixes and the
     * selection from the current fields.
     */
    private void setLocationModeUI() {
        modeBeans.clear();

        // The exact types D5 and SK7A are checked before isModeForSuperPower, so they get their
        // own lists whatever that helper returns for them.
        if (devVerTmp.equals("D5")) {
            //D5
            modeBeans.add(new LocationModeBean(1, getString(R.string.txt_location_mode_1), getString(R.string.location_mode_hint_0), false));
        } else if (devVerTmp.equals("SK7A")) {
            //SK7A
            modeBeans.add(new LocationModeBean(7, getString(R.string.txt_location_mode_1), getString(R.string.location_mode_hint_2), false));
            if (isShowRollMode) {
                modeBeans.add(new LocationModeBean(8, getString(R.string.txt_location_mode_4), getString(R.string.location_mode_hint_3), false));
            }

        } else if (FunctionType.isModeForSuperPower(devVerTmp)){
            //其他超威版本
            modeBeans.add(new LocationModeBean(1, getString(R.string.txt_location_mode_1), getString(R.string.location_mode_hint_0), false));
            modeBeans.add(new LocationModeBean(7, getString(R.string.txt_location_mode_4), getString(R.string.location_mode_hint_2), false));
            modeBeans.add(new LocationModeBean(8, getString(R.string.txt_location_mode_5), getString(R.string.location_mode_hint_3), false));

        }else {
            //其它普通版本根据版本号判断是否再显示一个
            if(FunctionType.isFourPerionLocationShow(devVerTmp,1)){
                modeBeans.add(new LocationModeBean(1, getString(R.string.txt_location_mode_1), getString(R.string.location_mode_hint_0), false));
            }
            if (isShowPowerSavingMode) {
                modeBeans.add(new LocationModeBean(7, getString(R.string.txt_location_mode_4), getString(R.string.location_mode_hint_2), false));
            }
            if(FunctionType.isFourPerionLocationShow(devVerTmp,6)){
                modeBeans.add(new LocationModeBean(6, getString(R.string.txt_location_mode_3), getString(R.string.location_mode_hint_1), false));
            }

        }
        // For SK7A the id-7 row is titled with the mode-1 text, so the duration suffix keeps that
        // base text there.
        if (modeValue == 7 ) {
            if(devVerTmp.equals("SK7A")){
                if (mPowerSavingLong != 0) {
                    for (LocationModeBean modeBean : modeBeans) {
                        if (modeBean.getId() == 7) {
                            modeBean.setTitle(getString(R.string.txt_location_mode_1) + " (" + mShowLong+")");
                        }
                    }
                }
            }else {
                if (mPowerSavingLong != 0) {
                    for (LocationModeBean modeBean : modeBeans) {
                        if (modeBean.getId() == 7) {
                            modeBean.setTitle(getString(R.string.txt_location_mode_4) + " (" + mShowLong+")");
                        }
                    }
                }
            }

        }
        // Marks only the first row whose id equals modeValue. If the device type has no row with
        // that id, such as mode 7 on a D5, no row is selected.
        for (LocationModeBean modeBean : modeBeans) {
                 if (modeBean.getId() == modeValue) {
                     modeBean.setSelect(true);
                    if (modeValue == 6) {
                        // The selected sleep row shows the timer, e.g. tmpTime "22:00-07:00" gives
                        // the title base text followed by "(22:00-07:00)".
                        modeBean.setTitle(getString(R.string.txt_location_mode_3) + "(" + tmpTime + ")");
                    }
                    break;
                }
        }

        modeAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the tapped id: 1 needs no extra input; 6 opens the time picker and then the
     * alert; 7 opens the duration picker; 8 goes straight to the alert.
     */
    private void onSelectMode(){
        switch (modeValue){
            case 1:
                break;
            case 6:
                setSleepMode();
                break;
            case 7:
                setPowerSavingMode();
                break;
            case 8:
                onAlermForSetMode();
                break;
        }
    }

    private void setSleepMode() {
        SelectTimeDialog timeDialog = new SelectTimeDialog();
        // The current tmpTime is passed in, and a picked time goes through the confirm alert
        // before it is stored.
        timeDialog.show(getSupportFragmentManager(), tmpTime, new SelectTimeDialog.onSelectTimeChange() {
            @Override
            public void onSelectTime(String time) {
                mPickedTime = time;
                onAlermForSetMode();
            }
        });
    }

    /**
     * Builds the tip for modes 6 and 8; for 8 the text depends on whether the device type counts
     * as super power. Other modes get only the title.
     */
    private void onAlermForSetMode(){
        AlertBean alertBean=new AlertBean();
        alertBean.setTitle(getString(R.string.txt_tip));
        if(modeValue==6){
            alertBean.setAlert(getString(R.string.txt_set_prompt));

        }else if(modeValue==8){

            if(FunctionType.isModeForSuperPower(devVerTmp)){
                alertBean.setAlert(getString(R.string.txt_super_call_the_roll_mode_prompt));
            }else {
                alertBean.setAlert(getString(R.string.txt_call_the_roll_mode_prompt));
            }

        }
        alertBean.setType(0);

        AlertAppDialog alertAppDialog=new AlertAppDialog();

        alertAppDialog.show(getSupportFragmentManager(), alertBean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                // Only mode 6 commits anything on confirm: mPickedTime becomes tmpTime and the
                // sleep row title is refreshed. Confirming mode 8 changes no state.
                if(modeValue==6){
                    tmpTime = mPickedTime;
                    for (LocationModeBean modeBean : modeBeans) {
                        if(modeBean.getId()==6){
                            modeBean.setTitle(getString(R.string.txt_location_mode_3) + "(" + tmpTime + ")");
                            break;
                        }
                    }
                    modeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 选择省电模式时间
     */
    private void setPowerSavingMode() {
        // The device type is passed to the dialog. Its callback sets modeValue to 7 again and
        // stores the chosen duration and label.
        SelectModelLongDialog longDialog = new SelectModelLongDialog();
        longDialog.show(getSupportFragmentManager(), devVerTmp, new SelectModelLongDialog.onSelectModeLongChange() {
            @Override
            public void onSelectModeLong(int mode_long, String showLong) {
                modeValue =7;
                mPowerSavingLong = mode_long;
                mShowLong = showLong;
                    // Same title rule as in setLocationModeUI. A chosen duration of 0 leaves the
                    // title unchanged, and submit will still refuse it.
                    if(devVerTmp.equals("SK7A")){
                        if (mPowerSavingLong != 0) {
                            for (LocationModeBean modeBean : modeBeans) {
                                if (modeBean.getId() == 7) {
                                    modeBean.setTitle(getString(R.string.txt_location_mode_1) + " (" + mShowLong+")");
                                }
                            }
                        }
                    }else {
                        if (mPowerSavingLong != 0) {
                            for (LocationModeBean modeBean : modeBeans) {
                                if (modeBean.getId() == 7) {
                                    modeBean.setTitle(getString(R.string.txt_location_mode_4) + " (" + mShowLong+")");
                                }
                            }
                        }
                    }

                modeAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views after super.onCreate has returned.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // Submits only when Utils.isButtonQuickClick accepts the current time.
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            submitSetLocationMode();
        }

    }

    /**
     * Checks the network, then the mode's own requirement, then sends every field whatever the
     * mode: tmpTime and mPowerSavingLong go along even when they do not apply.
     */
    private void submitSetLocationMode() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        if (modeValue == 7) {
            if (mPowerSavingLong == 0) {
                ToastUtils.showShort(getString(R.string.txt_select_power_saving_long));
                return;
            }
        }
        if (modeValue == 6) {
            if (TextUtils.isEmpty(tmpTime)) {
                ToastUtils.showShort(getString(R.string.txt_select_sleep_long));
                return;
            }
        }
        if(modeValue==6){
        isNeedCloseAudioRecord=true;
        }else {
            isNeedCloseAudioRecord=false;
        }
        showProgressDialog();
        getPresenter().submitSetMode(mImei, modeValue, tmpTime, mPowerSavingLong);
    }
    /**
     * Asks the presenter to set the auto-record switch of this IMEI to 0; its reply only dismisses
     * the progress dialog.
     */
    private void submitCloseAudioRecord() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        getPresenter().submitAutoRecordSwitch(mImei, 0);

    }

    /**
     * Shared failure path for the presenter requests; it dismisses the progress dialog and shows
     * the server message.
     */
    @Override
    public void errorResponse(int state, String msg) {
        dismissProgressDialog();
        ToastUtils.showShort(msg);
    }

    @Override
    public void getLocationModeSuccess(byte[] times) {
        dismissProgressDialog();
        try {
            // A reply that fails to parse is caught below and only printed, so the list stays
            // empty and the confirm button stays hidden.
            ProtoOne.GetLocModeResponse devMode = ProtoOne.GetLocModeResponse.parseFrom(times);
            LogUtil.e("getLocationModeSuccess= " + devMode.toString());
            if (devMode.getCode().getNumber() == 0) {
                modeValue = devMode.getMode();

                // The server reports mode 0 when no mode is set; it is shown as mode 1 so that a
                // row gets selected.
                if(modeValue==0){
                    modeValue=1;
                }
                //休眠模式时间
                tmpTime = devMode.getTimer();

                //省电模式
                if (modeValue == 7) {
                    mPowerSavingLong = devMode.getValue();
                        // 180 and 300 get their own minute labels; any other value is shown as
                        // seconds, e.g. 600 becomes "600" plus the seconds text.
                        if (mPowerSavingLong == 180) {
                            mShowLong = getString(R.string.txt_three_min);
                        } else if (mPowerSavingLong == 300) {
                            mShowLong = getString(R.string.txt_five_min);
                        } else {
                            mShowLong = mPowerSavingLong + getString(R.string.txt_second);
                        }
                }

                String version = devMode.getVersion();
                // The build time is taken from the second and third space-separated parts. For
                // example "X a b" gives "a b", while a version with no space turns both flags off.
                if (version.contains(" ")) {
                    String[] arrTime = version.split(" ");
                    // With fewer than three space-separated parts the build time is empty and both
                    // flags keep their values.
                    String versionTime = arrTime.length > 2 ? arrTime[1] + " " + arrTime[2] : "";

                    if (!TextUtils.isEmpty(versionTime)) {

                        String mayTime = "2019-05-01 00:00:00";
                        long mayLong = DateUtils.data_2(mayTime);
                        long versionLong = DateUtils.data_3(versionTime);

                        // The build time is compared with two fixed cut-off timestamps. A build
                        // after the first enables the power-saving row, and a build after the
                        // second enables the roll row.
                        if (mayLong < versionLong) {
                            isShowPowerSavingMode = true;

                        } else {
                            isShowPowerSavingMode = false;
                        }
                        String juneTime = "2019-06-01 00:00:00";
                        long juneLong = DateUtils.data_2(juneTime);

                        if (juneLong < versionLong) {
                            isShowRollMode = true;

                        } else {
                            isShowRollMode = false;
                        }


                    }
                } else {
                    isShowPowerSavingMode = false;
                    isShowRollMode = false;
                }
                // The flags must be set before the rows are rebuilt, because setLocationModeUI
                // reads them.
                setLocationModeUI();
                btnConfirm.setVisibility(View.VISIBLE);
            }else {
                ToastUtils.showShort(ErrorValue.getErrorText(devMode.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitSetModeSuccess(byte[] times) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(times);
            LogUtil.e("submitSetModeSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_set_success));

                // The mode is stored under the key "device_mode" only after the server has
                // accepted it.
                SPUtils.getInstance().put("device_mode", modeValue);

                // Sends the second request after the mode change has been accepted; the progress
                // dialog shown for the submit is already dismissed above.
                if(isNeedCloseAudioRecord&&modeValue==6){
                    submitCloseAudioRecord();
                }

            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitAutoRecordSwitchSuccess(byte[] bytes) {
        dismissProgressDialog();
    }


    /**
     * Reused holder for the IMEI list sent in the device refresh request; it is created in
     * initData.
     */
    private List<String> imeiList;

    @Override
    public void onRefreshDeviceDataSuccess(byte[] times) {
        dismissProgressDialog();
        try {
            ProtoOne.GetDeviceInfoResponse response = ProtoOne.GetDeviceInfoResponse.parseFrom(times);
            LogUtil.e("onRefreshDeviceDataSuccess= " + response.toString());

            if (response.getCode().getNumber() == 0) {
                if (response.getInfoCount() > 0) {
                    AccountUtils.setDeviceData(response.getInfo(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the network, then refills imeiList with just this device's IMEI before the refresh
     * request.
     */
    private void onRefreshDeviceData() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        imeiList.clear();
        imeiList.add(mImei);
        showProgressDialog();
        getPresenter().onRefreshDeviceData(imeiList);

    }
}
