/*
 * A PopupWindow with two DateTimePicker views that choose a start and an end instant, reported in
 * milliseconds. The constructor inflates and binds the views and sets the width to 0.9 times the
 * first value from Utils.getDisplayPx. bindViews seeds the start picker to midnight today and the
 * end picker to now. Confirm requires the end to be no earlier than the start and no later than
 * the current clock, then calls onPickTimeMillions and dismisses. The two showAsDropDown overrides
 * change height or placement depending on the API level.
 */
package obnelin.neu.zoobiionline.weiget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.DateTimePicker;
import obnelin.neu.zoobiionline.view.OnDatePickerValueChangeListener;
import obnelin.neu.zoobiionline.view.OnTrackPickListener;

public class TrackPickPlayPopup extends PopupWindow {

    private TextView title;
    private Button mBtn_popup_track_pick_cancel, mBtn_popup_track_pick_positive;
    private TextView startTip;
    private TextView endTip;
    private Context mContext;
    private DateTimePicker startPicker;
    private DateTimePicker endPicker;
    private OnTrackPickListener mListener;
    private int[] displayPx;

    public TrackPickPlayPopup(Context context, OnTrackPickListener listener) {

        super(context);
        mContext = context;
        mListener = listener;

        displayPx = Utils.getDisplayPx(context);

        View root = View.inflate(context, R.layout.popup_track_time_play, null);
        bindViews(root);
        setContentView(root);

        // The cast truncates, so 0.9 × 1080 gives 972.
        setWidth((int) (displayPx[0] * 0.9));
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        // The fully transparent ColorDrawable sets a background without drawing one, so only the
        // layout's own drawing shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        // 点击取消按钮（取消对话框显示）
        mBtn_popup_track_pick_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        // 点击确定按钮
        mBtn_popup_track_pick_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                long startTimeInMillis = startPicker.getSelectedTimeMillionsEx();
                long endInMillis = endPicker.getSelectedTimeMillionsEx();

                // Equal start and end pass; only an end strictly earlier is rejected.
                if (endInMillis < startTimeInMillis) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_begin_gt_end));
                    return;
                }

                long currentTime = System.currentTimeMillis();

                // Both checks read the pickers at click time. A failed check returns before
                // dismiss, so the popup stays open for correction.
                if (endInMillis > currentTime) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_end_gt_current));
                    return;
                }

                if (mListener != null) {
                    mListener.onPickTimeMillions(startTimeInMillis, endInMillis);
                }
                dismiss();
            }
        });
    }

    private void bindViews(View root) {
        mBtn_popup_track_pick_positive = (Button) root.findViewById(R.id.btn_popup_track_pick_positive);
        mBtn_popup_track_pick_cancel = (Button) root.findViewById(R.id.btn_popup_track_pick_cancel);
        title = (TextView) root.findViewById(R.id.tv_track_pick_time_title);
        startTip = (TextView) root.findViewById(R.id.tv_popup_track_start_tip);
        endTip = (TextView) root.findViewById(R.id.tv_popup_track_end_tip);

        //开始时间
        startPicker = (DateTimePicker) root.findViewById(R.id.picker_track_popup_start);

        // Only the hour and minute are zeroed; seconds and milliseconds keep the current values.
        // At 15:42:17, for example, the start is today at 00:00:17.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);

        startPicker.setDate(cal.getTimeInMillis());
        startPicker.setOnDatePickerValueChangeListener(new OnDatePickerValueChangeListener() {

            @Override
            public void onDatePickerValueChange(long timeMillions) {


            }
        });

        //结束时间
        endPicker = (DateTimePicker) root.findViewById(R.id.picker_track_popup_end);

        // The end default is the construction time, which is never later than a later click time,
        // so the default end passes the current-time check.
        Calendar cal_0 = Calendar.getInstance();

        endPicker.setDate(cal_0.getTimeInMillis());
        endPicker.setOnDatePickerValueChangeListener(new OnDatePickerValueChangeListener() {

            @Override
            public void onDatePickerValueChange(long timeMillions) {


            }
        });
    }

    /**
     * The views are bound in the constructor, so these setters work on any constructed instance,
     * whether or not it is showing.
     */
    public void setPopTitle(String titleStr) {

        title.setText(titleStr);
    }

    public void setStartTipString(String tipString) {

        startTip.setText(tipString);
    }

    public void setEndTipString(String tipString) {

        endTip.setText(tipString);
    }

    public void setPositiveButtonString(String tipString) {

        mBtn_popup_track_pick_positive.setText(tipString);
    }

    @Override
    public void showAsDropDown(View anchor) {

        // On API 24 and later, the height becomes the distance from the anchor's visible bottom to
        // the screen height. For example, 1920 minus 300 gives 1620. The new height replaces
        // WRAP_CONTENT for every later showing as well.
        if (Build.VERSION.SDK_INT >= 24) {

            Rect visibleFrame = new Rect();

            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;


            setHeight(height);
        }

        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {

        // Only on API 24 exactly is the popup placed with showAtLocation. Its y value is the
        // anchor's window y plus the anchor's height plus yoff, with xoff used unchanged as x.
        if (Build.VERSION.SDK_INT == 24) {

            int[] location = new int[2];
            anchor.getLocationInWindow(location);

            showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }
}
