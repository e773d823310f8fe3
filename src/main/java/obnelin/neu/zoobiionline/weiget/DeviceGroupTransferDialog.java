/*
 * Centered dialog that lets the user pick one device group from a list and confirm the move with
 * the login password. show stores the caller's list and listener. initView sizes the window,
 * resets the selection flags so only the first group is marked, and wires an item click handler
 * that keeps exactly one entry selected. onConfirm takes the first selected group, checks that one
 * is chosen and that the typed password matches the stored one, then passes the group id and name
 * to onDeviceGroupChange and dismisses.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.jamlu.framework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.DeviceGroupAdapter;
import obnelin.neu.zoobiionline.mvp.bean.DeviceManageAllBean;

/**
 * Description: 设备转移分组
 */

public class DeviceGroupTransferDialog extends DialogFragment implements View.OnClickListener{

    private ListView listView;
    private Button btnCancel,btnConfirm;
    private EditText edtPassword;
    private List<DeviceManageAllBean> groupBeans;
    private DeviceGroupAdapter mAdapter;
    private onDeviceGroupChange groupChange;
    private String userPassword;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.CenterInDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_device_transfer, null);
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
            // Three quarters of the screen wide and two thirds high, e.g. 1080×1920 px gives
            // 810×1280 px.
            params.width = ScreenUtils.getScreenWidth() * 3 / 4;
            params.height = ScreenUtils.getScreenHeight() * 2 / 3;
            params.gravity = Gravity.CENTER;
            mWindow.setAttributes(params);

        }catch(Exception e){
            e.printStackTrace();
        }

        listView = dialog.findViewById(R.id.listView);

        btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnConfirm = dialog.findViewById(R.id.btn_confirm);
        edtPassword = dialog.findViewById(R.id.edt_password);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        userPassword = SPUtils.getInstance().getString("login_password");

        // A null list becomes an empty one so the adapter and the loops below do not fail. With no
        // groups nothing is preselected, and confirm stops at the group check.
        if(groupBeans == null){
            groupBeans = new ArrayList<DeviceManageAllBean>();
        }

        if(groupBeans.size() > 0){

            // The flags live on the caller's own bean objects, so they are cleared first to drop
            // any selection left from an earlier showing. The first group is then marked as the
            // default.
            for (DeviceManageAllBean bean : groupBeans){

                bean.setSelect(false);

            }

            groupBeans.get(0).setSelect(true);

        }

        mAdapter = new DeviceGroupAdapter(getActivity(),R.layout.item_device_group_manage,groupBeans);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clearing every flag before setting the tapped one keeps the choice single, and
                // notifyDataSetChanged makes the list redraw with the new flags.
                for (DeviceManageAllBean bean : groupBeans){
                    bean.setSelect(false);
                }

                groupBeans.get(position).setSelect(true);
                mAdapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.btn_cancel:

                dismiss();

                break;

            case R.id.btn_confirm:

                onConfirm();

                break;

        }

    }

    private void onConfirm(){

        long select_id = 0;
        String group_name = "";
        String password = edtPassword.getText().toString();
        for(DeviceManageAllBean manageAllBean:groupBeans){
            if(manageAllBean.isSelect()){
                select_id = manageAllBean.getGroupId();
                group_name = manageAllBean.getGroupName();
                break;
            }
        }

        // An id of 0 stands for no selection, so a group whose id is 0 cannot be confirmed either.
        // The checks run in order: group, empty password, wrong password, each showing a toast and
        // leaving the dialog open.
        if(select_id == 0){
            ToastUtil.show(getString(R.string.txt_select_group));
            return;
        }

        if(TextUtils.isEmpty(password)){
            ToastUtil.show(getString(R.string.txt_edit_password_hint));
            return;
        }

        // Compared with the value read from SPUtils in initView; the callback fires only after
        // every check passes.
        if(!password.equals(userPassword)){
            ToastUtil.show(getString(R.string.txt_password_error));
            return;
        }

        if(groupChange != null){
            groupChange.onGroupSelect(select_id,group_name);
        }
        dismiss();

    }

    public void show(FragmentManager manager, List<DeviceManageAllBean> groupBeans, onDeviceGroupChange groupChange){

        // Reusing a showing instance dismisses it first. The list is kept by reference, so
        // selection changes made here are visible in the caller's list.
        if(this.isAdded()){
            dismiss();
        }
        this.groupBeans = groupBeans;
        this.groupChange = groupChange;

        super.show(manager, "DeviceGroupTransferDialog");

    }


    public interface onDeviceGroupChange{

        /**
         * 切换
         * @param id
         * @param groupName
         */
        void onGroupSelect(long id,String groupName);

    }

}
