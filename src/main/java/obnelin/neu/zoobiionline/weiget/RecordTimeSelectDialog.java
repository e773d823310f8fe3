/*
 * A bottom-anchored DialogFragment that lists recording durations and reports the tapped one to a
 * callback. show() stores a RecordTimePutBean and the callback before the dialog is created.
 * onCreateDialog first restores four values from a saved Bundle, and initView then overwrites them
 * from the bean when one is present. setRecordTimeData builds the rows from isRecordType and
 * recordState. A click routes to one of the two interface methods and then dismisses the dialog.
 * The callback is not saved, so after recreation timeChange is null and a click only dismisses.
 */
package obnelin.neu.zoobiionline.weiget;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.RecordSelectTimeAdapter;
import obnelin.neu.zoobiionline.mvp.bean.RecordSelectTimeBean;
import obnelin.neu.zoobiionline.mvp.bean.RecordTimePutBean;
import obnelin.neu.zoobiionline.utils.DateUtils;

public class RecordTimeSelectDialog extends DialogFragment{

    private ListView mListView;
    private TextView tvDismiss;
    private RecordSelectTimeAdapter timeAdapter;
    private List<RecordSelectTimeBean> timeBeans;

    /**
     * These defaults match the defaults passed to the Bundle getters in onCreateDialog, so a
     * missing key leaves the same value as a fresh instance.
     */
    private int isRecordType = 0;
    private int recordState = -1;
    private String recordTime = "";
    private boolean isOkForD3A = false;



    private RecordTimePutBean mBean;

    /**
     * Both methods receive the tapped row's getRecordTime(); onRecordPayShowSelect gets a type of
     * 1 for a stale-dated row and 0 for a row whose isSelectOk() is false.
     */
    public interface onRecordTimeChange{

        void onRecordRimeSelect(int type,int showTime,String seconds);

        void onRecordPayShowSelect(int showTime,int type);
    }

