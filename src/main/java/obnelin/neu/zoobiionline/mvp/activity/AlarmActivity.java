/*
 * Shows the alarm history of the account's device for a time range, today by default, and lets the
 * user delete an entry, resolve an entry's coordinates into a street address and edit the device's
 * alarm settings. Each action checks the network, shows a progress dialog and hands the request to
 * AlarmPresenter. The presenter answers through the IAlarmView callbacks with protobuf bytes,
 * which are parsed here; a non-zero result code becomes an error toast. Callbacks find their row
 * through mPosition or mAddressPosition, recorded when the row was clicked, while reverse
 * geocoding runs on the AMap GeocodeSearch and reports to listener.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.AlarmAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AlarmListBean;
import obnelin.neu.zoobiionline.mvp.bean.AlarmParamBean;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.AlarmPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.AlarmPresenter;
import obnelin.neu.zoobiionline.mvp.view.IAlarmView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.OnTrackPickListener;
import obnelin.neu.zoobiionline.weiget.AlarmSetDialog;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.TrackPickPlayPopup;

/**
 * 功 能:历史报警
 */
public class AlarmActivity extends BaseRxActivity<AlarmPresenter> implements IAlarmView {
    private static final int INTENT_SCREEN = 10;
    @BindView(R.id.srl_view)
    SwipeRefreshLayout srlView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.view_title)
    View viewTitle;
    @BindView(R.id.ll_alarm_set)
    LinearLayout llAlarmSet;
    private AlarmAdapter mAdapter;
    /**
     * Device IMEI, read once in initData; the settings requests are refused while it is empty.
     */
    private String mImei;
    private List<AlarmListBean> alarmBeans;
    /**
     * Only the first load shows the blocking progress dialog; after that, refreshes rely on the
     * swipe indicator. The flag is cleared only in getAlarmListSuccess, so after a failed first
     * load the next attempt shows the dialog again.
     */
    private boolean isFirstGet = true;
    /**
     * Query range as local time strings, set to today by setDataForTime and replaced by the time
     * picker.
     */
    private String startTime, endTime;
    /**
     * Parallel lists sent with the delete request, where index i of alarmIds and alarmTimes
     * describe the same alarm; onAlarmDelete refills them with one entry each.
     */
    private List<Integer> alarmIds;
    private List<String> alarmTimes;
    /**
     * Row chosen for deletion; submitDeleteAlarmSuccess removes this index from alarmBeans.
     */
    private int mPosition = 0;
    /**
     * Row whose address is being resolved; onRegeocodeSearched writes its result into this index.
     */
    private int mAddressPosition;
    private GeocodeSearch geocoderSearch;
    private RegeocodeQuery query;
    //逆编码接口回调
    private GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
        // A result without a formatted address is ignored and the row keeps its stored text; the
        // result code rCode is not checked.
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            //逆地理编码查询结果返回
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                // Parentheses and the literal text "null" are stripped from the formatted address.
                // Then the nearest road is appended as name, direction and distance in whole
                // meters (a road 35.7 m away shows as 35), or, when there are no roads, the first
                // POI's snippet, or that POI's direction and distance when the snippet is empty.
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace("(", "").replace(")", "").replace("null", "");
                if (regeocodeResult.getRegeocodeAddress().getRoads() != null && regeocodeResult.getRegeocodeAddress().getRoads().size() > 0) {
                    RegeocodeRoad road = regeocodeResult.getRegeocodeAddress().getRoads().get(0);
                    int distance = (int) road.getDistance();
                    address = address + "，" + road.getName() + road.getDirection() + distance + getString(R.string.txt_meter);
                } else if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                    //附近地点
                    PoiItem poiItem = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                    if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                        address = address + "，" + poiItem.getSnippet();
                    } else {
                        address = address + poiItem.getDirection() + poiItem.getDistance() + getString(R.string.txt_meter);
                    }
                }
                // The resolved text overwrites the item's stored coordinate string, and only that
                // row is redrawn.
                alarmBeans.get(mAddressPosition).setAddr(address);
                mAdapter.notifyItemChanged(mAddressPosition);
            }
        }

        // Forward geocoding is never requested here, so this callback has nothing to do.
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    };


    @Override
    protected int setLayoutResID() {
        return R.layout.activity_alarm;
    }

    @Override
    protected AlarmPresenter createPresenter() {
        return new AlarmPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.function_name_3);
    }


    @Override
    protected void initData() {
        // The adapter is handed alarmBeans itself, so the screen is updated by changing this list
        // and then calling the adapter's notify methods.
        alarmBeans = new ArrayList<>();
        alarmIds = new ArrayList<>();
        alarmTimes = new ArrayList<>();
        mImei = AccountUtils.getDeviceImei();
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(listener);
        // The default range must be set before the getAlarmList call at the end of this method.
        setDataForTime();
        srlView.setColorSchemeResources(R.color.color_00A7FF, R.color.color_00A7FF);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh reloads with whatever startTime and endTime currently hold.
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAlarmList();
            }
        });

        // Empty view the adapter shows while alarmBeans has no rows, with the txt_no_today_notify
        // prompt.
        final View statusView = LayoutInflater.from(this).inflate(R.layout.layout_status, recyclerView, false);
        statusView.findViewById(R.id.img_wrong_status);
        TextView tvPrompt = statusView.findViewById(R.id.txt_wrong_status);
        tvPrompt.setText(getString(R.string.txt_no_today_notify));

        mAdapter = new AlarmAdapter(R.layout.item_alarm_list, alarmBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(statusView);
        // Child clicks act only when Utils.isButtonQuickClick accepts the current time. The delete
        // icon records its row and asks for confirmation; the location text records its row and
        // starts a reverse lookup of the row's stored addr.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    switch (view.getId()) {
                        case R.id.iv_delete:
                            mPosition = position;
                            onAlarmDelete();
                            break;
                        case R.id.tv_location:
                            mAddressPosition = position;
                            getAddressLocation(alarmBeans.get(position).getAddr());
                            break;
                    }
                }
            }
        });

        // First load, issued after the adapter and listeners exist so the response has a list to
        // fill.
        getAlarmList();
    }

    //获取历史报警
    private void getAlarmList() {
        // Without network the swipe indicator is stopped here, because no response callback will
        // come to stop it.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            srlView.setRefreshing(false);
            return;
        }
        if (isFirstGet) {
            showProgressDialog();
        }
        // Converted copies are sent; startTime and endTime keep their local values.
        String chinaStartTime = Utils.localToChinaTimeZoneEx(startTime);
        String chinaEndTime = Utils.localToChinaTimeZoneEx(endTime);
        getPresenter().getAlarmList(mImei, chinaStartTime, chinaEndTime);
    }

    //获取报警参数
    private void getAlarmSetParam() {
        if (TextUtils.isEmpty(mImei)) {
            ToastUtils.showShort(getString(R.string.txt_please_device_two));
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().getAlarmSetParam(mImei);
    }

    /**
     * The range covers the whole current day in the device's time zone, from 00:00:00 to 23:59:59.
     */
    private void setDataForTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startTime = DateUtils.convertCalendarToTimeString(calendar);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
        endTime = DateUtils.convertCalendarToTimeString(calendarEnd);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.titlebar_alarm_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The toolbar item opens the time-range picker; the event is still passed to super.
        if (id == R.id.item) {
            onScreeAlarmForTime();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ll_alarm_set)
    public void onViewClicked() {
        // Settings are fetched fresh from the server on every tap and shown by
        // getAlarmSetParamSuccess once they arrive.
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            getAlarmSetParam();
        }
    }

    /**
     * 报警设置UI
     */
    private void showAlarmSetUI(ProtoOne.DevParam devParam) {
        // The dialog starts from the DevParam just read and reports the user's choices back
        // through onAlarmSetting.
        AlarmSetDialog fragment = new AlarmSetDialog();
        fragment.show(getSupportFragmentManager(), devParam, new AlarmSetDialog.onAlarmSetChange() {
            @Override
            public void onAlarmSetting(AlarmParamBean alarmParamBean) {
                submitAlarmParamSet(alarmParamBean);
            }
        });
    }

    /**
     * 提交报警设置参数
     */
    private void submitAlarmParamSet(AlarmParamBean alarmParamBean) {
        if (TextUtils.isEmpty(mImei)) {
            ToastUtils.showShort(getString(R.string.txt_please_device_two));
            return;
        }
        // A request is sent only when at least one of the six settings is marked as set; when none
        // is, nothing happens and no message is shown.
        if (alarmParamBean.isShakeSet() || alarmParamBean.isSpeedSet() || alarmParamBean.isLowPowerSet() || alarmParamBean.isSoundSet()
                || alarmParamBean.isOutalarmSet() || alarmParamBean.isIndicatorLightSet()) {
            if (!Utils.isNetworkAvailable(this)) {
                ToastUtils.showShort(getString(R.string.network_hints));
                return;
            }
            showProgressDialog();
            getPresenter().submitAlarmParamSet(mImei, alarmParamBean);
        }
    }

    /**
     * 筛选查询
     */
    private void onScreeAlarmForTime() {
        // Picked times arrive in milliseconds and replace the local range strings before the list
        // is reloaded, and getAlarmList then converts them for the request.
        TrackPickPlayPopup mTrackPickPlayPopup = new TrackPickPlayPopup(this, new OnTrackPickListener() {

            @Override
            public void onPickTimeMillions(long startTimeMillions, long endTimeMillions) {
                startTime = DateUtils.convertTimeToString(startTimeMillions);
                endTime = DateUtils.convertTimeToString(endTimeMillions);
                getAlarmList();
            }
        });
        mTrackPickPlayPopup.setPopTitle(getString(R.string.txt_notify_time_section));
        mTrackPickPlayPopup.setStartTipString(getString(R.string.txt_notify_start_time));
        mTrackPickPlayPopup.setEndTipString(getString(R.string.txt_notify_end_time));
        mTrackPickPlayPopup.setPositiveButtonString(getString(R.string.txt_confirm));
        mTrackPickPlayPopup.showAtLocation(viewTitle, Gravity.CENTER, 0, 0);
    }

    /**
     * 删除报警
     */
    private void onAlarmDelete() {
        // Returns early when the recorded position is past the end of the list, for example row 3
        // of a list that now has 3 items.
        if (mPosition >= alarmBeans.size()) {
            return;
        }
        AlertBean alertBean = new AlertBean();
        alertBean.setType(0);
        alertBean.setAlert(getString(R.string.alert_delete));

        AlertAppDialog fragment = new AlertAppDialog();
        fragment.show(getSupportFragmentManager(), alertBean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                // Both lists are cleared first so only the confirmed alarm is sent, and its id and
                // time are read at confirm time through mPosition.
                alarmIds.clear();
                alarmTimes.clear();
                alarmIds.add(alarmBeans.get(mPosition).getId());
                alarmTimes.add(alarmBeans.get(mPosition).getTime());
                submitDeleteAlarm();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 提交删除报警信息
     */
    private void submitDeleteAlarm() {
        // No progress dialog is shown when offline, so none needs dismissing on this path.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().submitDeleteAlarm(alarmIds, alarmTimes);
    }

    /**
     * 查询接口
     */
    private void getAddressLocation(String addressLocation) {
        // The first '|' part of the stored text has '.', ',', '-' and spaces removed and must then
        // be all digits; otherwise it is taken as an address already and nothing is looked up.
        // Example: "123.45,67.89|x" strips to "123456789", passes, and is split on the comma into
        // longitude 123.45 and latitude 67.89.
        if (!TextUtils.isEmpty(addressLocation)) {
            String[] location_list = addressLocation.split("\\|");
            String address = location_list[0].replace(".", "").replace(",", "").replace("-", "").replace(" ", "");
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(address);
            if (isNum.matches()) {
                String[] location = location_list[0].split(",");
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
                // Searches within 500 meters of the point with coordinates in AMap's own system;
                // the answer arrives later in listener.onRegeocodeSearched.
                query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
            }

        }
    }

    @Override
    public void getAlarmListSuccess(byte[] data) {
        // Progress state is cleared before parsing, so a payload that fails to parse only logs the
        // exception and leaves the previous rows on screen.
        dismissProgressDialog();
        isFirstGet = false;
        srlView.setRefreshing(false);
        try {
            ProtoTwo.AlarmInfoResponse alarmInfoResponse = ProtoTwo.AlarmInfoResponse.parseFrom(data);
            LogUtil.e("getAlarmListSuccess= " + alarmInfoResponse.toString());
            int code = alarmInfoResponse.getCode().getNumber();
            // Code 0 replaces the whole list with the response rows, and an empty response leaves
            // the empty view showing. Any other code keeps the old rows and shows the text
            // ErrorValue gives for that code.
            if (code == 0) {
                alarmBeans.clear();
                for (int i = 0; i < alarmInfoResponse.getInfoList().size(); i++) {
                    ProtoTwo.AlarmInfo info = alarmInfoResponse.getInfoList().get(i);
                    AlarmListBean alarmListBean = new AlarmListBean();
                    alarmListBean.setImei(info.getImei());
                    alarmListBean.setNumber(info.getNumber());
                    alarmListBean.setTime(info.getTime());
                    // The alarm type is stored as its enum number, not as the enum.
                    alarmListBean.setType(info.getType().getNumber());
                    alarmListBean.setId(info.getId());
                    alarmListBean.setAddr(info.getAddr());
                    alarmListBean.setGps_speed(info.getGpsSpeed());
                    alarmListBean.setFence_name(info.getFenceName());
                    alarmBeans.add(alarmListBean);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(int state, String error) {
        // Common failure path for every request: ends both the dialog and the swipe indicator and
        // shows the error text, leaving isFirstGet unchanged.
        dismissProgressDialog();
        srlView.setRefreshing(false);
        ToastUtils.showShort(error);
    }

    @Override
    public void submitDeleteAlarmSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitDeleteAlarmSuccess= " + response.toString());
            int code = response.getCode().getNumber();
            if (code == 0) {
                ToastUtils.showShort(getString(R.string.txt_delete_success));
                // The row is removed locally rather than by reloading, at the mPosition saved when
                // its delete icon was tapped.
                alarmBeans.remove(mPosition);
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getAlarmSetParamSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.GetDeviceParamResponse response = ProtoOne.GetDeviceParamResponse.parseFrom(data);
            LogUtil.e("getAlarmSetParamSuccess= " + response.toString());
            int code = response.getCode().getNumber();
            if (code == 0) {
                // The dialog opens only after a successful read, so it always starts from the
                // server's current values.
                ProtoOne.DevParam devParam = response.getDevParam();
                showAlarmSetUI(devParam);
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitAlarmParamSetSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitAlarmParamSetSuccess= " + response.toString());
            int code = response.getCode().getNumber();
            if (code == 0) {
                // Only a toast is shown; neither the list nor the settings are reloaded.
                ToastUtils.showShort(getString(R.string.txt_set_success));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
