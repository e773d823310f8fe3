/*
 * A bottom-anchored DialogFragment that offers two mode durations and reports the tapped one.
 * show() stores a device version string and the callback. onCreateDialog falls back to the saved
 * version when the field is null, and initView picks the two rows from
 * FunctionType.isModeForSuperPower(devVerTmp). A click passes the row's mode length and label to
 * onSelectModeLong, then dismisses.
 */
package obnelin.neu.zoobiionline.weiget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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
import obnelin.neu.zoobiionline.mvp.adapter.ModeLongAdapter;
import obnelin.neu.zoobiionline.mvp.bean.ModeLongBean;
import obnelin.neu.zoobiionline.utils.FunctionType;

public class SelectModelLongDialog extends DialogFragment{

    private ListView mListView;
    private TextView tvDismiss;
    private List<ModeLongBean> modeLongBeans;
    private String devVerTmp;

    public interface onSelectModeLongChange{

        void onSelectModeLong(int modeLong,String showLong);
    }

    private onSelectModeLongChange longChange;

    private ModeLongAdapter mAdapter;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is null only on a recreated instance, so a value set by show() takes
        // precedence over the Bundle.
        if (devVerTmp == null && savedInstanceState != null) {
            devVerTmp = savedInstanceState.getString("devVerTmp");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup view = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_set_mode, null);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog) {
        try {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        modeLongBeans = new ArrayList<ModeLongBean>();

        // When the check is true the rows carry 180 and 300; otherwise they carry 30 and 60. Both
        // branches use ids 1 and 2.
        if (FunctionType.isModeForSuperPower(devVerTmp)) {
            modeLongBeans.add(new ModeLongBean(1, 180, "3分钟"));
            modeLongBeans.add(new ModeLongBean(2, 300, "5分钟"));
        }else{
            modeLongBeans.add(new ModeLongBean(1, 30, "30秒"));
            modeLongBeans.add(new ModeLongBean(2, 60, "60秒"));
        }

        mListView = (ListView) dialog.findViewById(R.id.listView);
        tvDismiss = (TextView) dialog.findViewById(R.id.tv_cancel);

        mAdapter = new ModeLongAdapter(getActivity(),R.layout.item_mode_long,modeLongBeans);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The list index maps directly to modeLongBeans, because the same list backs the
                // adapter.
                int tempLong = modeLongBeans.get(i).getMode_long();
                String tempShowLong = modeLongBeans.get(i).getShowLong();

                if (longChange != null){
                    longChange.onSelectModeLong(tempLong,tempShowLong);
                }

                dismiss();
            }
        });

        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }


    /**
     * Any earlier showing of this instance is dismissed first, and both fields are set before
     * super.show creates the dialog.
     */
    public void show(FragmentManager manager, String devVer, onSelectModeLongChange longChanged) {
        if (isAdded()) {
            dismiss();
        }
        this.devVerTmp = devVer;
        this.longChange = longChanged;
        super.show(manager, "SelectModelLongDialog");
    }

    /**
     * Only devVerTmp survives recreation; longChange is not saved, so after recreation a row click
     * only dismisses.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("devVerTmp", devVerTmp);
    }


}
