/*
 * A plain Dialog with two 24-hour TimePickers that choose a start and an end time of day. The
 * pickers are seeded from the strStart and strEnd strings passed to the five-argument constructor.
 * Each picker change rewrites its TextView as zero-padded HH:mm. The confirm button reads the
 * pickers and requires the end to be strictly after the start. When isCompare is set, it also
 * requires the current time to be strictly after the start. It then passes the two TextView
 * strings to EventOK. Neither button dismisses the dialog, so that is left to the callback.
 */
package obnelin.neu.zoobiionline.weiget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.utils.Utils;

public class TimeSelectDialog extends Dialog{

    /**
     * EventOK fires only when validation passes. EventCancel fires on the cancel button, but not
     * on an outside-touch cancel.
     */
    public interface DialogCallback {
        void EventOK(String strStart, String strEnd);

        void EventCancel();
    }

    private Context context = null;
    private String strStart = null;
    private String strEnd = null;
    /**
     * When true, confirm also rejects a start time that is not already past on the current clock.
     */
    private boolean isCompare = false;

    private TextView btnModify = null;
    private TextView btnCancel = null;
    private TextView txtStartTime = null;
    private TimePicker tpStartTime = null;
    private TextView txtEndTime = null;
    private TimePicker tpEndTime = null;

    private DialogCallback dialogCallback = null;

    public TimeSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This is the only constructor that sets strStart and strEnd. onCreate needs both, each as an
     * hour and a minute separated by a colon.
     */
    public TimeSelectDialog(Context context, int themeResId, String strStart, String strEnd, boolean isCompare) {
        super(context, themeResId);
        this.context = context;
        this.strStart = strStart;
        this.strEnd = strEnd;
        this.isCompare = isCompare;
    }

    protected TimeSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(this.context, R.layout.dialog_time_select, null);
        this.setContentView(view);
        setCanceledOnTouchOutside(true);

        btnModify = (TextView) view.findViewById(R.id.id_confirm);
        btnCancel = (TextView) view.findViewById(R.id.id_cancel);
        txtStartTime = (TextView) findViewById(R.id.id_start_time);
        txtEndTime = (TextView) findViewById(R.id.id_end_time);
        tpStartTime = (TimePicker) findViewById(R.id.id_start);
        tpEndTime = (TimePicker) findViewById(R.id.id_end);

        tpStartTime.setIs24HourView(true);
        tpEndTime.setIs24HourView(true);

        //禁止手动输入时间字段
        tpStartTime.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        tpEndTime.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        txtStartTime.setText(strStart);
        txtEndTime.setText(strEnd);

        // For "08:30", the split gives "08" and "30", so the picker gets hour 8 and minute 30.
        String[] arrStr = strStart.split(":");
        tpStartTime.setCurrentHour(Integer.valueOf(arrStr[0]));
        tpStartTime.setCurrentMinute(Integer.valueOf(arrStr[1]));

        String[] arrStrEnd = strEnd.split(":");
        tpEndTime.setCurrentHour(Integer.valueOf(arrStrEnd[0]));
        tpEndTime.setCurrentMinute(Integer.valueOf(arrStrEnd[1]));

        int[] displayPx = Utils.getDisplayPx(context);
        Window window = this.getWindow();
        // Ten pixels of horizontal padding on the decor view inset the content from the screen
        // edges, while the width below is taken from the first element of Utils.getDisplayPx.
        window.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = displayPx[0] * 1;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int startHour = tpStartTime.getCurrentHour();
                int startMinute = tpStartTime.getCurrentMinute();
                int endHour = tpEndTime.getCurrentHour();
                int endMinute = tpEndTime.getCurrentMinute();

                // The comparison works within a single day. For example, 09:30 to 09:30 fails
                // because the minutes are equal, and 22:00 to 06:00 fails, so a range past
                // midnight cannot be confirmed.
                boolean isOK = false;
                if (endHour > startHour) {
                    isOK = true;
                }else if (endHour == startHour) {
                    if (endMinute > startMinute) {
                        isOK = true;
                    }
                }
                if (!isOK) {
                    ToastUtils.showShort(context.getString(R.string.txt_end_gt_start));
                    return;
                }

                // The Calendar is read at click time. At 14:05, a start of 14:00 passes, while a
                // start of 14:05 or later shows the toast and returns.
                if (isCompare) {
                    Calendar cstart = Calendar.getInstance();
                    int chour = cstart.get(Calendar.HOUR_OF_DAY);
                    int cminute = cstart.get(Calendar.MINUTE);

                    boolean isOKStart = false;
                    if (chour > startHour) {
                        isOKStart = true;
                    }else if (chour == startHour) {
                        if (cminute > startMinute) {
                            isOKStart = true;
                        }
                    }
                    if (!isOKStart) {
                        ToastUtils.showShort(context.getString(R.string.txt_start_gt_current));
                        return;
                    }
                }

                if (dialogCallback != null) {
                    // The strings come from the TextViews, not the pickers. Until a picker moves,
                    // its label still holds the constructor string exactly as given.
                    dialogCallback.EventOK(txtStartTime.getText().toString().trim(),txtEndTime.getText().toString().trim());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCallback != null) {
                    dialogCallback.EventCancel();
                }
            }
        });

        // The listeners are registered after the pickers are seeded, so seeding does not rewrite
        // the labels.
        tpStartTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                String strTime = String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                txtStartTime.setText(strTime);
            }
        });

        tpEndTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                String strTime = String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                txtEndTime.setText(strTime);
            }
        });
    }

}
