package obnelin.neu.zoobiionline.weiget;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.TimePicker;

import obnelin.neu.zoobiionline.R;

/**
 * Description: 定时定位的时刻选择
 * One 24-hour picker. It opens on the given "HH:mm" time (the current time when that is empty or
 * not of that shape) and hands back the picked time as "HH:mm".
 */
public class SelectTimeDialog extends DialogFragment implements View.OnClickListener{

    private TextView tvCancel,tvConfirm;
    private TimePicker timePicker;
    private String mTime;
    private onSelectTimeChange timeChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_select_time, null);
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
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            mWindow.setAttributes(params);

        }catch(Exception e){
            e.printStackTrace();
        }

        tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvConfirm = dialog.findViewById(R.id.tv_confirm);
        timePicker = dialog.findViewById(R.id.time_picker);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        timePicker.setIs24HourView(true);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        if (!TextUtils.isEmpty(mTime)) {
            String[] arrTime = mTime.split(":");
            try {
                int hour = Integer.parseInt(arrTime[0].trim());
                int minute = Integer.parseInt(arrTime[1].trim());
                if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minute);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.tv_cancel:

                dismiss();

                break;

            case R.id.tv_confirm:

                String time = String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                if(timeChange != null){
                    timeChange.onSelectTime(time);
                }
                dismiss();

                break;

        }

    }

    public void show(FragmentManager manager, String time, onSelectTimeChange timeChange){

        if(this.isAdded()){
            dismiss();
        }
        this.mTime = time;
        this.timeChange = timeChange;

        super.show(manager, "SelectTimeDialog");

    }

    public interface onSelectTimeChange{

        /**
         * 选择的时刻
         * @param time HH:mm
         */
        void onSelectTime(String time);

    }

}
