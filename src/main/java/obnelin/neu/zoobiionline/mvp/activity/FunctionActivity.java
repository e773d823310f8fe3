/*
 * Shows the functions available for the currently selected device as a tappable grid, with a
 * banner ad underneath. initData reads the cached device fields from AccountUtils, works out the
 * recording restriction, builds the grid entries and loads the ad. Taps are throttled, then
 * dispatched by entry id in onFunctionClick to other activities, confirmation dialogs or presenter
 * requests. Each presenter request (refreshDeviceData, submitRestart) is preceded by
 * showProgressDialog, and each IFunctionView callback (refreshDeviceDataSuccess,
 * submitRestartSuccess, onErrorResponse) dismisses that dialog first. A restart sends type 2 and a
 * device lookup sends type 3; submitRestartSuccess uses that type to choose the success message
 * and to record the lookup time.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beizi.fusion.BannerAd;
import com.beizi.fusion.BannerAdListener;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;
import com.jamlu.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.FunctionAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.FunctionBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.FunctionPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.FunctionPresenter;
import obnelin.neu.zoobiionline.mvp.view.IFunctionView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.FunctionType;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;

/**
 * Screen state comes from AccountUtils when the activity starts; only deviceState is refreshed
 * later, after a real-time location query.
 */
public class FunctionActivity extends BaseRxActivity<FunctionPresenter> implements IFunctionView{
    private static final String TAG = "FunctionActivity";

    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.ad_container)
    FrameLayout mAdContainer;

    /**
     * Grid entries in display order; onFunctionClick is driven by each entry's id, not by its
     * position, so entries can be left out without shifting any handler.
     */
    private List<FunctionBean> functionBeans;
    private String deviceNumber ; //设备编号
    private String mImei;
    private String devType, mVersion;
    /**
     * Compared with 0 (offline messages) and 2 (sleep hint, or the R1 restart block) in the click
     * handlers.
     */
    private int deviceState;
    private int deviceMode; //设备模式
    private FunctionAdapter mAdapter;
    /**
     * Map choice for track and real-time screens: 2 opens the Google activity, 1 the Amap
     * activity, and any other value the Baidu activity.
     */
    private int mMayType;
    /**
     * One-element list holding mImei, in the list form that refreshDeviceData takes.
     */
    private List<String> imeis;
   private BannerAd mBanner; //贝子广告

    /**
     * Set by onDeviceVersion and read by addFunctionData to hide the recording entry, so the
     * version check has to run first.
     */
    private boolean isRestrict = false;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_function;
    }

    @Override
    protected FunctionPresenter createPresenter() {
        return new FunctionPresenterFactory(this, this).create();
    }

    @Override
    protected void initData() {
            functionBeans = new ArrayList<>();
            imeis = new ArrayList<>();
           // Device fields are read once here and reused by every click handler.
           deviceNumber = AccountUtils.getDeviceNumber();
           mImei = AccountUtils.getDeviceImei();
           devType = AccountUtils.getDeviceType();
           deviceState = AccountUtils.getDeviceState();
           deviceMode = AccountUtils.getDeviceMode();
           mVersion = AccountUtils.getDeviceVersionTime();
           // The title falls back to the IMEI when the device has no number.
           if(TextUtils.isEmpty(deviceNumber)){
               setTitle(mImei);
           }else{
               setTitle(deviceNumber);
           }
        mMayType = AccountUtils.getMapType();
           imeis.add(mImei);
           // Stores false under the activity_status key in shared preferences.
           SPUtils.getInstance().put("activity_status", false);
           // Must run before addFunctionData because it sets isRestrict, which decides whether
           // entry 1 is added.
           onDeviceVersion();
           addFunctionData();
           onLoadBeiziAd();
    }

    /**
     * Sets isRestrict for D5 and D5S when the version string's date and time are at or after the
     * cutoff. Example: mVersion "V1 2021-01-05 10:00:00" splits into three tokens, tokens 1 and 2
     * give "2021-01-05 10:00:00", and that is not earlier than the cutoff, so isRestrict becomes
     * true.
     */
    private void onDeviceVersion() {
        //版本不早于 2020-09-16 00:00:00 的 D5、D5S 不显示录音功能
        if(mVersion.contains(" ")) {
            String[] arrTime = mVersion.split(" ");
            if(arrTime.length >2){
                String versionTime = arrTime[1]+" "+arrTime[2];
                if(!TextUtils.isEmpty(versionTime) && ("D5".equals(devType) || "D5S".equals(devType))){
                    String mayTime = "2020-09-16 00:00:00";
                    // The cutoff is parsed with data_2 and the version time with data_3; the two
                    // long results are compared directly.
                    long mayIn = DateUtils.data_2(mayTime);
                    long right = DateUtils.data_3(versionTime);
                    if(mayIn<= right){
                        isRestrict = true;
                    }
                }
            }
        }
    }

    /**
     * Builds the grid entries from the device type and the FunctionType capability checks, then
     * binds the adapter and the click listener.
     */
    private void addFunctionData() {
        // C2 gets a fixed set of eight entries, including real-time location (14) but not mileage
        // (9) or reboot (10). Every other type gets a base list plus entries gated by capability
        // codes.
        if (devType.equals("C2")) {
            functionBeans.add(new FunctionBean(0, R.drawable.func_flow_card, getString(R.string.function_name_0)));
            functionBeans.add(new FunctionBean(2, R.drawable.icon_operating_record, getString(R.string.function_name_2)));
            functionBeans.add(new FunctionBean(3, R.drawable.func_alarm_msg, getString(R.string.function_name_3)));
            functionBeans.add(new FunctionBean(4, R.drawable.func_history_track, getString(R.string.function_name_4)));
            functionBeans.add(new FunctionBean(14, R.drawable.icon_real_time_location, getString(R.string.function_name_14)));
            functionBeans.add(new FunctionBean(7, R.drawable.func_fence, getString(R.string.function_name_7)));
            functionBeans.add(new FunctionBean(8, R.drawable.func_device_detail, getString(R.string.function_name_8)));
            functionBeans.add(new FunctionBean(11, R.drawable.func_sys_set, getString(R.string.function_name_11)));

        } else {
            functionBeans.add(new FunctionBean(0, R.drawable.func_flow_card, getString(R.string.function_name_0)));

            // Recording needs both a device type that supports it and no version restriction.
            if (FunctionType.isRecordFunction(devType) && !isRestrict) {
                functionBeans.add(new FunctionBean(1, R.drawable.func_record, getString(R.string.function_name_1)));
            }

            functionBeans.add(new FunctionBean(2, R.drawable.icon_operating_record, getString(R.string.function_name_2)));
            functionBeans.add(new FunctionBean(3, R.drawable.func_alarm_msg, getString(R.string.function_name_3)));
            functionBeans.add(new FunctionBean(4, R.drawable.func_history_track, getString(R.string.function_name_4)));
            //定位模式
            if (FunctionType.allowFunctionWithDeivceType(7, devType, deviceState, deviceMode) || FunctionType.allowFunctionWithDeivceType(30, devType, deviceState, deviceMode)) {
                functionBeans.add(new FunctionBean(5, R.drawable.func_position_mode, getString(R.string.function_name_5)));
            }
            //远程开关
            if (FunctionType.allowFunctionWithDeivceType(13, devType, deviceState, deviceMode)) {
                functionBeans.add(new FunctionBean(6, R.drawable.func_remote_switch, getString(R.string.function_name_6)));
            }
            functionBeans.add(new FunctionBean(7, R.drawable.func_fence, getString(R.string.function_name_7)));
            functionBeans.add(new FunctionBean(8, R.drawable.func_device_detail, getString(R.string.function_name_8)));
            functionBeans.add(new FunctionBean(9, R.drawable.func_trace_count, getString(R.string.function_name_9)));

            functionBeans.add(new FunctionBean(10, R.drawable.func_key_reboot, getString(R.string.function_name_10)));
            functionBeans.add(new FunctionBean(11, R.drawable.func_sys_set, getString(R.string.function_name_11)));

            //M2设备寻找功能
            if (devType.equals("M2")) {
                functionBeans.add(new FunctionBean(13, R.drawable.icon_looking_for_equipment, getString(R.string.function_name_13)));
            }

            if (FunctionType.allowFunctionWithDeivceType(3, devType, deviceState, deviceMode)) {
                functionBeans.add(new FunctionBean(15, R.drawable.icon_oil_electric, getString(R.string.function_name_15)));
            }
        }
        mAdapter = new FunctionAdapter(this, R.layout.item_function, functionBeans);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler runs only when Utils.isButtonQuickClick returns true for the current
                // time, which drops rapid repeated taps.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onFunctionClick(functionBeans.get(position).getId());
                }
            }
        });
    }

    /**
     * Routes a grid entry id to its screen or action. Several cases re-check device type or
     * capability even though addFunctionData already filtered the list.
     */
    private void onFunctionClick(int id) {
        switch (id) {
            case 0: //流量卡信息
                startActivity(new Intent(this, SimDetailActivity.class));
                break;
            case 1: //录音
                // Capability 9 is checked again at tap time, in addition to the isRecordFunction
                // filter used when the list was built.
                if (FunctionType.allowFunctionWithDeivceType(9, devType, deviceState, deviceMode)) {
                    startActivity(new Intent(this, RecordActivity.class));
                } else {
                    ToastUtils.showShort(getString(R.string.txt_not_support_function));
                }
                break;
            case 2: //操作记录
                startActivity(new Intent(this, OperatingRecordActivity.class));
                break;
            case 3: //报警消息
                startActivity(new Intent(this, AlarmActivity.class));
                break;
            case 4: //查看轨迹
                onSeeHistoryTrack();
                break;
            case 5: //定位模式
                setLocationMode();
                break;
            case 6: //远程开关
                // These device types each get their own explanatory toast and never reach the
                // capability check below.
                if (devType.equals("D5") || devType.equals("D5SN")) {
                    ToastUtils.showShort(getString(R.string.txt_remote_switch_d5));
                    return;
                } else if(devType.equals("D5S")){
                    ToastUtils.showShort(getString(R.string.txt_remote_switch_d5s));
                    return;
                }else if(devType.equals("D8") || devType.equals("D8N")){
                    ToastUtils.showShort(getString(R.string.txt_remote_switch_d8));
                    return;
                }else if(devType.equals("C2")){
                    ToastUtils.showShort(getString(R.string.txt_not_support_function));
                    return;
                }
                if (FunctionType.allowFunctionWithDeivceType(13, devType, deviceState, deviceMode)) {
                    startActivity(new Intent(this, RemoteSwitchActivity.class));
                } else {
                    ToastUtils.showShort(getString(R.string.txt_not_support_function));
                }
                break;
            case 7: //围栏
                startActivity(new Intent(this, FenceActivity.class));
                break;
            case 8: //设备详情
                startActivity(new Intent(this, DeviceDetailActivity.class));
                break;
            case 9: //里程统计
                startActivity(new Intent(this, MileageStatisticsActivity.class));
                break;
            case 10: //设备重启
                setDeviceReset();
                break;
            case 11: //系统设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            // No entry with id 12 is added in addFunctionData.
            case 12: //远程录音
                Intent intent = new Intent(this, RemoteAudioActivity.class);
                startActivity(intent);
                break;
            case 13: //寻找设备
                onDeviceLooking();
                break;
            // Real-time tracing is a two-step flow: this query runs first, and
            // refreshDeviceDataSuccess calls onRealTimeTrace with the updated deviceState.
            case 14: //实时定位，先查询设备最新定位
               refreshDeviceLocation();
                break;
            case 15: //加油电控制
                // Only the offline state (0) is blocked here; other states open the control
                // screen.
                if (deviceState == 0) {
                    ToastUtils.showShort(getString(R.string.txt_device_offline));
                    return;
                }
                startActivity(new Intent(this, OilElectricControlActivity.class));
                break;
        }
    }

    //查询设备最新定位
    private void refreshDeviceLocation() {
        // Network availability is checked before the progress dialog is shown, so a failed check
        // never leaves the dialog open.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().refreshDeviceData(imeis);
    }

    /**
     * Depends on deviceState having just been refreshed by refreshDeviceDataSuccess. Offline (0)
     * and sleeping (2) devices get a hint instead, and any other state asks for confirmation
     * before the map-specific screen opens.
     */
    private void onRealTimeTrace() {
        if (deviceState == 0) {
            ToastUtils.showShort(getString(R.string.txt_real_time_trace_off_line_hint));
            return;
        } else if (deviceState == 2) {
            ToastUtils.showShort(getString(R.string.txt_real_time_trace_sleep_hint));
            return;
        }

        AlertBean bean = new AlertBean();
        bean.setType(0);
        bean.setAlert(getString(R.string.txt_real_time_trace_hint));
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                if(mMayType == 2){ //谷歌地图
                    startActivity(new Intent(FunctionActivity.this, RealTimeTraceGoogleActivity.class));
                }else if(mMayType == 1){ // 高德地图
                    startActivity(new Intent(FunctionActivity.this, RealTimeTraceAmapActivity.class));
                }else{ // 百度地图
                    startActivity(new Intent(FunctionActivity.this, RealTimeTraceBaiduActivity.class));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Capability 7 takes precedence over 30, so a device allowing both opens LocationModeActivity.
     */
    private void setLocationMode() {
        if (devType.equals("C2")) {
            ToastUtils.showShort(getString(R.string.txt_not_support_function));
            return;
        }
        if (FunctionType.allowFunctionWithDeivceType(7, devType, deviceState, deviceMode)) {
            startActivity(new Intent(this, LocationModeActivity.class));
        } else if (FunctionType.allowFunctionWithDeivceType(30, devType, deviceState, deviceMode)) {
            startActivity(new Intent(this, RealTimeLocationActivity.class));
        } else {
            ToastUtils.showShort(getString(R.string.txt_not_support_function));
        }
    }

    /**
     * Opens the track screen that matches mMayType. C2 is matched case-insensitively here and
     * skips the mode 8 check that applies to other types.
     */
    private void onSeeHistoryTrack() {
        if (devType.toUpperCase().equals("C2")) {
            if(mMayType == 2){  // 谷歌地图
                startActivity(new Intent(this, TrackGoogleActivity.class));
            }else if(mMayType == 1){  // 高德地图
                startActivity(new Intent(this, TrackAmapActivity.class));
            }else{  // 百度地图
                startActivity(new Intent(this, TrackBaiduActivity.class));
            }

        } else {
            // 模式 8 下不可查看轨迹
            if (deviceMode == 8) {
                ToastUtils.showShort(getString(R.string.txt_mode_not_track));
            } else {
                if(mMayType == 2){ // 谷歌地图
                    startActivity(new Intent(this, TrackGoogleActivity.class));
                }else if(mMayType == 1){ // 高德地图
                    startActivity(new Intent(this, TrackAmapActivity.class));
                }else{ // 百度地图
                    startActivity(new Intent(this, TrackBaiduActivity.class));
                }
            }
        }
    }

    /**
     * Blocks C2, and blocks R1 while deviceState is 2. Otherwise capability 16 decides between the
     * restart dialog and an offline toast.
     */
    private void setDeviceReset() {
        if (devType.equals("C2")) {
            ToastUtils.showShort(getString(R.string.txt_not_support_function));
            return;
        } else if (devType.equals("R1") && (deviceState == 2)) {
            ToastUtils.showShort(getString(R.string.txt_static_function_hint));
            return;
        }

        if (FunctionType.allowFunctionWithDeivceType(16, devType, deviceState, deviceMode)) {
            onRestartDevice();
        } else {
            ToastUtils.showShort(getString(R.string.txt_device_offline));
        }
    }

    private void onRestartDevice() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_restart_hint));
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                // Type 2 marks a restart, so submitRestartSuccess shows the generic success
                // message.
                submitRestartCmd(2);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Shared send path for restart (2) and device lookup (3); the type is passed unchanged to the
     * presenter.
     */
    private void submitRestartCmd(int type) {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().submitRestart(mImei, type);
    }

    /**
     * Only M2 devices get the confirmation dialog; the entry itself is added only for M2 in
     * addFunctionData.
     */
    private void onDeviceLooking() {
        if (devType.equals("M2")) {

            AlertBean bean = new AlertBean();
            bean.setTitle(getString(R.string.txt_tip));
            bean.setAlert(getString(R.string.txt_looking_for_equipment_dialog));
            bean.setType(0);
            AlertAppDialog dialog = new AlertAppDialog();
            dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
                @Override
                public void onConfirm() {
                    onDeviceLookingConfirm();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            ToastUtils.showShort(getString(R.string.txt_not_support_function));
        }
    }

    /**
     * Rejects offline devices, then allows at most one lookup per minute. The stored "now_time" is
     * written only after a successful type 3 response, so failed attempts do not start the wait.
     */
    private void onDeviceLookingConfirm() {
        if (deviceState == 0) {
            ToastUtils.showShort(getString(R.string.txt_device_offline));
            return;
        } else {
            String beforTime = SPUtils.getInstance().getString("now_time");
            String nowTime = DateUtils.getTodayDateTime();
            // When no earlier lookup time is stored, the one-minute check is skipped. Example:
            // stored 10:00:00 and now 10:00:45 gives 45 s, which is under 60, so the lookup is
            // rejected. At 10:01:00 the difference is 60 and the command is sent. The division
            // truncates, so 59.9 s counts as 59.
            if (!TextUtils.isEmpty(beforTime) && !TextUtils.isEmpty(nowTime)) {
                long nowTimeIn = DateUtils.data_2(nowTime);
                long beforTimeIn = DateUtils.data_2(beforTime);
                if ((nowTimeIn - beforTimeIn) / 1000 < 60) { //1分钟之内操作无效
                    ToastUtils.showShort(getString(R.string.txt_looking_for_equipment_error));
                    return;
                }
            }
            submitRestartCmd(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields (gridView, mAdContainer) to this activity's views.
        ButterKnife.bind(this);
    }

    /**
     * Parses the raw bytes as ProtoOne.Response. Code 0 means success; any other code is turned
     * into a message by ErrorValue. A parse failure only prints the stack trace and shows no
     * toast.
     */
    @Override
    public void submitRestartSuccess(byte[] data, int type) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitRestartSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                // A successful lookup records the current time, which the one-minute check in
                // onDeviceLookingConfirm reads.
                if (type == 3) {
                    ToastUtils.showShort(getString(R.string.txt_looking_for_equipment_success));
                    String nowTime = DateUtils.getTodayDateTime();
                    SPUtils.getInstance().put("now_time", nowTime);
                } else {
                    ToastUtils.showShort(getString(R.string.txt_operation_success));
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared failure path for both presenter requests: it closes the dialog and shows the error
     * text as given.
     */
    @Override
    public void onErrorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    /**
     * Parses a GetDeviceInfoResponse and stores only its first info entry in AccountUtils.
     * deviceState is then re-read from there before onRealTimeTrace runs.
     */
    @Override
    public void refreshDeviceDataSuccess(byte[] data) {
        dismissProgressDialog();

        try {
            ProtoOne.GetDeviceInfoResponse cardDataSync = ProtoOne.GetDeviceInfoResponse.parseFrom(data);
            if(cardDataSync.getCode().getNumber() == 0){
                // A success code with no info entries ends silently, with no toast and no trace.
                if(cardDataSync.getInfoCount()>0){
                    AccountUtils.setDeviceData(cardDataSync.getInfo(0));
                    deviceState = AccountUtils.getDeviceState();
                    onRealTimeTrace();
                }
            }else{
                ToastUtils.showShort(ErrorValue.getErrorText(cardDataSync.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy, while the activity is still valid.
        if(mBanner != null){
            mBanner.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates the banner and loads it into mAdContainer, sized to the full screen width in dp. Any
     * earlier banner is destroyed first, so only one instance is held.
     */
    private void onLoadBeiziAd() {
        if(mBanner != null){
            mBanner.destroy();
            mBanner = null;
        }
        //实例化 BannerAd，第二个参数为广告位ID
        mBanner = new BannerAd(this, "YOUR_BANNER_AD_POSITION_ID", new BannerAdListener() {

            @Override
            public void onAdFailed(int errorCode) {
                Log.i("BeiZisDemo", "FunctionActivity Banner ad onAdFailed " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.i("BeiZisDemo", "FunctionActivity Banner ad onAdLoaded");
            }

            @Override
            public void onAdShown() {
                Log.i("BeiZisDemo", "FunctionActivity Banner ad onAdShown");
            }

            @Override
            public void onAdClosed() {
                Log.i("BeiZisDemo", "FunctionActivity Banner ad onAdClosed");
                // Closing the ad clears the container so no empty ad view remains.
                if (mAdContainer != null && mAdContainer.getChildCount() > 0) {
                    mAdContainer.removeAllViews();
                }
            }

            @Override
            public void onAdClick() {
                Log.i("BeiZisDemo", "FunctionActivity Banner ad onAdClick");
            }
        }, 5*1000);

        float width = getScreenWidthDp(getApplicationContext());
        //广告宽高比 320:50
        mBanner.loadAd(width, Math.round(width/6.4f), mAdContainer);

    }
    /**
     * Converts the screen width from pixels to dp, falling back to density 1 when the reported
     * density is not positive. Example: 1080 px at density 3.0 returns 360.5. The added 0.5 stays
     * in the float result and is not truncated here.
     */
    public static float getScreenWidthDp(Context context) {
        float density;
        density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1.0f;
        }
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth / density + 0.5f;
    }
}
