package obnelin.neu.zoobiionline.weiget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.PhoneAreaAdapter;
import obnelin.neu.zoobiionline.proto.ProtoTwo;

/**
 * Description: 手机号国家或地区选择
 * Lists the countries with their dialing codes. A tap hands back the code as "+zone" and closes
 * the dialog.
 */
public class PhoneAreaDialog extends DialogFragment{

    private TextView tvTitle,tvCancel;
    private RecyclerView recyclerView;
    private PhoneAreaAdapter mAdapter;
    private List<ProtoTwo.PhoneCode> phoneCodes;
    private onPhoneAreaChange areaChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_select_list, null);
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

        tvTitle = dialog.findViewById(R.id.tv_title);
        tvCancel = dialog.findViewById(R.id.tv_cancel);
        recyclerView = dialog.findViewById(R.id.recyclerView);

        tvTitle.setText(getString(R.string.wg_select_phone_area));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new PhoneAreaAdapter(R.layout.item_phone_area, phoneCodes);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (areaChange != null) {
                    areaChange.onPhoneArea("+" + phoneCodes.get(position).getZone());
                }
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void show(FragmentManager manager, List<ProtoTwo.PhoneCode> phoneCodes, onPhoneAreaChange areaChange){

        if(this.isAdded()){
            dismiss();
        }
        this.phoneCodes = phoneCodes;
        this.areaChange = areaChange;

        super.show(manager, "PhoneAreaDialog");

    }

    public interface onPhoneAreaChange{

        /**
         * 选中的区号
         * @param zone 如 "+86"
         */
        void onPhoneArea(String zone);

    }

}
