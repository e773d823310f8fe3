/*
 * Shows the account's devices as group header rows with expandable device rows, filtered by a
 * status tab, with a search box and add, transfer and delete actions. onAddDeviceData turns the
 * group list cached on MyApplication into deviceBeans, groupBeans and per-group counts. Each later
 * redraw rebuilds indexBeans, the flat list the adapter renders, from those lists plus mState.
 * Changes are sent through the presenter, and its success callbacks chain into getDownAccountNext,
 * then getDeviceListData, then onAddDeviceData to reload. Picking a device, or leaving after a
 * change, returns a result Intent carrying a type code.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.adapter.DeviceManageAdapter;
import obnelin.neu.zoobiionline.mvp.adapter.DeviceSearchAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AddDeviceBean;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceIndexBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceManageAllBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceManageInfoBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.DeviceListPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.DeviceListPresenter;
import obnelin.neu.zoobiionline.mvp.view.IDeviceListView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.multiitemview.MultiItemTypeSupport;
import obnelin.neu.zoobiionline.weiget.AddDeviceDialog;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.AlertToRechargePlatformDialog;
import obnelin.neu.zoobiionline.weiget.DeviceDeleteDialog;
import obnelin.neu.zoobiionline.weiget.DeviceGroupTransferDialog;
import obnelin.neu.zoobiionline.weiget.DeviceManagePopupwindow;
import obnelin.neu.zoobiionline.weiget.GroupDeleteDialog;

/**
 * Serves both as the view for DeviceListPresenter, receiving the raw response bytes in the
 * *Success callbacks, and as the listener for group and device row events raised by
 * DeviceManageAdapter.
 */
public class DeviceListActivity extends BaseRxActivity<DeviceListPresenter> implements IDeviceListView, DeviceManageAdapter.onDeviceManageChange {


