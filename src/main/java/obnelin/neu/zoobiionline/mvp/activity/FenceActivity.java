/*
 * Lists the electronic fences of the current device and lets the user select one, open it for
 * viewing or editing, delete it, or create a new one. initData reads the map type, device location
 * and IMEI, then asks the presenter for the list. The presenter answers through
 * getFenceListSuccess, submitDeleteSuccess or errorResponse with protobuf bytes or an error text.
 * mPosition is the shared selection index used by row taps, the modify launch and deletion. Create
 * and modify screens both use request code INTENT_ADD, so a RESULT_OK return from either reloads
 * the list.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.FenceAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.mvp.bean.FenceBean;
import obnelin.neu.zoobiionline.mvp.bean.FenceDataBean;
import obnelin.neu.zoobiionline.mvp.bean.FencePutBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.FencePresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.FencePresenter;
import obnelin.neu.zoobiionline.mvp.view.IFenceView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;

public class FenceActivity extends BaseRxActivity<FencePresenter> implements IFenceView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_function)
    LinearLayout llFunction;
    @BindView(R.id.btn_query_fence)
    Button btnQueryFence;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.btn_create_fence)
    Button btnCreateFence;
    private FenceAdapter mAdapter;
    /**
     * Chooses the editor screen: 0 opens FenceCreateBaiduActivity, 1 FenceCreateAmapActivity, 2
     * FenceCreateGoogleActivity; any other value makes the create and modify buttons do nothing.
     */
    private int mMapType = 0;
    private List<FenceBean> listBeans;
    private DeviceLocationInfoBean infoBean;
    private static final int INTENT_ADD = 10;
    private Gson gson;
    /**
     * Index into listBeans of the selected fence; it is reset to 0 after each successful load or
     * delete when the list is not empty.
     */
    private int mPosition=0;
    private String mImei;
    /**
     * Fence ids sent with a delete request; submitDeleteConfirm refills it with exactly one id
     * before each confirmation.
     */
    private List<Long> mFidList ;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_fence;
    }

    @Override
    protected FencePresenter createPresenter() {
        return new FencePresenterFactory(FenceActivity.this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.function_name_7);
    }

    @Override
    protected void initData() {
        listBeans = new ArrayList<>();
        mFidList = new ArrayList<>();
        // With no stored "login_type" the default 0 selects FenceCreateBaiduActivity.
        mMapType= SPUtils.getInstance().getInt("login_type", 0);
        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        gson=new Gson();
        mImei=AccountUtils.getDeviceImei();
        recyclerView.setLayoutManager(new LinearLayoutManager(FenceActivity.this));
        View statusView = LayoutInflater.from(FenceActivity.this).inflate(R.layout.layout_status, recyclerView, false);
        TextView tvPrompt = statusView.findViewById(R.id.txt_wrong_status);
        tvPrompt.setText(getString(R.string.txt_fence_no_data));
        mAdapter = new FenceAdapter(R.layout.item_fence, listBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(statusView);
        // A tap on a row's child view makes that row the only selected fence: every flag is
        // cleared, the tapped one is set, and all rows are redrawn.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mPosition=position;
                for (FenceBean bean:listBeans){
                    bean.setSelect(false);
                }
                listBeans.get(position).setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        // The function bar stays hidden until a successful load calls onShowFunctionUI.
        llFunction.setVisibility(View.GONE);
        getFenceList();
    }

    /**
     * 查電子圍欄
     * */
    private void getFenceList(){
        // Without a network only a toast is shown; no progress dialog is opened, so no callback is
        // needed to dismiss one.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        // The result arrives in getFenceListSuccess or errorResponse, and both dismiss the
        // progress dialog.
        getPresenter().getFenceList(mImei);
    }

    /**
     * 刪除電子圍欄
     * */
    private void submitDelete(){
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().submitDelete(mImei,mFidList);
    }

    /**
     * 刪除電子圍欄提示
     * */
    private void submitDeleteConfirm(){
        // Requires a non-empty list and an in-range selection, e.g. two fences with mPosition 1
        // passes, while an empty list only shows the select-a-fence toast.
        if (listBeans.size()>0&&mPosition<listBeans.size()){
            mFidList.clear();
            mFidList.add(listBeans.get(mPosition).getFid());
        }else {
            ToastUtils.showShort(getString(R.string.txt_select_fence));
            return;
        }
        AlertBean tmpBean = new AlertBean();
        tmpBean.setTitle(getString(R.string.txt_tip));
        tmpBean.setAlert(getString(R.string.txt_fence_delete_hint));
        tmpBean.setType(0);
        AlertAppDialog alertDialog = new AlertAppDialog();
        // The request is sent only on confirm; cancel does nothing, and the id left in mFidList is
        // cleared on the next attempt.
        alertDialog.show(getSupportFragmentManager(), tmpBean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                submitDelete();
            }
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 顯示添加圍欄按鈕
     * */
    private void onShowFunctionUI (){
        // The bar appears once there is at least one fence, and the create button only while there
        // are fewer than three, e.g. three fences hide it.
        if (listBeans.size() > 0 ) {
            llFunction.setVisibility(View.VISIBLE);
        } else {
            llFunction.setVisibility(View.GONE);
        }
        if (listBeans.size() < 3) {
            btnCreateFence.setVisibility(View.VISIBLE);
        } else {
            btnCreateFence.setVisibility(View.GONE);
        }
    }
    @OnClick({R.id.btn_query_fence, R.id.btn_delete, R.id.btn_create_fence})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_query_fence:
                // Clicks for which Utils.isButtonQuickClick returns false are dropped; the same
                // check guards all three buttons.
                if (!Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    break;
                }
                onIntentFenceModify();
                break;
            case R.id.btn_delete:
                if (!Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    break;
                }
                submitDeleteConfirm();
                break;
            case R.id.btn_create_fence:
                if (!Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    break;
                }
                onCreateFence();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for INTENT_ADD reloads; a cancelled editor leaves the current list and
        // selection as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INTENT_ADD:
                    getFenceList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 新增加電子圍欄
     * */
    private void onCreateFence() {
        // A longitude or latitude equal to the string "0" counts as no device location and blocks
        // creation; other zero spellings such as "0.0" pass this check.
        if (infoBean.getLon().equals("0")||infoBean.getLat().equals("0")){
            ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
            return;
        }
        Intent intent = new Intent();
        // Unlike onIntentFenceModify, no "bean" extra is attached, so the editor is opened for a
        // new fence.
        switch (mMapType) {
            case 0:
                intent.setClass(FenceActivity.this, FenceCreateBaiduActivity.class);
                startActivityForResult(intent, INTENT_ADD);
                break;
            case 1:
                intent.setClass(FenceActivity.this, FenceCreateAmapActivity.class);
                startActivityForResult(intent, INTENT_ADD);
                break;
            case 2:
                intent.setClass(FenceActivity.this, FenceCreateGoogleActivity.class);
                startActivityForResult(intent, INTENT_ADD);
                break;
        }
    }

    /**
     * 查詢/修改
     * */
    private void onIntentFenceModify() {
        // Reads the selected fence; its fencedata JSON is parsed into FenceDataBean to supply lon,
        // lat, radius and city, while the raw JSON is also passed on unchanged.
        FenceBean tempFenceBean = listBeans.get(mPosition);
        FenceDataBean tempDataBean = gson.fromJson(tempFenceBean.getFencedata(), FenceDataBean.class);
        FencePutBean fencePutBean = new FencePutBean();
        fencePutBean.setAlarm(tempFenceBean.getAlarmType());
        fencePutBean.setFid(tempFenceBean.getFid());
        fencePutBean.setName(tempFenceBean.getName());
        fencePutBean.setType(tempFenceBean.getType());
        fencePutBean.setFencedata(tempFenceBean.getFencedata());
        fencePutBean.setLon(tempDataBean.getLon());
        fencePutBean.setLat(tempDataBean.getLat());
        fencePutBean.setRadius(tempDataBean.getRadius());
        fencePutBean.setCity(tempDataBean.getCity());
        Intent intent = new Intent();
        switch (mMapType) {
            case 0:
                intent.setClass(FenceActivity.this, FenceCreateBaiduActivity.class);
                intent.putExtra("bean", fencePutBean);
                startActivityForResult(intent, INTENT_ADD);
                break;
            case 1:
                intent.setClass(FenceActivity.this, FenceCreateAmapActivity.class);
                intent.putExtra("bean", fencePutBean);
                startActivityForResult(intent, INTENT_ADD);
                break;
            case 2:
                // Fences of type 1 are not opened in the Google screen; a toast is shown instead
                // and no activity starts.
                if (fencePutBean.getType()==1){
                    ToastUtils.showShort(getString(R.string.txt_fence_city_for_google_error));
                    break;
                }
                intent.setClass(FenceActivity.this, FenceCreateGoogleActivity.class);
                intent.putExtra("bean", fencePutBean);
                startActivityForResult(intent, INTENT_ADD);
                break;
        }
    }

    @Override
    public void getFenceListSuccess(byte[] bytes) {
        dismissProgressDialog();
        ProtoTwo.GetFenceResponse response;
        try {
            response = ProtoTwo.GetFenceResponse.parseFrom(bytes);
            LogUtil.e("getFenceListSuccess= " + response.toString());
            // Code 0 means success; any other code is turned into a message by ErrorValue and the
            // list is left as it was.
            if (response.getCode().getNumber() == 0) {
                // The list is replaced, not appended to; each FenceInfo is copied into a
                // FenceBean, with its switch value stored as the alarm type.
                listBeans.clear();
                ProtoTwo.FenceInfo tempFenceInfo;
                FenceBean tempFenceBean;
                for (int i = 0; i < response.getInfoCount(); i++) {
                    tempFenceInfo = response.getInfo(i);
                    tempFenceBean = new FenceBean();
                    tempFenceBean.setAlarmType(tempFenceInfo.getSwitch());
                    tempFenceBean.setFid(tempFenceInfo.getFid());
                    tempFenceBean.setName(tempFenceInfo.getName());
                    tempFenceBean.setType(tempFenceInfo.getType());
                    tempFenceBean.setFencedata(tempFenceInfo.getFencedata());
                    listBeans.add(tempFenceBean);
                }
                // Auto-selecting the first fence keeps mPosition valid for the modify and delete
                // buttons after every load.
                if (listBeans.size()>0){
                    mPosition=0;
                    listBeans.get(mPosition).setSelect(true);
                }
                mAdapter.notifyDataSetChanged();
                onShowFunctionUI();
            }else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void errorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    @Override
    public void submitDeleteSuccess(byte[] bytes) {
        dismissProgressDialog();
        ProtoOne.Response response;
        try {
            response=ProtoOne.Response.parseFrom(bytes);
            LogUtil.e("submitDeleteSuccess= " +response.toString());
            if (response.getCode().getNumber()==0){
                ToastUtils.showShort(getString(R.string.txt_delete_success));
                // Removes the row at mPosition, the same index whose fid submitDeleteConfirm put
                // into mFidList, so it relies on the list not changing between confirmation and
                // response.
                listBeans.remove(mPosition);
                // Selection moves back to the first fence, e.g. deleting the second of three
                // leaves two with the first selected, and onShowFunctionUI then shows the create
                // button again because fewer than three remain.
                if (listBeans.size()>0){
                    mPosition=0;
                    listBeans.get(mPosition).setSelect(true);
                }
                mAdapter.notifyDataSetChanged();
                onShowFunctionUI();
            }else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
