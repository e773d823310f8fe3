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

import obnelin.neu.zoobiionline.R;

/**
 * Description: 地图选择
 * Offers the three maps. The id handed back is the stored map type: 0 Baidu, 1 AMap, 2 Google.
 */
public class MapTypeDialog extends DialogFragment implements View.OnClickListener{

    private TextView tvBaidu,tvAmap,tvGoogle,tvCancel;
    private onMapTypeChange typeChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_map_type, null);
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

        tvBaidu = dialog.findViewById(R.id.tv_map_baidu);
        tvAmap = dialog.findViewById(R.id.tv_map_amap);
        tvGoogle = dialog.findViewById(R.id.tv_map_google);
        tvCancel = dialog.findViewById(R.id.tv_cancel);

        tvBaidu.setOnClickListener(this);
        tvAmap.setOnClickListener(this);
        tvGoogle.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.tv_map_baidu:

                onSelect(0, getString(R.string.txt_map_baidu));

                break;

            case R.id.tv_map_amap:

                onSelect(1, getString(R.string.txt_map_amap));

                break;

            case R.id.tv_map_google:

                onSelect(2, getString(R.string.txt_map_google));

                break;

            case R.id.tv_cancel:

                dismiss();

                break;

        }

    }

    private void onSelect(int id, String name){

        if(typeChange != null){
            typeChange.onMapTypeSelect(id, name);
        }
        dismiss();

    }

    public void show(FragmentManager manager, onMapTypeChange typeChange){

        if(this.isAdded()){
            dismiss();
        }
        this.typeChange = typeChange;

        super.show(manager, "MapTypeDialog");

    }

    public interface onMapTypeChange{

        /**
         * 选择地图
         * @param id 0 百度，1 高德，2 谷歌
         * @param name
         */
        void onMapTypeSelect(int id, String name);

    }

}
