package obnelin.neu.zoobiionline.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.view.haibin.Calendar;
import obnelin.neu.zoobiionline.view.haibin.CalendarView;

/**
 * Month calendar for the track screens. The days that have a track are marked, and the popup opens
 * on the month of the given day. Taps pick one day, or a start and an end day. Confirm hands the
 * picked days (every day of the range, earliest first; empty when nothing is picked) to
 * CallbackAction; the caller checks them and closes the popup.
 */
public class DateSelectPopupWindow extends PopupWindow {

    private TextView tvPreMonth,tvMonth,tvNextMonth;
    private CalendarView calendarView;
    private Button btnCancel,btnConfirm;
    private CallbackAction mCallbackAction;

    public DateSelectPopupWindow(Context context, List<Calendar> trackDateList, Calendar currentDay) {

        super(context);

        View root = View.inflate(context, R.layout.popup_date_select, null);
        setContentView(root);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable with a background, so a tap outside closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        tvPreMonth = (TextView) root.findViewById(R.id.tv_pre_month);
        tvMonth = (TextView) root.findViewById(R.id.tv_month);
        tvNextMonth = (TextView) root.findViewById(R.id.tv_next_month);
        calendarView = (CalendarView) root.findViewById(R.id.calendarView);
        btnCancel = (Button) root.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) root.findViewById(R.id.btn_confirm);

        calendarView.setSelectRangeMode();
        calendarView.setSchemeDate(trackDateList);
        if (currentDay != null) {
            calendarView.scrollToCalendar(currentDay.getYear(), currentDay.getMonth(), currentDay.getDay());
            showMonth(currentDay.getYear(), currentDay.getMonth());
        } else {
            showMonth(calendarView.getCurYear(), calendarView.getCurMonth());
        }

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                showMonth(year, month);
            }
        });

        tvPreMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });

        tvNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbackAction != null) {
                    mCallbackAction.OnSelectDate(calendarView.getSelectCalendarRange());
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void showMonth(int year, int month) {
        tvMonth.setText(String.format("%04d-%02d", year, month));
    }

    public void setCallbackAction(CallbackAction callbackAction) {
        this.mCallbackAction = callbackAction;
    }

    public interface CallbackAction {

        /**
         * 选择的日期
         * @param calendarList 选中的日期，从早到晚
         */
        void OnSelectDate(List<Calendar> calendarList);
    }
}
