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
import obnelin.neu.zoobiionline.mvp.adapter.FenceTypeAdapter;
import obnelin.neu.zoobiionline.mvp.bean.FenceTypeBean;

/**
 * Description: 围栏报警类型选择
 * Bottom list of the four alarm types (0 entering, 1 leaving, 2 both, 3 none) with the current one
 * marked. A tap hands back the type and closes the dialog. Same layout as SelectModelLongDialog.
 */
public class FenceTypeSelectDialog extends DialogFragment{

    private ListView mListView;
    private TextView tvDismiss;
    private List<FenceTypeBean> fenceTypeBeans;
    private FenceTypeAdapter mAdapter;
    private int mFenceId;
    private onFenceTypeChange typeChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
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

        fenceTypeBeans = new ArrayList<FenceTypeBean>();
        fenceTypeBeans.add(new FenceTypeBean(0, getString(R.string.txt_fence_type_0), mFenceId == 0));
        fenceTypeBeans.add(new FenceTypeBean(1, getString(R.string.txt_fence_type_1), mFenceId == 1));
        fenceTypeBeans.add(new FenceTypeBean(2, getString(R.string.txt_fence_type_2), mFenceId == 2));
        fenceTypeBeans.add(new FenceTypeBean(3, getString(R.string.txt_fence_type_3), mFenceId == 3));

        mListView = (ListView) dialog.findViewById(R.id.listView);
        tvDismiss = (TextView) dialog.findViewById(R.id.tv_cancel);

        mAdapter = new FenceTypeAdapter(getActivity(), R.layout.item_fence_type, fenceTypeBeans);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (typeChange != null) {
                    typeChange.onFenceTypeSelect(fenceTypeBeans.get(i).getId());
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

    public void show(FragmentManager manager, int fenceId, onFenceTypeChange typeChange) {
        if (isAdded()) {
            dismiss();
        }
        this.mFenceId = fenceId;
        this.typeChange = typeChange;
        super.show(manager, "FenceTypeSelectDialog");
    }

    public interface onFenceTypeChange{

        /**
         * 报警类型
         * @param fenceid 0 进，1 出，2 进出，3 不报警
         */
        void onFenceTypeSelect(int fenceid);

    }

}
