/*
 * Bottom-anchored dialog that collects a device group name, IMEI and password and hands them to an
 * onDeviceGroupChange callback. show() stores the group list, an optional prefill bean and the
 * callback, and onCreateDialog then reads them through initView. Tapping the group icon reveals a
 * list overlay whose single selection is copied into the group-name field when that overlay is
 * confirmed. The confirm button validates the inputs and matches the typed group name against the
 * list to mark the group as existing or new. The scan icon passes the unvalidated entries to
 * onSelectZxing, and both paths dismiss the dialog.
 */
package obnelin.neu.zoobiionline.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.jamlu.framework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.DeviceGroupAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AddDeviceBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceManageAllBean;
import obnelin.neu.zoobiionline.utils.CharsFilters;
import obnelin.neu.zoobiionline.utils.Utils;

public class AddDeviceDialog extends DialogFragment implements View.OnClickListener{

    private ImageView ivSelectGroup,ivSqr;
    private EditText edtGroupName;
    private EditText edtImei;
    private EditText edtPassword;
    private Button btnCancel;
    private Button btnConfirm;
    private LinearLayout llSelectGroup;
    private DeviceGroupAdapter mAdapter;
    private List<DeviceManageAllBean> groupBeans;
    private TextView tvCancel;
    private TextView tvConfirm;
    private ListView listView;
    private AddDeviceBean mBean;
    /**
     * Id of the chosen group: -1 until a prefill bean supplies one or confirm finds a group whose
     * name matches the typed text.
     */
    private long mGid=-1;
    private onDeviceGroupChange groupChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup contentView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_add_device, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        initView(dialog);
        return dialog;
    }
    /**
     * Sizes the window, binds the views and listeners, applies the prefill bean and builds the
     * group picker. It runs inside onCreateDialog, so the fields set by show() must already be in
     * place.
     */
    private void initView(Dialog dialog) {
        // The window is stretched to full width and pinned to the bottom; any exception here is
        // only printed, and the dialog keeps its default placement.
        try {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivSelectGroup = (ImageView)dialog.findViewById(R.id.iv_group_select);
        edtGroupName = (EditText)dialog.findViewById(R.id.edt_group_name);
        edtImei = (EditText)dialog.findViewById(R.id.edt_imei);
        edtPassword = (EditText) dialog.findViewById(R.id.edt_password);
        btnCancel = (Button)dialog.findViewById(R.id.btn_cancel);
        btnConfirm = (Button)dialog.findViewById(R.id.btn_confirm);
        llSelectGroup = (LinearLayout)dialog.findViewById(R.id.ll_group_select);
        tvCancel = (TextView)dialog.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView)dialog.findViewById(R.id.tv_confirm);
        listView = (ListView)dialog.findViewById(R.id.listView);
        ivSqr = (ImageView)dialog.findViewById(R.id.iv_sqr);
        ivSelectGroup.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        ivSqr.setOnClickListener(this);
        // Group names pass through CharsFilters and are capped at 15 characters.
        edtGroupName.setFilters(new InputFilter[]{new CharsFilters(), new InputFilter.LengthFilter(15)});
        // A prefill bean restores the group id and any non-empty field values; empty values leave
        // those inputs blank.
        if (mBean != null) {
            mGid = mBean.getmGid();
            if (!TextUtils.isEmpty(mBean.getmGname())) {
                edtGroupName.setText(mBean.getmGname());
                edtGroupName.setSelection(edtGroupName.getText().toString().length());
            }
            if (!TextUtils.isEmpty(mBean.getmImei())) {
                edtImei.setText(mBean.getmImei());
            }
            if (!TextUtils.isEmpty(mBean.getmPassword())){
                edtPassword.setText(mBean.getmPassword());
            }
        }
        // A missing list becomes an empty one, so the adapter and loops never see null; with no
        // groups the picker is empty and no row starts selected.
        if (groupBeans == null) {
            groupBeans = new ArrayList<DeviceManageAllBean>();
        }
        // The first group starts selected, so confirming the picker without a tap picks it.
        if(groupBeans.size()>0){
            for (DeviceManageAllBean bean : groupBeans) {
                bean.setSelect(false);
            }
            groupBeans.get(0).setSelect(true);
        }
        mAdapter = new DeviceGroupAdapter(getActivity(), R.layout.item_device_group_manage, groupBeans);
        listView.setAdapter(mAdapter);
        // Clearing every flag before setting the tapped row keeps exactly one group selected. The
        // flags live on the caller's bean objects, so the selection also shows in the caller's
        // list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择设备组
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
        switch (v.getId()){
            case R.id.iv_group_select: // 选择设备组
                hideKeyboard(edtGroupName);
                llSelectGroup.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel: // 取消设备信息编辑
                hideKeyboard(edtGroupName);
                dismiss();
                break;
            case R.id.btn_confirm: // 确认添加设备
                // The add action runs only when Utils.isButtonQuickClick returns true for the
                // current time.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())){
                    hideKeyboard(edtGroupName);
                    onAddDeviceConfirm();
                }
                break;
            case R.id.tv_cancel: // 取消选择设备组
                llSelectGroup.setVisibility(View.GONE);
                break;
            case R.id.tv_confirm: // 确认选择设备组
                llSelectGroup.setVisibility(View.GONE);
                onSelectGroupConfirm();
                break;
            case R.id.iv_sqr:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())){
                    hideKeyboard(edtGroupName);
                    onSelectZxing();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Packs the trimmed current entries and the current mGid into a bean without any validation,
     * so the id may still be -1 or carried over from a prefill.
     */
    private void onSelectZxing(){
        String groupName = edtGroupName.getText().toString().trim();
        String imei = edtImei.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        AddDeviceBean bean = new AddDeviceBean();
        bean.setmGid(mGid);
        bean.setmGname(groupName);
        bean.setmImei(imei);
        bean.setmPassword(password);
        if (groupChange != null) {
            groupChange.onSelectZxing(bean);
        }
        dismiss();
    }

    /**
     * Copies the name of the first selected group into the text field; if nothing is flagged, the
     * field is cleared.
     */
    private void onSelectGroupConfirm() {
        String gName = "";
        for (DeviceManageAllBean bean : groupBeans) {
            if (bean.isSelect()) {
                gName = bean.getGroupName();
                break;
            }
        }
        edtGroupName.setText(gName);
    }

    /**
     * Checks the group name, IMEI and password in that order, then checks that the password equals
     * the string stored under login_password in SPUtils. The first failure shows a toast and
     * returns with the dialog still open.
     */
    private void onAddDeviceConfirm() {
        // Only the IMEI is trimmed, so the group name and password are compared exactly as typed.
        String groupName = edtGroupName.getText().toString();
        String imei = edtImei.getText().toString().trim();
        String password = edtPassword.getText().toString();
        if(TextUtils.isEmpty(groupName)) {
            ToastUtil.show(getString(R.string.txt_choice_group));
            return;
        }
        if(TextUtils.isEmpty(imei)) {
            ToastUtil.show(getString(R.string.txt_scan_imei));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.txt_edit_device_password));
            return;
        }
        if (!password.equals(SPUtils.getInstance().getString("login_password"))) {
            ToastUtil.show(getString(R.string.txt_password_error));
            return;
        }
        // Exact, case-sensitive name match: typing an existing group's name picks up its id, while
        // any other text is treated as a new group, and no id is written to the bean.
        boolean isNewGroup = true;
        for (DeviceManageAllBean bean : groupBeans) {
            if (groupName.equals(bean.getGroupName())) {
                mGid = bean.getGroupId();
                isNewGroup = false;
                break;
            }
        }
        AddDeviceBean bean = new AddDeviceBean();
        if (!isNewGroup) {
            bean.setmGid(mGid);
        }
        bean.setmGname(groupName);
        bean.setmImei(imei);
        bean.setmPassword(password);
        bean.setNewGroup(isNewGroup);
        if(groupChange != null) {
            groupChange.onConfirm(bean);
        }
        dismiss();
    }
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * An instance that is already added is dismissed first; the new arguments then replace the old
     * ones before the dialog shows under the AddDeviceDialog tag.
     */
    public void show(FragmentManager manager, List<DeviceManageAllBean> group, AddDeviceBean bean, onDeviceGroupChange change){
        if(isAdded()) {
            dismiss();
        }
        groupBeans = group;
        mBean = bean;
        groupChange = change;
        super.show(manager, "AddDeviceDialog");
    }
    /**
     * onSelectZxing receives the raw entries from the scan icon, while onConfirm receives a
     * validated bean with its new-group flag set.
     */
    public interface onDeviceGroupChange{
		void onSelectZxing(AddDeviceBean bean);
        void onConfirm(AddDeviceBean bean);
    }
}