    private onRecordTimeChange timeChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup view = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_record_time_select, null);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        if (savedInstanceState != null) {
            isRecordType = savedInstanceState.getInt("isRecordType", 0);
            recordState = savedInstanceState.getInt("recordState", -1);
            recordTime = savedInstanceState.getString("recordTime", "");
            isOkForD3A = savedInstanceState.getBoolean("isOkForD3A", false);
        }
        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog) {
        try {
            Window window = dialog.getWindow();
            // The window spans the full width at the bottom with wrap-content height. Any
            // exception is only printed, so the dialog still shows with default layout.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mBean is only assigned in show(); a recreated dialog uses the values restored from saved state.
        if (mBean != null) {
            isRecordType = mBean.getIsRecordType();
            recordState = mBean.getRecordState();
            recordTime = mBean.getRecordTime();
            isOkForD3A = mBean.isOkForD3A();
        }

        mListView = (ListView) dialog.findViewById(R.id.listView);
        tvDismiss = (TextView) dialog.findViewById(R.id.tv_cancel);

        setRecordTimeData();

        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Ids 3 and 4 appear only in the isRecordType 1 list. Every other id goes straight
                // to onRecordRimeSelect.
                if (timeBeans.get(i).getId() == 3 || timeBeans.get(i).getId() == 4){
                    if (timeBeans.get(i).isSelectOk()){

                        // A row that passes isSelectOk() still goes to the pay callback with type
                        // 1 when it is stale-dated. Only a row that is not stale-dated reports its
                        // id, recordTime and time.
                        if (timeBeans.get(i).isStaleDated()){
                            if (timeChange != null){
                                timeChange.onRecordPayShowSelect(timeBeans.get(i).getRecordTime(),1);
                            }
                        }else {
                            if (timeChange != null){
                                timeChange.onRecordRimeSelect(timeBeans.get(i).getId(),timeBeans.get(i).getRecordTime(),timeBeans.get(i).getTime());
                            }
                        }

                    }else {
                        if (timeChange != null){
                            timeChange.onRecordPayShowSelect(timeBeans.get(i).getRecordTime(),0);
                        }
                    }

                }else {

                    if (timeChange != null){
                        timeChange.onRecordRimeSelect(timeBeans.get(i).getId(),timeBeans.get(i).getRecordTime(),timeBeans.get(i).getTime());
                    }

                }

                // The dialog dismisses on every row click, including when no callback is set.
                dismiss();
            }
        });

    }

    private void setRecordTimeData() {

        timeBeans = new ArrayList<>();

        boolean isStaleDated = false;//续费过期

        if (isRecordType == 1){
            // The expiry check runs only for isRecordType 1, a recordState other than 0 or 1, and
            // a non-empty recordTime. Both dates pass through DateUtils.data_2, and only a
            // strictly later today marks the rows stale; equal values stay not stale.
            if (recordState != 0 && recordState != 1 && !TextUtils.isEmpty(recordTime)){
                String tempTodayTime = DateUtils.getTodayDateTime();
                long dTime = DateUtils.data_2(tempTodayTime);
                long oldTime = DateUtils.data_2(recordTime);
                if (dTime > oldTime){
                    isStaleDated = true;
                }
            }

        }

        String defaultTimeStr = getString(R.string.txt_minute_time);

        // An isRecordType other than 0 or 1 matches no case, so the adapter is given an empty
        // list.
        switch (isRecordType){
            case 0:
                // Type 0 yields ids 0, 1, 2 with 10, 30 and 60, and only the first row gets true
                // as its last argument.
                timeBeans.add(new RecordSelectTimeBean(0,10,"10" + "\" ",true,isStaleDated,true));
                timeBeans.add(new RecordSelectTimeBean(1,30,"30" + "\" ",true,isStaleDated,false));
                timeBeans.add(new RecordSelectTimeBean(2,60,"60" + "\" ",true,isStaleDated,false));
                break;
            case 1:
                timeBeans.add(new RecordSelectTimeBean(1,30,"30" + "\" ",true,isStaleDated,true));

                // The fourth argument of the 180 and 300 rows depends on recordState. With 5 both
                // rows get true, with 3 only the 180 row gets true, and any other state gives both
                // false. For example, state 3 yields ids 1, 3, 4 with row 4 passing false.
                if (recordState == 5){
                    timeBeans.add(new RecordSelectTimeBean(3,180,"3"+defaultTimeStr,true,isStaleDated,false));
                    timeBeans.add(new RecordSelectTimeBean(4,300,"5"+defaultTimeStr,true,isStaleDated,false));
                }else if (recordState == 3){
                    timeBeans.add(new RecordSelectTimeBean(3,180,"3"+defaultTimeStr,true,isStaleDated,false));
                    timeBeans.add(new RecordSelectTimeBean(4,300,"5"+defaultTimeStr,false,isStaleDated,false));
                }else {
                    timeBeans.add(new RecordSelectTimeBean(3,180,"3"+defaultTimeStr,false,isStaleDated,false));
                    timeBeans.add(new RecordSelectTimeBean(4,300,"5"+defaultTimeStr,false,isStaleDated,false));
                }
                break;
        }

        timeAdapter = new RecordSelectTimeAdapter(getActivity(),R.layout.item_mode_long_record,timeBeans);
        mListView.setAdapter(timeAdapter);

    }

    /**
     * If this instance is already added, it is dismissed first. The bean and callback are set
     * before super.show, so onCreateDialog and initView read them.
     */
    public void show(FragmentManager manager, RecordTimePutBean temp, onRecordTimeChange timeChanged) {
        if (isAdded()) {
            dismiss();
        }
        mBean = temp;
        this.timeChange = timeChanged;
        super.show(manager, "RecordTimeSelectDialog");
    }

    /**
     * Only the four derived values are saved; mBean and timeChange are not.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("isRecordType", isRecordType);
        outState.putInt("recordState", recordState);
        outState.putString("recordTime", recordTime);
        outState.putBoolean("isOkForD3A", isOkForD3A);
    }




}
