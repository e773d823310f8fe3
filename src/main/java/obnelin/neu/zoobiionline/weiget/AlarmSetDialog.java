/*
 * Bottom-anchored dialog that edits a device's alarm settings held in a ProtoOne.DevParam and
 * reports the edits through onAlarmSetChange. show() stores the parameters and the callback, and
 * onCreateDialog restores the parameters from saved state when the field is empty. initView then
 * copies each device value into a working value plus an on/off flag, draws the switches and hides
 * rows the device does not support. Each switch tap flips its flag, and a matching set method
 * recomputes the working value. On save, onConfirm compares every working value with the original
 * DevParam and marks only the changed ones as set.
 */
package obnelin.neu.zoobiionline.weiget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlarmParamBean;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.FunctionType;
import obnelin.neu.zoobiionline.utils.Utils;

public class AlarmSetDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvAlarmSet;
    private RelativeLayout rlShake, rlSensitivity, rlSpeed, rlSpeedValue, rlDeviceOff, rlLowPower, rlSoundsWitch, rlIndicatorLight;
    private ImageView ivShake, ivSensitivity, ivSpeed, ivDeviceOff, ivLowPower, ivSoundsWitch, ivIndicatorLight;
    private EditText edtSpeed;
    private Button btnSave;
    /**
     * Each isXxxSet flag mirrors one switch. The matching int is the value sent back: 1 or 0 for
     * the plain switches, a threshold for shake and a limit for speed.
     */
    private boolean isShakeSet = false;
    private ProtoOne.DevParam devParam;
    private int shakeValue;
    private int speedValue = 0;
    private int lowPowerValue;
    private int soundValue;
    private int outalarmValue;
    private int indicatorLightValue;
    private onAlarmSetChange setChange;
    private boolean isSpeedSet = false;
    private boolean isLowPowerSet = false;
    private boolean isSoundSet = false;
    private boolean isOutalarmSet = false;
    private boolean isIndicatorLightSet = false;
    /**
     * Device type, state and mode are read from AccountUtils in initView; they decide which rows
     * onAlarmSwitchType hides.
     */
    private String deviceType;
    private int deviceState,deviceMode;

    // 0 --> 低灵敏度 1 -->中灵敏度 2 --> 高灵敏度
    private int delicacyValue = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // After the fragment is recreated, the field is empty, so the parameters come back from
        // the bytes stored by onSaveInstanceState. A parse failure is only printed.
        if (devParam == null && savedInstanceState != null && savedInstanceState.getByteArray("devParam") != null) {
            try {
                devParam = ProtoOne.DevParam.parseFrom(savedInstanceState.getByteArray("devParam"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Dialog dialog = new Dialog(getActivity(),R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup contentView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_alarm_set, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog) {
        try {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The device profile is read first because onAlarmSwitchType, called at the end, depends
        // on it.
        deviceType = AccountUtils.getDeviceType();
        deviceState = AccountUtils.getDeviceState();
        deviceMode = AccountUtils.getDeviceMode();
        tvAlarmSet = (TextView) dialog.findViewById(R.id.tv_alarm_set);
        rlShake = (RelativeLayout) dialog.findViewById(R.id.rl_shake);
        ivShake = (ImageView) dialog.findViewById(R.id.iv_shake);
        rlSensitivity = (RelativeLayout) dialog.findViewById(R.id.rl_sensitivity);
        ivSensitivity = (ImageView) dialog.findViewById(R.id.iv_sensitivity);
        rlSpeed = (RelativeLayout) dialog.findViewById(R.id.rl_speed);
        ivSpeed = (ImageView) dialog.findViewById(R.id.iv_speed);
        rlSpeedValue = (RelativeLayout) dialog.findViewById(R.id.rl_speed_value);
        edtSpeed = (EditText) dialog.findViewById(R.id.edt_speed);
        rlDeviceOff = (RelativeLayout) dialog.findViewById(R.id.rl_device_off);
        ivDeviceOff = (ImageView) dialog.findViewById(R.id.iv_device_off);
        rlLowPower = (RelativeLayout) dialog.findViewById(R.id.rl_low_power);
        ivLowPower = (ImageView) dialog.findViewById(R.id.iv_low_power);
        rlSoundsWitch = (RelativeLayout) dialog.findViewById(R.id.rl_sounds_witch);
        ivSoundsWitch = (ImageView) dialog.findViewById(R.id.iv_sounds_witch);
        rlIndicatorLight = (RelativeLayout) dialog.findViewById(R.id.rl_indicator_light);
        ivIndicatorLight = (ImageView) dialog.findViewById(R.id.iv_indicator_light);
        btnSave = (Button) dialog.findViewById(R.id.btn_save_set);
        tvAlarmSet.setOnClickListener(this);
        ivShake.setOnClickListener(this);
        ivSensitivity.setOnClickListener(this);
        ivSpeed.setOnClickListener(this);
        ivDeviceOff.setOnClickListener(this);
        ivLowPower.setOnClickListener(this);
        ivSoundsWitch.setOnClickListener(this);
        ivIndicatorLight.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // 显示UI
        shakeValue = devParam.getShakevalue();
        speedValue = devParam.getSpeedvalue();
        lowPowerValue = devParam.getLowpower();
        soundValue = devParam.getSoundswitch();
        outalarmValue = devParam.getOutlaram();
        indicatorLightValue = devParam.getIndicatorlight();
        // A flag is on exactly when its device value is non-zero.
        isShakeSet =shakeValue == 0 ? false:true;
        isSpeedSet = speedValue == 0 ? false : true;
        isLowPowerSet = lowPowerValue == 0 ? false : true;
        isSoundSet = soundValue == 0 ? false : true;
        isOutalarmSet = outalarmValue == 0 ? false : true;
        isIndicatorLightSet = indicatorLightValue == 0 ? false : true;
        // 显示灵敏度
        if (shakeValue <= 18){
            // A lower shake threshold means higher sensitivity: 18 or less is high, up to 28 is
            // middle and anything above is low. So 48 maps to low, and a switched-off value of 0
            // maps to high.
            delicacyValue = 2;
        } else if (shakeValue <= 28){
            delicacyValue = 1;
        } else {
            delicacyValue = 0;
        }
        // Passing true keeps the device values; only later switch taps reset them to defaults.
        setShakeAlarmUI(true);
        setSpeedAlarmUI(true);
        setOutAlarmUI();
        setLowPowerAlarmUI();
        setSoundsAlarmUI();
        setIndicatorLightAlarmUI();
        onAlarmSwitchType();
    }

    private void onAlarmSwitchType(){
        // A row stays visible only when FunctionType allows the given code for this device type,
        // state and mode. The device-off row hides only when both of its codes are refused.
        if (!FunctionType.allowFunctionWithDeivceType(20,deviceType,deviceState,deviceMode)){
            rlShake.setVisibility(View.GONE);
            rlSensitivity.setVisibility(View.GONE);
        }
        if (!FunctionType.allowFunctionWithDeivceType(19,deviceType,deviceState,deviceMode)){
            rlSpeed.setVisibility(View.GONE);
            rlSpeedValue.setVisibility(View.GONE);
        }
        if (!FunctionType.allowFunctionWithDeivceType(22,deviceType,deviceState,deviceMode)){
            rlLowPower.setVisibility(View.GONE);
        }
        // The sound row is kept only for device type M2, compared without regard to case.
        if (!deviceType.toUpperCase().equals("M2")){
            rlSoundsWitch.setVisibility(View.GONE);
        }
        if (!FunctionType.allowFunctionWithDeivceType(6,deviceType,deviceState,deviceMode)
                && !FunctionType.allowFunctionWithDeivceType(24,deviceType,deviceState,deviceMode)){
            rlDeviceOff.setVisibility(View.GONE);
        }
        if (!FunctionType.allowFunctionWithDeivceType(12,deviceType,deviceState,deviceMode)){
            rlIndicatorLight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_alarm_set:
                dismiss();
                break;
            case R.id.iv_shake:
                // Each toggle flips its flag before redrawing, and the redraw method derives the
                // stored value from the new flag.
                isShakeSet = !isShakeSet;
                setShakeAlarmUI(false);
                break;
            case R.id.iv_sensitivity:
                setShakeDelicacyUI();
                break;
            case R.id.iv_speed:
                isSpeedSet = !isSpeedSet;
                setSpeedAlarmUI(false);
                break;
            case R.id.iv_device_off:
                isOutalarmSet = !isOutalarmSet;
                setOutAlarmUI();
                break;
            case R.id.iv_low_power:
                isLowPowerSet = !isLowPowerSet;
                setLowPowerAlarmUI();
                break;
            case R.id.iv_sounds_witch:
                isSoundSet = !isSoundSet;
                setSoundsAlarmUI();
                break;
            case R.id.iv_indicator_light:
                isIndicatorLightSet = !isIndicatorLightSet;
                setIndicatorLightAlarmUI();
                break;
            case R.id.btn_save_set:
                // Saving runs only when Utils.isButtonQuickClick returns true for the current
                // time.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())){
                    onConfirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the speed field even when the speed alarm is off; in that case the field holds 0,
     * written by setSpeedAlarmUI. The 10 to 190 range is checked only while the alarm is on, so
     * the default of 120 that appears on switching speed on passes.
     */
    private void onConfirm(){
        if (TextUtils.isEmpty(edtSpeed.getText().toString().trim())){
            ToastUtils.showShort(getString(R.string.txt_edit_alarm_speed));
            return;
        }
        speedValue = Integer.valueOf(edtSpeed.getText().toString().trim());
        if (isSpeedSet && (speedValue < 10 || speedValue > 190)){
            ToastUtils.showShort(getString(R.string.txt_speed_limit));
            return;
        }
        AlarmParamBean bean = new AlarmParamBean();
        bean.setShakeValue(shakeValue);
        // A setting is marked as set only when its value differs from the device's original. For
        // example, switching speed off and on again and keeping 120 over an original 120 reports
        // no change.
        if (shakeValue == devParam.getShakevalue()){
            bean.setShakeSet(false);
        } else {
            bean.setShakeSet(true);
        }
        bean.setSpeedValue(speedValue);
        if (speedValue == devParam.getSpeedvalue()){
            bean.setSpeedSet(false);
        } else {
            bean.setSpeedSet(true);
        }
        bean.setLowPowerValue(lowPowerValue);
        if (lowPowerValue == devParam.getLowpower()){
            bean.setLowPowerSet(false);
        } else {
            bean.setLowPowerSet(true);
        }
        bean.setSoundValue(soundValue);
        if (soundValue == devParam.getSoundswitch()){
            bean.setSoundSet(false);
        } else {
            bean.setSoundSet(true);
        }
        bean.setOutalarmValue(outalarmValue);
        if (outalarmValue == devParam.getOutlaram()){
            bean.setOutalarmSet(false);
        } else {
            bean.setOutalarmSet(true);
        }
        bean.setIndicatorLightValue(indicatorLightValue);
        if (indicatorLightValue == devParam.getIndicatorlight()){
            bean.setIndicatorLightSet(false);
        } else {
            bean.setIndicatorLightSet(true);
        }
        if (setChange != null){
            setChange.onAlarmSetting(bean);
        }
        dismiss();
    }

    /**
     * With isGetData false, meaning a user tap, switching shake on starts at threshold 28 and
     * switching it off stores 0; either way the level returns to middle. The sensitivity row shows
     * only while shake is on.
     */
    private void setShakeAlarmUI(boolean isGetData){
        ivShake.setImageResource(isShakeSet ? R.drawable.icon_audio_switch_on : R.drawable.icon_audio_switch_off);
        rlSensitivity.setVisibility(isShakeSet ? View.VISIBLE:View.GONE);
        // 初始值 28
        if (!isGetData){
            if (isShakeSet){
                shakeValue = 28;
                delicacyValue = 1;
            } else {
                shakeValue = 0;
                delicacyValue = 1;
            }
        }
        switch (delicacyValue){
            case 0:
                ivSensitivity.setImageResource(R.drawable.icon_sence_lower);
                break;
            case 1:
                ivSensitivity.setImageResource(R.drawable.icon_sence_middle);
                break;
            case 2:
                ivSensitivity.setImageResource(R.drawable.icon_sence_high);
                break;
            default:
                break;
        }
    }

    // 设置震动警报灵敏度
    private void setShakeDelicacyUI(){
        // Each tap steps from low to middle to high and back to low, pairing the levels with
        // thresholds 48, 28 and 18. initView maps each of these thresholds back to the same level.
        if (delicacyValue == 0){
            delicacyValue = 1;
            shakeValue = 28;
        } else if (delicacyValue == 1){
            delicacyValue = 2;
            shakeValue = 18;
        } else{
            delicacyValue = 0;
            shakeValue = 48;
        }
        switch (delicacyValue){
            case 0:
                ivSensitivity.setImageResource(R.drawable.icon_sence_lower);
                break;
            case 1:
                ivSensitivity.setImageResource(R.drawable.icon_sence_middle);
                break;
            case 2:
                ivSensitivity.setImageResource(R.drawable.icon_sence_high);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void setSpeedAlarmUI(boolean isGetData){
        ivSpeed.setImageResource(isSpeedSet ? R.drawable.icon_audio_switch_on : R.drawable.icon_audio_switch_off);
        rlSpeedValue.setVisibility(isSpeedSet ? View.VISIBLE:View.GONE);
        if (!isGetData){
            if (isSpeedSet){
                speedValue = 120;
            } else {
                speedValue = 0;
            }
        }

        edtSpeed.setText("" + speedValue);
    }

    /**
     * This and the following switch methods store 1 when on and 0 when off.
     */
    private void setOutAlarmUI(){
        ivDeviceOff.setImageResource(isOutalarmSet ? R.drawable.icon_audio_switch_on : R.drawable.icon_audio_switch_off);
        if (isOutalarmSet){
            outalarmValue = 1;
        } else {
            outalarmValue = 0;
        }
    }

    private void setLowPowerAlarmUI(){
        ivLowPower.setImageResource(isLowPowerSet ? R.drawable.icon_audio_switch_on : R.drawable.icon_audio_switch_off);
        if (isLowPowerSet){
            lowPowerValue = 1;
        } else {
            lowPowerValue = 0;
        }
    }

    private void setSoundsAlarmUI(){
        ivSoundsWitch.setImageResource(isSoundSet ? R.drawable.icon_audio_switch_on : R.drawable.icon_audio_switch_off);
        if (isSoundSet){
            soundValue = 1;
        } else {
            soundValue = 0;
        }
    }

    private void setIndicatorLightAlarmUI(){
        ivIndicatorLight.setImageResource(isIndicatorLightSet ? R.drawable.icon_audio_switch_on : R.drawable.icon_audio_switch_off);
        if (isIndicatorLightSet){
            indicatorLightValue = 1;
        } else {
            indicatorLightValue = 0;
        }
    }

    /**
     * Dismisses an instance that is already added, stores the parameters and callback, then shows
     * under the AlarmSetDialog tag. The parameters must be non-null, because initView reads them
     * directly.
     */
    public void show(FragmentManager manager, ProtoOne.DevParam param, onAlarmSetChange change){
        if(isAdded()) {
            dismiss();
        }
        devParam = param;
        setChange = change;
        super.show(manager, "AlarmSetDialog");
    }

    /**
     * Only the device parameters are saved, serialized as protobuf bytes under the key that
     * onCreateDialog reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devParam != null) {
            outState.putByteArray("devParam", devParam.toByteArray());
        }
    }

    public interface onAlarmSetChange{
        void onAlarmSetting(AlarmParamBean bean);
    }
}