    @BindView(R.id.img_back_title)
    ImageView imgBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_online)
    TextView tvOnline;
    @BindView(R.id.tv_offline)
    TextView tvOffline;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.recyclerView_search)
    RecyclerView recyclerViewSearch;
    @BindView(R.id.tv_search_cancel)
    TextView tvSearchCancel;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_search_layout)
    LinearLayout llSearchLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn_add_device)
    Button btnAddDevice;
    @BindView(R.id.lp_root)
    RelativeLayout lpRoot;
    /**
     * Request code that onActivityResult matches to resume the add-device dialog with the scanned
     * IMEI.
     */
    private static final int INTENT_SCAN_QR = 10;  //扫一扫二维码
    private DeviceManageAdapter mAdapter;
    /**
     * Flat list of every device from the latest device-list response; it is refilled in place and
     * handed to MyApplication.
     */
    private List<ProtoOne.DeviceInfo> deviceInfoList;
    /**
     * One entry per group holding the header's open and all-selected flags; these flags survive
     * each rebuild of indexBeans, which copies them into fresh header rows.
     */
    private List<DeviceManageAllBean> groupBeans;
    /**
     * Rows shown by mAdapter: each group header (TYPE_GROUP) is followed by its device rows
     * (TYPE_DEVICE) only while that group is open. Device rows wrap the same DeviceManageInfoBean
     * objects held in deviceBeans, so a select flag set through one list is seen through the
     * other.
     */
    private List<DeviceIndexBean> indexBeans;
    /**
     * Every device in every group, regardless of the status filter; it is the source for search,
     * selection state and the IMEI lists sent for delete and transfer.
     */
    private List<DeviceManageInfoBean> deviceBeans;
    /**
     * Search results; cleared and refilled on each text change, so positions only stay valid until
     * the next keystroke.
     */
    private List<DeviceManageInfoBean> searchBeans;
    private DeviceSearchAdapter searchAdapter;
    /**
     * Group id to the number of its devices that match the current filter. onAddDeviceData and
     * setDataForCheckDeviceState write it, and the header counts read it back when a group is
     * opened or a selection changes.
     */
    private HashMap<Long, Integer> groupNumber;
    /**
     * The per-group filters match states 0, 1 and 2 exactly, while the header counters in
     * onAddDeviceData tally any state other than 0 or 1 as sleeping.
     */
    private int mState = 3;  //0离线，1在线，2休眠，3全部
    /**
     * IMEI-plus-group builders sent with delete and transfer requests. The success callbacks read
     * its size for their messages, so it has to hold the same entries until the response arrives.
     */
    private List<ProtoOne.GroupDevice.Builder> mImeis;
    /**
     * Scratch result of onDeviceSelect: whether every device of the touched group is now selected.
     */
    private boolean isAllSelect = false;
    /**
     * Filled by getDownAccountNextSuccess and sent by getDeviceForAccountLogin to fetch the device
     * list.
     */
    private List<Long> groupIds;  //登录后下载的组ID
    private DeviceManagePopupwindow mPopupwindow;
    /**
     * Ids, as strings, of fully selected groups to delete; onDeleteDevice never puts
     * defaultGroupId in it.
     */
    private List<String> deleteGroupId;
    /**
     * Set to 1 when groups are selected, then replaced by the type the group-delete dialog
     * returns; submitDeviceDeleteSuccess runs submitGroupDelete for any value other than 0.
     */
    private int deleteType = 0;  //0删除设备，1删除组
    private List<DeviceManageAllBean> groupTransferBeans;  //剔除全部的组列表，用于设备转移
    /**
     * Set true after any successful add, transfer, delete or group creation. Once true, picking a
     * device returns type 1 instead of 0 and leaving returns a type 2 result.
     */
    private boolean isTransferOperation = false;
    /**
     * Both family ids are set from the same account value in initData and nothing here reassigns
     * them; getDownAccountNextSuccess compares them to choose which account's groups to fetch.
     */
    private long mLoginFamilyId;
    private long mGetDataFamilyId;
    /**
     * Group-delete flag sent with submitGroupDelete; it is not changed in this class.
     */
    private int mGroupFlag = 1;
    /**
     * The four header counters are reset and recounted in onAddDeviceData only; a filter change
     * does not touch them.
     */
    private int deviceAllNumber = 0;  //全部
    private int deviceOnLineNumber = 0;  //在线
    private int deviceSpeedNumber = 0;  //休眠
    private int deviceOffLineNumber = 0;  //离线
    /**
     * Scratch counter that each group loop resets to 0 before counting; its value only means
     * something inside the loop that last set it.
     */
    private int deviceNumber = 0;  //各个组
    /**
     * Add-device dialog state. It is kept across the QR scan so the reopened dialog keeps what was
     * entered, and reset to null on a fresh Add tap so the dialog opens blank.
     */
    private AddDeviceBean mBean;
    /**
     * Group flag sent with submitAddGroup; it stays 0 here.
     */
    private int addGroupFlag = 0;
    /**
     * Taken from the first cached group, then replaced by a group carrying the default name if one
     * exists. A value of 0 means no group has been seen, which sets isFirstAddGroup.
     */
    private long defaultGroupId = 0;   //默认分组ID
    private boolean isDefaultGroup = false;  //判断是否选择了默认分组
    private boolean isFirstAddGroup = false;  //用户是否第一次添加组，针对没有组的用户
    /**
     * Held so incrementAlert reuses one dialog instance and can check whether it is already
     * showing.
     */
    private AlertToRechargePlatformDialog alertToRechargePlatformDialog;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_device_list;
    }

    @Override
    protected DeviceListPresenter createPresenter() {
        return new DeviceListPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout has its own title bar (back icon, title and right-hand text), so the base
        // class's toolbar and bar are hidden.
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void initData() {
        txtTitle.setText(getString(R.string.txt_device_list));
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(getString(R.string.txt_operation));
        deviceInfoList = new ArrayList<>();
        groupBeans = new ArrayList<>();
        indexBeans = new ArrayList<>();
        deviceBeans = new ArrayList<>();
        groupNumber = new HashMap<>();
        mImeis = new ArrayList<>();
        searchBeans = new ArrayList<>();
        groupIds = new ArrayList<>();
        deleteGroupId = new ArrayList<>();
        groupTransferBeans = new ArrayList<>();

        // Long.parseLong throws NumberFormatException if the stored family id is empty or not
        // numeric.
        mLoginFamilyId = Long.parseLong(AccountUtils.getFamilyid());
        mGetDataFamilyId = mLoginFamilyId;
        SPUtils.getInstance().put("activity_status", false);
        // The adapter keeps a reference to indexBeans; the list is always cleared and refilled in
        // place rather than reassigned, so notifyDataSetChanged is enough to redraw.
        mAdapter = new DeviceManageAdapter(this, indexBeans, new DeviceManageMultiItemTypeSupport());
        listView.setAdapter(mAdapter);
        mAdapter.setDeviceManageChange(this);
        // Wires the search box and its result list before the first data load.
        onSearchDeviceData();
        // First fill comes from the group list already cached on MyApplication, with no network
        // request.
        onAddDeviceData();
    }

    private void onSearchDeviceData() {
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new DeviceSearchAdapter(R.layout.item_device_search, searchBeans);
        recyclerViewSearch.setAdapter(searchAdapter);
        //搜索
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Name and IMEI matches are case sensitive, while the device type is compared in
                // upper case. Example: keyword "xy" misses a device named "XY-1" by name and IMEI,
                // but still matches a device whose type is "XY".
                String keyword = s.toString();
                searchBeans.clear();
                // An empty keyword leaves the result list empty rather than showing every device.
                if (!TextUtils.isEmpty(keyword)) {
                    for (DeviceManageInfoBean bean : deviceBeans) {
                        // The else-if chain adds each device at most once even when several fields
                        // match.
                        if (bean.getDeviceName().contains(keyword)) {
                            searchBeans.add(bean);
                        } else if (bean.getImei().contains(keyword)) {
                            searchBeans.add(bean);
                        } else if (bean.getDeviceType().toUpperCase().contains(keyword.toUpperCase())) {
                            searchBeans.add(bean);
                        }
                    }
                }
                searchAdapter.notifyDataSetChanged();
            }
        });
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A search hit takes the same path as tapping a device row: location and expiry
                // checks, then returning its IMEI.
                onGetDeviceInfo(searchBeans.get(position).getClient(), searchBeans.get(position).getDeviceExpired(), searchBeans.get(position).getImei(), searchBeans.get(position).getLocInfo());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void onAddDeviceData() {
        // Everything derived is cleared first because this runs again after each reload from
        // getDeviceListDataSuccess.
        groupBeans.clear();
        indexBeans.clear();
        deviceBeans.clear();
        groupNumber.clear();
        deviceAllNumber = 0;
        deviceOnLineNumber = 0;
        deviceSpeedNumber = 0;
        deviceOffLineNumber = 0;
        // With no cached list, all lists stay empty, every count is 0 and defaultGroupId keeps its
        // earlier value.
        if (MyApplication.getInstance().getGroupCarList() != null) {
            for (int i = 0; i < MyApplication.getInstance().getGroupCarList().size(); i++) {   //组
                ProtoOne.GroupDeviceInfo groupDevInfo = MyApplication.getInstance().getGroupCarList().get(i);
                // The first group is the fallback default group when none carries the default
                // name.
                if (i == 0) {
                    defaultGroupId = groupDevInfo.getGroupid();
                }
                deviceNumber = 0;
                for (int h = 0; h < groupDevInfo.getDataList().size(); h++) {  //设备
                    ProtoOne.DeviceInfo devInfo = groupDevInfo.getDataList().get(h);
                    DeviceManageInfoBean devBean = new DeviceManageInfoBean();
                    devBean.setImei(devInfo.getImei());
                    devBean.setDeviceName(devInfo.getNumber());
                    devBean.setGroupId(devInfo.getGroupid());
                    devBean.setLocInfo(devInfo.getLocInfo());
                    devBean.setDeviceType(devInfo.getDevType());
                    devBean.setState(devInfo.getState());
                    devBean.setClient(devInfo.getClient());
                    devBean.setDeviceExpired(devInfo.getEndsimtime());
                    deviceBeans.add(devBean);
                    // Per-group count under the current filter; mState 3 is not counted here but
                    // overwritten with the full size after the loop.
                    switch (mState) {
                        case 0:
                            if (devInfo.getState() == 0) {
                                deviceNumber += 1;
                            }
                            break;
                        case 1:
                            if (devInfo.getState() == 1) {
                                deviceNumber += 1;
                            }
                            break;
                        case 2:
                            if (devInfo.getState() == 2) {
                                deviceNumber += 1;
                            }
                            break;
                    }
                    //设备数量统计
                    if (devInfo.getState() == 0) {
                        deviceOffLineNumber += 1;
                    } else if (devInfo.getState() == 1) {
                        deviceOnLineNumber += 1;
                    } else {
                        deviceSpeedNumber += 1;
                    }
                }
                // Example: a group with devices in states 0, 1, 1 gets 2 under filter 1, 1 under
                // filter 0 and 3 under filter 3.
                if (mState == 3) {
                    deviceNumber = groupDevInfo.getDataList().size();
                }
                // A group whose name equals the literal default label overrides the first-group
                // choice, whatever its position.
                if (groupDevInfo.getGroupname().equals("默认分组")){
                    defaultGroupId = groupDevInfo.getGroupid();
                }
                // Only header rows are added, with open and select flags at their defaults, so
                // every group starts collapsed and unselected after a reload.
                DeviceIndexBean groupBean = new DeviceIndexBean();
                groupBean.setGroupName(groupDevInfo.getGroupname());
                groupBean.setGroupId(groupDevInfo.getGroupid());
                groupBean.setDevTotalNumber(deviceNumber);
                groupBean.setType(DeviceManageMultiItemTypeSupport.TYPE_GROUP);
                indexBeans.add(groupBean);
                groupNumber.put(groupDevInfo.getGroupid(), deviceNumber);

                DeviceManageAllBean group = new DeviceManageAllBean();
                group.setGroupName(groupDevInfo.getGroupname());
                group.setGroupId(groupDevInfo.getGroupid());
                groupBeans.add(group);
            }
        }
        // Example: an account with no groups leaves defaultGroupId at 0, so the next add first
        // creates a group and then puts the device into it.
        if (defaultGroupId == 0){
            isFirstAddGroup = true;
        }else {
            isFirstAddGroup = false;
        }
        // The All count is the size of deviceBeans, which also includes devices with states
        // outside 0 to 2.
        deviceAllNumber = deviceBeans.size();
        tvAll.setText(getString(R.string.txt_all) + "：" + deviceAllNumber);
        tvOnline.setText(getString(R.string.txt_online) + "：" + deviceOnLineNumber);
        tvSpeed.setText(getString(R.string.txt_sleep) + "：" + deviceSpeedNumber);
        tvOffline.setText(getString(R.string.txt_offline) + "：" + deviceOffLineNumber);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.img_back_title, R.id.tv_all, R.id.tv_online, R.id.tv_speed, R.id.tv_offline, R.id.txt_right, R.id.ll_search, R.id.tv_search_cancel, R.id.btn_add_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back_title:

                // The result has to be set before finish so the caller receives it.
                onOperationDevice();
                finish();
                break;
            case R.id.tv_all:
                // The codes passed match the mState values: 3 all, 1 online, 2 sleeping, 0
                // offline.
                onCheckDeviceStateUI(3);
                break;
            case R.id.tv_online:
                onCheckDeviceStateUI(1);
                break;
            case R.id.tv_speed:
                onCheckDeviceStateUI(2);
                break;
            case R.id.tv_offline:
                onCheckDeviceStateUI(0);
                break;
            case R.id.txt_right:
                onSelectOperation();
                break;
            case R.id.tv_search_cancel:
                llSearchLayout.setVisibility(View.GONE);
                // Clearing the text runs afterTextChanged, which empties the search results.
                edtSearch.setText("");
                break;
            case R.id.ll_search:
                llSearchLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_add_device:
                // The dialog opens only when Utils.isButtonQuickClick returns true for the current
                // time.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    // Clearing mBean makes the dialog open without values kept from an earlier
                    // attempt.
                    mBean = null;
                    onAddDevice();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_SCAN_QR:  //扫一扫结果返回后添加设备
                    // Assumes the scanner always returns a non-null Intent together with
                    // RESULT_OK.
                    String imei = data.getStringExtra("imei");
                    if (!TextUtils.isEmpty(imei)) {
                        // An empty scan result keeps whatever IMEI was already typed into mBean.
                        mBean.setmImei(imei);
                    }
                    // Reopens the add dialog with the saved mBean 200 ms later, posted through
                    // tvAll's message queue instead of being shown inside the result callback.
                    tvAll.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAddDevice();
                        }
                    }, 200);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGroupOpen(long groupId, boolean isOpen) {
        indexBeans.clear();
        for (DeviceManageAllBean allBean : groupBeans) {
            deviceNumber = 0;
            // A group missing from groupNumber shows 0, which also avoids unboxing a null Integer.
            if (groupNumber.get(allBean.getGroupId()) != null) {
                deviceNumber = groupNumber.get(allBean.getGroupId());
            }
            if (allBean.getGroupId() == groupId) {
                allBean.setAllOpen(isOpen);
                DeviceIndexBean groupBean = new DeviceIndexBean();
                groupBean.setGroupName(allBean.getGroupName());
                groupBean.setGroupId(allBean.getGroupId());
                groupBean.setAllSelect(allBean.isAllSelect());
                groupBean.setAllOpen(allBean.isAllOpen());
                groupBean.setDevTotalNumber(deviceNumber);
                groupBean.setType(DeviceManageMultiItemTypeSupport.TYPE_GROUP);
                indexBeans.add(groupBean);
                for (DeviceManageInfoBean bean : deviceBeans) {
                    // The open flag was just updated above, so collapsing a group drops its device
                    // rows here.
                    if (allBean.getGroupId() == bean.getGroupId() && allBean.isAllOpen()) {
                        // Only devices matching the current filter get rows; filter 3 adds every
                        // device of the group.
                        switch (mState) {
                            case 0:
                                if (bean.getState() == 0) {
                                    DeviceIndexBean devBean = new DeviceIndexBean();
                                    devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                    devBean.setInfoBean(bean);
                                    indexBeans.add(devBean);
                                }
                                break;
                            case 1:
                                if (bean.getState() == 1) {
                                    DeviceIndexBean devBean = new DeviceIndexBean();
                                    devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                    devBean.setInfoBean(bean);
                                    indexBeans.add(devBean);
                                }
                                break;
                            case 2:
                                if (bean.getState() == 2) {
                                    DeviceIndexBean devBean = new DeviceIndexBean();
                                    devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                    devBean.setInfoBean(bean);
                                    indexBeans.add(devBean);
                                }
                                break;
                            case 3:
                                DeviceIndexBean devBean = new DeviceIndexBean();
                                devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                devBean.setInfoBean(bean);
                                indexBeans.add(devBean);
                                break;
                        }
                    }
                }
            } else {
                DeviceIndexBean groupBean = new DeviceIndexBean();
                groupBean.setGroupName(allBean.getGroupName());
                groupBean.setGroupId(allBean.getGroupId());
                groupBean.setAllSelect(allBean.isAllSelect());
                groupBean.setAllOpen(allBean.isAllOpen());
                groupBean.setDevTotalNumber(deviceNumber);
                groupBean.setType(DeviceManageMultiItemTypeSupport.TYPE_GROUP);
                indexBeans.add(groupBean);
                for (DeviceManageInfoBean bean : deviceBeans) {
                    if (allBean.getGroupId() == bean.getGroupId() && allBean.isAllOpen()) {
                        switch (mState) {
                            case 0:
                                if (bean.getState() == 0) {
                                    DeviceIndexBean devBean = new DeviceIndexBean();
                                    devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                    devBean.setInfoBean(bean);
                                    indexBeans.add(devBean);
                                }
                                break;
                            case 1:
                                if (bean.getState() == 1) {
                                    DeviceIndexBean devBean = new DeviceIndexBean();
                                    devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                    devBean.setInfoBean(bean);
                                    indexBeans.add(devBean);
                                }
                                break;
                            case 2:
                                if (bean.getState() == 2) {
                                    DeviceIndexBean devBean = new DeviceIndexBean();
                                    devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                    devBean.setInfoBean(bean);
                                    indexBeans.add(devBean);
                                }
                                break;
                            case 3:
                                DeviceIndexBean devBean = new DeviceIndexBean();
                                devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                devBean.setInfoBean(bean);
                                indexBeans.add(devBean);
                                break;
                        }
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupSelect(long groupId, boolean isSelect, int position) {
        // Device rows share their beans with deviceBeans, so this marks the visible rows of the
        // group.
        for (DeviceIndexBean bean : indexBeans) {
            if (bean.getType() == DeviceManageMultiItemTypeSupport.TYPE_DEVICE) {
                if (bean.getInfoBean().getGroupId() == groupId) {
                    bean.getInfoBean().setSelect(isSelect);
                }
            }
        }
        // position must be the index of the tapped header within indexBeans.
        indexBeans.get(position).setAllSelect(isSelect);
        mAdapter.notifyDataSetChanged();
        // Storing the flag in groupBeans keeps it through later rebuilds of indexBeans.
        for (DeviceManageAllBean allBean : groupBeans) {
            if (allBean.getGroupId() == groupId) {
                allBean.setAllSelect(isSelect);
                break;
            }
        }
        // Devices that the filter hides or that sit in a collapsed group are selected too, so
        // delete and transfer include them.
        for (DeviceManageInfoBean bean : deviceBeans) {
            if (bean.getGroupId() == groupId) {
                bean.setSelect(isSelect);
            }
        }
    }

    @Override
    public void onDeviceSelect(long groupId, String imei, boolean isSelect, int position) {
        // Only the first device with this IMEI is toggled.
        for (DeviceManageInfoBean bean : deviceBeans) {
            if (bean.getImei().equals(imei)) {
                bean.setSelect(isSelect);
                break;
            }
        }
        // The all-selected check runs over every device of the group in deviceBeans, ignoring the
        // filter. Example: under the online filter, ticking the only visible device leaves the
        // header unticked if an offline device in the same group is still unselected.
        isAllSelect = true;
        for (DeviceManageInfoBean bean : deviceBeans) {
            if (bean.getGroupId() == groupId) {
                if (!bean.isSelect()) {
                    isAllSelect = false;
                    break;
                }
            }
        }
        for (DeviceManageAllBean allBean : groupBeans) {
            if (allBean.getGroupId() == groupId) {
                allBean.setAllSelect(isAllSelect);
                break;
            }
        }
        if (isAllSelect) {
            for (DeviceManageInfoBean bean : deviceBeans) {
                if (bean.getGroupId() == groupId) {
                    bean.setSelect(isAllSelect);
                }
            }
        }
        // Rebuilding from groupBeans keeps each group's open and selected state.
        setDataForGroupList();
    }

    @Override
    public void onGetDeviceInfo(int client, String deviceExpired,String imei,String locInfo) {
        // A device with no location string, or with a latitude or longitude of "0", is not
        // returned; only a short message is shown.
        if (TextUtils.isEmpty(locInfo)) {
            ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
            return;
        }
        DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(locInfo);
        if (bean.getLat().equals("0") || bean.getLon().equals("0")) {
            ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
            return;
        }
        long deviceExpiredTime = DateUtils.data_4(deviceExpired);
        long todayTime = DateUtils.data_4(DateUtils.getTodayDateTime_3());
        // Expiry is checked only when the date is not the all-zero placeholder and parses to a
        // positive value. Example: expiry time 100 and today 200 shows the recharge dialog and
        // keeps the screen open.
        if (!"0000-00-00".equals(deviceExpired) && deviceExpiredTime > 0 &&  todayTime > deviceExpiredTime) {
                incrementAlert(imei);
                return;
        }
        // Type 1 tells the caller that devices or groups were changed on this screen before the
        // pick; otherwise it is 0.
        int type = 0;
        if (isTransferOperation) {
            type = 1;
        }
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("imei", imei);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * @Description 添加设备
     */
    private void onAddDevice() {
        // The dialog gets the current groups and mBean, which is null for a fresh add or the saved
        // state after a scan.
        AddDeviceDialog dialog = new AddDeviceDialog();
        dialog.show(getSupportFragmentManager(), groupBeans, mBean, new AddDeviceDialog.onDeviceGroupChange() {
            @Override
            public void onSelectZxing(AddDeviceBean bean) {
                mBean = null;
                mBean = bean;
                onScanQrCode();
            }

            @Override
            public void onConfirm(AddDeviceBean bean) {
                mBean = null;
                mBean = bean;
                // Three paths: with no group yet, a group is created first and the device added to
                // it afterwards; a new group name adds the device to the default group first;
                // otherwise the device goes straight to the chosen group.
                if (isFirstAddGroup){
                    submitAddGroup(true);
                }else {
                    if (bean.isNewGroup()) {
                        // For a new group, submitAddDeviceSuccess then creates the group and
                        // submitAddGroupSuccess moves the device from the default group into it.
                        onAddDeviceConfirm(defaultGroupId);
                    } else {
                        onAddDeviceConfirm(bean.getmGid());
                    }
                }
            }
        });
    }


    private void onAddDeviceConfirm(long gid) {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        // Sends the IMEI held in mBean, so mBean must be set before this call.
        getPresenter().submitAddDevice(mBean.getmImei(), gid);
    }

    private void submitAddGroup(boolean isShow) {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // The call chained from submitAddDeviceSuccess passes false, so no progress dialog is
        // shown for that request.
        if (isShow){
            showProgressDialog();
        }
        // Uses the group name held in mBean along with addGroupFlag.
        getPresenter().submitAddGroup(mBean.getmGname(), addGroupFlag);
    }

    /**
     * @Description 扫一扫二维码
     */
    private void onScanQrCode() {
        Intent intent_qr = new Intent(this, ScanQrCodeActivity.class);
        // Passes type 1 to the scanner screen and expects the result under the "imei" extra.
        intent_qr.putExtra("type", 1);
        startActivityForResult(intent_qr, INTENT_SCAN_QR);
    }

    /**
     * @Description 操作（转移、删除）
     */
    private void onSelectOperation() {
        // A second tap on the menu text closes the open popup instead of opening another.
        if (mPopupwindow != null && mPopupwindow.isShowing()) {
            mPopupwindow.dismiss();
        } else {
            mPopupwindow = new DeviceManagePopupwindow(this);
            mPopupwindow.setManageMenuChange(new DeviceManagePopupwindow.onManageMenuChange() {
                @Override
                public void onMenuSelect(int id) {
                    // Menu id 0 transfers the selected devices and id 1 deletes them; the popup is
                    // dismissed after any id.
                    switch (id) {
                        case 0:
                            onTransferDevice();
                            break;
                        case 1:
                            onDeleteDevice();
                            break;
                    }
                    mPopupwindow.dismiss();
                }
            });
            mPopupwindow.showAsDropDown(lpRoot);
        }
    }

    /**
     * @Description 删除设备
     */
    private void onDeleteDevice() {
        // Both target lists are rebuilt from scratch on each delete.
        deleteGroupId.clear();
        mImeis.clear();
        isDefaultGroup = false;
        for (DeviceManageAllBean bean : groupBeans) {
            if (bean.isAllSelect()) {
                // The default group is only flagged, never sent for deletion.
                if (bean.getGroupId() == defaultGroupId){
                    isDefaultGroup = true;
                }else {
                    deleteGroupId.add(String.valueOf(bean.getGroupId()));
                }
            }
        }
        // Devices come from deviceBeans, so selecting a whole group also queues all of its
        // devices, including hidden ones.
        for (DeviceManageInfoBean bean : deviceBeans) {
            if (bean.isSelect()) {
                ProtoOne.GroupDevice.Builder device = ProtoOne.GroupDevice.newBuilder().addImei(bean.getImei()).setGroupid(bean.getGroupId());
                mImeis.add(device);
            }
        }

        // Nothing to delete: the message says the default group cannot be deleted if that was the
        // only selection, otherwise asks for a selection.
        if (mImeis.size() == 0 && deleteGroupId.size() == 0) {
            if (isDefaultGroup){
                ToastUtils.showShort(getString(R.string.txt_default_group_delete_hint));
            }else {
                ToastUtils.showShort(getString(R.string.txt_select_device));
            }
            return;
        }
        // With no groups, only devices are deleted (type 0); with groups, a group-specific dialog
        // chooses the type.
        if (deleteGroupId.size() == 0) {
            deleteType = 0;
            AlertBean bean = new AlertBean();
            bean.setTitle(getString(R.string.txt_delete_device));
            bean.setAlert(getString(R.string.txt_delete_device_hint));
            bean.setType(0);
            DeviceDeleteDialog dialog = new DeviceDeleteDialog();
            dialog.show(getSupportFragmentManager(), bean, new DeviceDeleteDialog.onDeleteDialogChange() {
                @Override
                public void onConfirm() {
                    submitDeviceDelete();
                }
            });
        } else {
            deleteType = 1;
            GroupDeleteDialog dialog = new GroupDeleteDialog();
            dialog.show(getSupportFragmentManager(), new GroupDeleteDialog.onGroupDeleteChange() {
                @Override
                public void onGroupDelete(int type) {
                    deleteType = type;
                    // Devices are deleted first; groups are deleted only from
                    // submitDeviceDeleteSuccess, after that request succeeds.
                    submitDeviceDelete();
                }
            });

        }
    }

    private void submitDeviceDelete() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().submitDeviceDelete(mImeis, 0);
    }

    private void submitGroupDelete() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        // The parent id is read from the account data cached on MyApplication, and the group ids
        // are sent as strings.
        getPresenter().submitGroupDelete(mGroupFlag, String.valueOf(MyApplication.getInstance().getDownAccount().getAccountInf().getAccountGroupId()), deleteGroupId);
    }

    /**
     * @Description 转移设备
     */
    private void onTransferDevice() {
        // The target list and IMEI list are rebuilt from the current selection on each transfer.
        groupTransferBeans.clear();
        mImeis.clear();
        for (DeviceManageInfoBean bean : deviceBeans) {
            if (bean.isSelect()) {
                ProtoOne.GroupDevice.Builder device = ProtoOne.GroupDevice.newBuilder().addImei(bean.getImei()).setGroupid(bean.getGroupId());
                mImeis.add(device);
            }
        }
        if (mImeis.size() == 0) {
            ToastUtils.showShort(getString(R.string.txt_select_device));
            return;
        }
        //删选数据，剔除全部组
        for (DeviceManageAllBean bean : groupBeans) {
            if (!bean.isAllSelect()) {
                groupTransferBeans.add(bean);
            }
        }
        DeviceGroupTransferDialog dialog = new DeviceGroupTransferDialog();
        dialog.show(getSupportFragmentManager(), groupTransferBeans, new DeviceGroupTransferDialog.onDeviceGroupChange() {
            @Override
            public void onGroupSelect(long groupId, String group_name) {
                // The dialog returns the target group's id and name, which are sent together with
                // mImeis.
                submitTransferDevice(groupId, group_name);
            }
        });

    }

    private void submitTransferDevice(long groupId, String group_name) {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().submitTransferDevice(mImeis, groupId, group_name);
    }

    /**
     * First step of each reload; its progress dialog stays up until getDeviceListDataSuccess or a
     * failure dismisses it.
     */
    private void getDownAccountNext() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().getDownAccountNext();
    }

    /**
     * Dismisses on a network failure because the progress dialog from getDownAccountNext is still
     * showing.
     */
    private void getDeviceForAccountLogin() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            dismissProgressDialog();
            return;
        }
        showProgressDialog();
        getPresenter().getDeviceListData(groupIds);
    }

    /**
     * A filter change clears every selection and collapses every group, so selections made under
     * one filter do not carry into another.
     */
    private void onCheckDeviceStateUI(int type) {
        mState = type;
        tvAll.setTextColor(getResources().getColor(R.color.color_666666));
        tvOnline.setTextColor(getResources().getColor(R.color.color_666666));
        tvOffline.setTextColor(getResources().getColor(R.color.color_666666));
        tvSpeed.setTextColor(getResources().getColor(R.color.color_666666));
        switch (mState) {
            case 0:
                tvOffline.setTextColor(getResources().getColor(R.color.color_00A7FF));
                break;
            case 1:
                tvOnline.setTextColor(getResources().getColor(R.color.color_00A7FF));
                break;
            case 2:
                tvSpeed.setTextColor(getResources().getColor(R.color.color_00A7FF));
                break;
            case 3:
                tvAll.setTextColor(getResources().getColor(R.color.color_00A7FF));
                break;
        }
        if (groupBeans.size() > 0) {
            for (DeviceManageAllBean bean : groupBeans) {
                bean.setAllSelect(false);
                bean.setAllOpen(false);
            }
        }
        if (deviceBeans.size() > 0) {
            for (DeviceManageInfoBean bean : deviceBeans) {
                bean.setSelect(false);
            }
        }
        setDataForCheckDeviceState();
    }

    /**
     * Recounts each group under the new filter and lists headers only, all collapsed.
     */
    private void setDataForCheckDeviceState() {
        indexBeans.clear();
        groupNumber.clear();
        for (int i = 0; i < groupBeans.size(); i++) {  //组
            DeviceManageAllBean group = groupBeans.get(i);
            deviceNumber = 0;
            for (DeviceManageInfoBean bean : deviceBeans) {
                if (bean.getGroupId() == group.getGroupId()) {
                    switch (mState) {
                        case 0:
                            if (bean.getState() == 0) {
                                deviceNumber += 1;
                            }
                            break;
                        case 1:
                            if (bean.getState() == 1) {
                                deviceNumber += 1;
                            }
                            break;
                        case 2:
                            if (bean.getState() == 2) {
                                deviceNumber += 1;
                            }
                            break;
                        case 3:
                            deviceNumber += 1;
                            break;
                    }
                }
            }
            DeviceIndexBean groupBean = new DeviceIndexBean();
            groupBean.setGroupName(group.getGroupName());
            groupBean.setGroupId(group.getGroupId());
            groupBean.setDevTotalNumber(deviceNumber);
            groupBean.setType(DeviceManageMultiItemTypeSupport.TYPE_GROUP);
            indexBeans.add(groupBean);
            groupNumber.put(group.getGroupId(), deviceNumber);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Type 2 is sent without an IMEI and only after a change; otherwise no result is set and the
     * Activity's default cancelled result applies.
     */
    private void onOperationDevice(){
        int type = 2;
        if (isTransferOperation) {
            Intent intent = new Intent();
            intent.putExtra("type", type);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the Activity.
        onOperationDevice();
        super.onBackPressed();
    }

    /**
     * Rebuilds rows from groupBeans, keeping each group's open and selected flags and the counts
     * stored in groupNumber.
     */
    private void setDataForGroupList() {
        indexBeans.clear();
        for (DeviceManageAllBean allBean : groupBeans) {
            deviceNumber = 0;
            if (groupNumber.get(allBean.getGroupId()) != null) {
                deviceNumber = groupNumber.get(allBean.getGroupId());
            }
            DeviceIndexBean groupBean = new DeviceIndexBean();
            groupBean.setGroupName(allBean.getGroupName());
            groupBean.setGroupId(allBean.getGroupId());
            groupBean.setAllSelect(allBean.isAllSelect());
            groupBean.setAllOpen(allBean.isAllOpen());
            groupBean.setDevTotalNumber(deviceNumber);
            groupBean.setType(DeviceManageMultiItemTypeSupport.TYPE_GROUP);
            indexBeans.add(groupBean);
            for (DeviceManageInfoBean bean : deviceBeans) {
                if (allBean.getGroupId() == bean.getGroupId() && allBean.isAllOpen()) {
                    switch (mState) {
                        case 0:
                            if (bean.getState() == 0) {
                                DeviceIndexBean devBean = new DeviceIndexBean();
                                devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                devBean.setInfoBean(bean);
                                indexBeans.add(devBean);
                            }
                            break;
                        case 1:
                            if (bean.getState() == 1) {
                                DeviceIndexBean devBean = new DeviceIndexBean();
                                devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                devBean.setInfoBean(bean);
                                indexBeans.add(devBean);
                            }
                            break;
                        case 2:
                            if (bean.getState() == 2) {
                                DeviceIndexBean devBean = new DeviceIndexBean();
                                devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                                devBean.setInfoBean(bean);
                                indexBeans.add(devBean);
                            }
                            break;
                        case 3:
                            DeviceIndexBean devBean = new DeviceIndexBean();
                            devBean.setType(DeviceManageMultiItemTypeSupport.TYPE_DEVICE);
                            devBean.setInfoBean(bean);
                            indexBeans.add(devBean);
                            break;
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void submitTransferDeviceSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            // Parse failures are only printed; the progress dialog was already dismissed above.
            ProtoTwo.MoveDeviceResponse response = ProtoTwo.MoveDeviceResponse.parseFrom(data);
            LogUtil.e("submitTransferDeviceSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                // The response lists the IMEIs that were not moved. Example: 5 selected and 2
                // returned gives 3, which is shown as a partial result; 0 returned shows the plain
                // success message.
                int number = mImeis.size() - response.getImeiCount();  //返回的是未实现移动的imei列表
                if (number == mImeis.size()) {    //成功
                    ToastUtils.showShort(getString(R.string.txt_operation_success));
                } else {  //部分成功
                    ToastUtils.showShort(getString(R.string.txt_transfer_device_number) + number + getString(R.string.txt_delete_device_number_2));
                }
                isTransferOperation = true;
                // Any successful transfer, full or partial, triggers a reload.
                getDownAccountNext();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(int state, String error) {
        // Shared failure path for every request: the progress dialog closes and the error text is
        // shown as is.
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    @Override
    public void getDownAccountNextSuccess(byte[] data) {
        try {
            // On success the progress dialog is left up because the device-list request follows
            // right away.
            ProtoOne.GetAccountListResponse downAccount = ProtoOne.GetAccountListResponse.parseFrom(data);
            LogUtil.e("getDownAccountNextSuccess= " + downAccount.toString());
            if (downAccount.getCode().getNumber() == 0) {
                MyApplication.getInstance().setDownAccount(downAccount);
                MyApplication.getInstance().setDeviceGroupInfos(downAccount.getCarInfoList());
                groupIds.clear();
                // With different family ids, only the groups of the matching lower-level account
                // are fetched; otherwise the groups of the logged-in account are.
                if (mGetDataFamilyId != mLoginFamilyId) {
                    for (int i = 0; i < downAccount.getNextInfoList().size(); i++) {  //圈子
                        ProtoOne.AccountNextInfo nextInfo = downAccount.getNextInfo(i);
                        if (mGetDataFamilyId == nextInfo.getAccountInf().getAccountGroupId()) {
                            for (int h = 0; h < nextInfo.getCarInfoList().size(); h++) {
                                groupIds.add(nextInfo.getCarInfo(h).getGroupId());
                            }
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < downAccount.getCarInfoList().size(); i++) {
                        groupIds.add(downAccount.getCarInfoList().get(i).getGroupId());
                    }
                }
                getDeviceForAccountLogin();
            } else {
                // A non-zero code ends the chain here, with no message shown.
                dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDeviceListDataSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            // Devices from every group are flattened into deviceInfoList before being cached.
            ProtoOne.GetDeviceListResponse devInfo = ProtoOne.GetDeviceListResponse.parseFrom(data);
            LogUtil.e("getDeviceListDataSuccess= " + devInfo.toString());
            if (devInfo.getCode().getNumber() == 0) {
                deviceInfoList.clear();
                for (int i = 0; i < devInfo.getInfoList().size(); i++) {
                    deviceInfoList.addAll(devInfo.getInfoList().get(i).getDataList());
                }
                MyApplication.getInstance().setDeviceInfoList(deviceInfoList);
                // The group list is cached first because onAddDeviceData reads it back from
                // MyApplication.
                MyApplication.getInstance().setGroupCarList(devInfo.getInfoList());
                onAddDeviceData();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(devInfo.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitDeviceDeleteSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitDeviceDeleteSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                // The count shown is the number of IMEIs sent, not a count reported by the server.
                ToastUtils.showShort(getString(R.string.txt_delete_device_number) + mImeis.size() + getString(R.string.txt_delete_device_number_2));
                isTransferOperation = true;
                // Type 0 goes straight to reload; any other type continues with the group delete,
                // which reloads on its own success.
                if (deleteType == 0) {
                    getDownAccountNext();
                } else {
                    submitGroupDelete();
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitGroupDeleteSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitGroupDeleteSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_delete_success));
                isTransferOperation = true;
                getDownAccountNext();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitAddGroupSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.AddCarGroupResponse response = ProtoOne.AddCarGroupResponse.parseFrom(data);
            LogUtil.e("submitAddGroupSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                // The new group id is stored on mBean for the transfer below.
                mBean.setmGid(response.getGid());
                isTransferOperation = true;
                // First add: the new group becomes the default group and the device is added to
                // it. Otherwise the device already sits in the default group, so it is moved into
                // the new group.
                if (isFirstAddGroup){
                    defaultGroupId = response.getGid();
                    mBean.setNewGroup(false);
                   onAddDeviceConfirm(defaultGroupId);
                }else {
                    mImeis.clear();
                    // The builder records the group the device is in now, the default group it was
                    // just added to.
                    ProtoOne.GroupDevice.Builder device = ProtoOne.GroupDevice.newBuilder().addImei(mBean.getmImei()).setGroupid(defaultGroupId);
                    mImeis.add(device);
                    submitTransferDevice(mBean.getmGid(),mBean.getmGname());
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitAddDeviceSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.AddDeviceResponse response = ProtoOne.AddDeviceResponse.parseFrom(data);
            LogUtil.e("submitAddDeviceSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                // A zero code can still reject IMEIs; a non-importable IMEI is reported before an
                // already-existing one, and neither case starts the group or refresh steps below.
                if (response.getNoImportImeiList().size() > 0) {
                    ToastUtils.showShort(getString(R.string.txt_no_import_imei_error));
                } else if (response.getExistImeiList().size() > 0) {
                    ToastUtils.showShort(getString(R.string.txt_exist_imei_error));
                } else {
                    ToastUtils.showShort(getString(R.string.txt_add_device_success));
                    isTransferOperation = true;
                    if (!isFirstAddGroup){
                        if (mBean.isNewGroup()) {
                            submitAddGroup(false);
                        } else {
                            getDownAccountNext();
                        }
                    }
                }
                // After a first add a group was created, so the list is reloaded whatever the IMEI
                // lists held.
                if (isFirstAddGroup){
                    getDownAccountNext();
                }
                // Cleared after any parsed response, so later adds use the normal paths.
                isFirstAddGroup = false;
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
                // A rejected first add still reloads, because the group created before it now
                // exists.
                if (isFirstAddGroup){
                    getDownAccountNext();
                }
                isFirstAddGroup = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 设备到期提醒
     */
    private void deviceExpired(){
        // Shows an expiry notice whose confirm action does nothing and whose cancel action
        // dismisses it.
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_error_device_is_expired));
        bean.setType(-1);
        final  AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * @Description 设备到期
     */
    private void incrementAlert(final String imei){
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_recharge_platform_text_2));
        bean.setType(0);
        // One dialog instance is reused, and isAdded keeps it from being shown twice while already
        // showing.
        if (alertToRechargePlatformDialog == null){
            alertToRechargePlatformDialog = new AlertToRechargePlatformDialog();
        }
        if (!alertToRechargePlatformDialog.isAdded()){
            alertToRechargePlatformDialog.show(getSupportFragmentManager(), bean, new AlertToRechargePlatformDialog.onAlertDialogChange() {
                @Override
                public void onConfirm() {
                    // Opens PayWebViewActivity with a page title and a page address built from the
                    // device IMEI and the account login.
                    Intent intent = new Intent(DeviceListActivity.this,PayWebViewActivity.class);
                    intent.putExtra("title","平台服务");
                    intent.putExtra("url","https://h5.platform.example/mobile/lotQuery/vas/activate?imei=" + imei + "&login_id=" + AccountUtils.getAccount());
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }



    /**
     * Maps each row's type to its layout and view type for the ListView adapter.
     */
    public static class DeviceManageMultiItemTypeSupport implements MultiItemTypeSupport<DeviceIndexBean> {

        /**
         * These values are also the view type ids, so they must stay within 0 to
         * getViewTypeCount() minus 1 as ListView requires.
         */
        public static final int TYPE_GROUP = 0;
        public static final int TYPE_DEVICE = 1;

        @Override
        public int getLayoutId(int position, DeviceIndexBean deviceIndexBean) {
            // An unknown type falls through and returns layout id 0.
            int layoutId = 0;
            switch (deviceIndexBean.getType()) {
                case TYPE_GROUP:
                    layoutId = R.layout.layout_manage_group;
                    break;
                case TYPE_DEVICE:
                    layoutId = R.layout.layout_manage_device;
                    break;
            }
            return layoutId;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of row types defined above.
            return 2;
        }

        @Override
        public int getItemViewType(int position, DeviceIndexBean deviceIndexBean) {
            return deviceIndexBean.getType();
        }
    }
}
