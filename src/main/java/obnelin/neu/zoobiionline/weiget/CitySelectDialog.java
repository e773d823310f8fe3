/*
 * Shows a bottom-anchored, full-width dialog holding a WheelView of city names and reports the
 * chosen name through onCitySelectChange. Callers go through show, which stores the list and
 * listener before the fragment is added. onCreateDialog then inflates the layout, and initView
 * feeds the list to the wheel with index 0 preselected. On confirm, the wheel's selected index is
 * looked up in the same list, so the string passed back is the entry at that index. The list is
 * saved in the instance state, but the listener is not.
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
import android.widget.TextView;

import java.util.ArrayList;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.view.WheelView;

/**
 * Description: 城市选择
 */
public class CitySelectDialog extends DialogFragment implements View.OnClickListener{

    private TextView tvCancel,tvConfirm;
    private WheelView wheelView;
    private ArrayList<String> cityDatas;
    private onCitySelectChange selectChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_city_select, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // Restores the list only when show has not already set it, so data passed through show
        // wins over a saved copy.
        if (savedInstanceState != null && cityDatas == null) {
            cityDatas = savedInstanceState.getStringArrayList("cityDatas");
        }
        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog){

        try{
            Window mWindow;
            WindowManager.LayoutParams params;

            // If the window or its attributes are missing, the exception is caught and the dialog
            // keeps the size and position from its style.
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

        wheelView = dialog.findViewById(R.id.wheelView);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        wheelView.setData(cityDatas);
        wheelView.setDefault(0);

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.tv_cancel:

                dismiss();

                break;

            case R.id.tv_confirm:

                if(selectChange != null){

                    // The index from the wheel refers to cityDatas because the wheel was given
                    // this list in initView. After recreation the listener is null, so confirm
                    // then only dismisses.
                    selectChange.onCitySelect(cityDatas.get(wheelView.getSelected()));

                }
                dismiss();

                break;

        }

    }

    public void show(FragmentManager manager, ArrayList<String> cityDatas,onCitySelectChange selectChange){

        if(this.isAdded()){
            dismiss();
        }
        this.cityDatas = cityDatas;
        this.selectChange = selectChange;

        super.show(manager, "CitySelectDialog");

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("cityDatas", cityDatas);
    }


    public interface onCitySelectChange{

        /**
         * 切换
         * @param string
         */
        void onCitySelect(String string);

    }

}
