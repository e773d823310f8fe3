/*
 * Shows one tracked device on a Baidu map and follows it in near real time, while also drawing the
 * phone's own position. initData loads the cached device record and the saved per-device icon
 * choices, then initMap places the device marker at the cached position and sets up a
 * LocationClient that feeds the phone's position into the map's location layer. Each onResume
 * starts a pool that posts message 1 every 5 seconds and message 2 every 60 seconds to a
 * main-thread Handler. Message 1 asks for fresh device info and message 2 sends a tracking
 * command. Both replies return through one listener keyed by levels 17 and 19, whose handlers move
 * the marker, extend the trail and flip the first-submit flag. onPause and onDestroy stop the pool
 * and drop queued messages, and onDestroy also cancels both requests.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.CutIconSelectBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.RealTimeTracePresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.RealTimeTracePresenter;
import obnelin.neu.zoobiionline.mvp.view.IRealTimeTraceView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.BitmapHelperBaidu;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;

public class RealTimeTraceBaiduActivity extends BaseRxActivity<RealTimeTracePresenter> implements
        IRealTimeTraceView {


    @BindView(R.id.mapView)
    MapView mapView;

    /**
     * Used as both the fill and the stroke color of the accuracy circle in the location-layer
     * configuration built in initMap.
     */
    private static final int accuracyCircleFillColor = 0xFF00FF;
    private static final int accuracyCircleStrokeColor = 0xFF00FF;

    /**
     * Written by MyLocationListener on each fix with the phone's own coordinates.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;

    /**
     * Device marker icon; built from drawableId() in initMap and rebuilt whenever a refresh
     * reports a deviceState different from the stored one.
     */
    private BitmapDescriptor mDeviceMarker;

    /**
     * A fresh pool is created in each getCycleData call; onPause and onDestroy shut it down and
     * null it.
     */
    private ScheduledExecutorService scheduledThreadPool;


    private BitmapHelperBaidu bitmapHelper;


    /**
     * True only for the first updateMapDisplay call (from initMap), so the map is centered once on
     * the cached position and later refreshes move the marker without recentering.
     */
    private boolean isFirstGet = true;

    /**
     * Picks SetTempTracking while true and SetTempTrackingTwo afterwards; it turns false only on a
     * level-19 reply with code 0, so a failed first send is retried with the first variant.
     */
    private boolean isFirstSubmit = true;

    /**
     * Holds just mImei; passed as the device list for every 5-second refresh.
     */
    private List<String> imeis;

    /**
     * Latitude and longitude arrive as strings and go through Double.parseDouble, so a non-numeric
     * value throws; on the refresh path the surrounding catch absorbs it.
     */
    private DeviceLocationInfoBean infoBean;

    private Gson gson;

    /**
     * Per-IMEI icon choices read from the "icon_type" preference; stays empty when the preference
     * is empty or its JSON fails to parse.
     */
    private List<CutIconSelectBean> iconBeans;

    private BaiduMap baiduMap;

    /**
     * Kept apart from refreshRequest so that a new command cancels only the previous command and a
     * new refresh cancels only the previous refresh.
     */
    private AllRequest allRequest;

    private AllRequest refreshRequest;

    private MapStatus.Builder builder;

    /**
     * 1 selects the online icon set, 2 the sleep set, and any other value the offline set (see
     * drawableId).
     */
    private int deviceState;

    /**
     * Replaced in initMap with the cached device position before anything reads it.
     */
    private LatLng centerPoint = new LatLng(39.90923, 116.397428);

    /**
     * Shared by the initial map status, every recenter and the size of the location-layer icon
     * from getBitmapZoomUserLevel.
     */
    private float zoom = 15;

    private MyLocationConfiguration.LocationMode mCurrentMode;

    private LocationClient mLocationClient;

    private String mImei;
    private String deviceNumber;
    /**
     * Every device position handed to updateMapDisplay, in arrival order; the polyline trail is
     * drawn from it and it is cleared only in onDestroy.
     */
    private List<LatLng> followLat;

    /**
     * Null until the first updateMapDisplay creates it; after that it is moved and re-iconed
     * instead of being re-added.
     */
    private Marker carMarker;


    @Override
    protected int setLayoutResID() {
        return R.layout.activity_real_time_trace_baidu;
    }

    @Override
    protected RealTimeTracePresenter createPresenter() {
        return new RealTimeTracePresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_real_time_tracing);
    }

    @Override
    protected void initData() {
        // Order matters: gson and iconBeans must exist before addIconData, and bitmapHelper and
        // baiduMap before initMap, which uses both.
        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        mImei = AccountUtils.getDeviceImei();
        deviceNumber = AccountUtils.getDeviceNumber();
        deviceState = AccountUtils.getDeviceState();
        imeis = new ArrayList<>();
        followLat = new ArrayList<>();
        iconBeans = new ArrayList<>();
        gson = new Gson();
        addIconData();
        bitmapHelper = new BitmapHelperBaidu(this);
        imeis.add(mImei);
        baiduMap = mapView.getMap();
        initMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView stays null until this binding runs, and initData, onResume and onPause all
        // dereference it.
        ButterKnife.bind(this);
    }

    private void addIconData() {
        // Clearing first means a repeated call replaces the list instead of appending duplicates;
        // a parse failure throws before addAll, which leaves the list empty.
        iconBeans.clear();
        String icon_list = SPUtils.getInstance().getString("icon_type");
        if (!TextUtils.isEmpty(icon_list)) {
            try {
                iconBeans.addAll(gson.fromJson(icon_list, new TypeToken<List<CutIconSelectBean>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initMap() {
        //获取图片
        Bitmap deviceBitmap = BitmapFactory.decodeResource(getResources(), drawableId());
        mDeviceMarker = BitmapDescriptorFactory.fromBitmap(deviceBitmap);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mapView.showZoomControls(false);
        //设置地图中心点
        builder = new MapStatus.Builder();
        builder.zoom(zoom);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        //更新地图
        centerPoint = new LatLng(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
        // On this first call carMarker is null and isFirstGet is true, so the marker is created
        // and the map is centered on the cached position.
        updateMapDisplay(centerPoint, infoBean.getDirectionFloat());
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(true);
            //定位初始化
            mLocationClient = new LocationClient(this);
            //通过LocationClientOption设置LocationClient相关参数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("gcj02"); // 设置坐标类型
            // Requests a fix every 30000 ms, that is every 30 seconds, in gcj02 coordinates.
            option.setScanSpan(30000);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            //设置locationClientOption
            mLocationClient.setLocOption(option);
            // Uses a custom icon from bitmapHelper sized for the current zoom and passes false for
            // the direction flag, so the phone is drawn without a heading.
            MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(mCurrentMode, false,
                    bitmapHelper.getBitmapZoomUserLevel(zoom), accuracyCircleFillColor, accuracyCircleStrokeColor);
            baiduMap.setMyLocationConfiguration(locationConfiguration);
            //注册LocationListener监听器
            MyLocationListener myLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(myLocationListener);
        }
    }


    @Override
    protected void onResume() {
        mapView.onResume();
        // Both periodic tasks below start with zero delay, so every resume sends one refresh and
        // one tracking command at once.
        mLocationClient.start();
        gpsClosePrompt();
        getCycleData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        mLocationClient.stop();
        if (scheduledThreadPool != null) {
            // shutdownNow interrupts the pool, but messages its ticks have already posted remain
            // queued, so removeCallbacksAndMessages is still needed to stop requests after pause.
            scheduledThreadPool.shutdownNow();
        }
        scheduledThreadPool = null;
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }


    /**
     * @Description 循环获取数据
     */
    public void getCycleData() {
        // Stops an earlier pool so that a second call without an onPause in between does not leave
        // two sets of timers posting.
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
        }
        // The pool threads only post messages; the requests and map updates run on the thread that
        // owns handler.
        scheduledThreadPool = Executors.newScheduledThreadPool(5);
        //5秒刷新
        scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 5, java.util.concurrent.TimeUnit.SECONDS);
        //每60秒重新发送一次指令
        scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 0, 60, java.util.concurrent.TimeUnit.SECONDS);
    }


    /**
     * @Description 循环刷新
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 is the 5-second device refresh and 2 is the 60-second tracking command; other
            // values are ignored.
            if (msg.what == 1) {
                refreshDeviceLocation();
            } else if (msg.what == 2) {
                if (isFirstSubmit) {
                    submitTempTracking();
                } else {
                    submitTempTrackingTwo();
                }
            }
        }
    };

    private void refreshDeviceLocation() {
        // Offline ticks show a toast and skip the request; the next tick 5 seconds later tries
        // again.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        Log.e("kang", "发起5秒请求数据");
        // Drops the previous refresh before starting a new one, so only the latest refresh is
        // outstanding.
        if (refreshRequest != null) {
            refreshRequest.cancelRequest();
        }
        refreshRequest = new AllRequest();
        // Level 17 is the key the shared allListener uses to route this reply to
        // refreshDeviceLocationResponse.
        refreshRequest.setAllListener(17, allListener);
        refreshRequest.requestWithPackage2(AllRequestData.getDeviceList(imeis));
    }

    private void submitTempTracking() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        Log.e("kang", "下发60秒请求数据，生成操作记录");
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        allRequest = new AllRequest();
        allRequest.setAllListener(19, allListener);
        // Sends the IMEI with 60, matching the 60-second resend period; level 19 routes the reply
        // to submitTempTrackingResponse.
        allRequest.requestWithPackage2(AllRequestData.SetTempTracking(mImei, 60));
    }

    private void submitTempTrackingTwo() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        Log.e("kang", "下发60秒请求数据，不生成操作记录");
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        allRequest = new AllRequest();
        allRequest.setAllListener(19, allListener);
        // Differs from submitTempTracking only in the request builder; used once a first command
        // has succeeded.
        allRequest.requestWithPackage2(AllRequestData.SetTempTrackingTwo(mImei, 60));
    }

    /**
     * Only levels 17 and 19 are handled; failures get no feedback here, and the next scheduled
     * tick simply issues a new request.
     */
    FBAllListener allListener = new FBAllListener() {
        @Override
        public void onSuccessResponse(int level, byte[] bytes) {
            switch (level) {
                case 17:
                    refreshDeviceLocationResponse(bytes);
                    break;
                case 19:
                    submitTempTrackingResponse(bytes);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onErrorResponse(int level, String msg) {

        }
    };


    /**
     * @Description 刷新设备位置返回
     */
    private void refreshDeviceLocationResponse(byte[] bytes) {
        try {
            ProtoOne.GetDeviceInfoResponse response = ProtoOne.GetDeviceInfoResponse.parseFrom(bytes);
            // Code 0 means success; any other code is turned into a toast through ErrorValue. Only
            // the first info entry is used.
            if (response.getCode().getNumber() == 0) {
                if (response.getInfoCount() > 0) {
                    AccountUtils.setDeviceData(response.getInfo(0));
                    int newState = response.getInfo(0).getState();
                    // The icon is rebuilt only on a state change, for example 1 to 2 switches to a
                    // sleep icon, which updateMapDisplay then applies through setIcon.
                    if (newState != deviceState) {
                        deviceState = newState;
                        mDeviceMarker = BitmapDescriptorFactory.fromBitmap(
                                BitmapFactory.decodeResource(getResources(), drawableId()));
                    }
                    infoBean = DeviceUtils.parseDeviceData(response.getInfo(0).getLocInfo());
                    centerPoint = new LatLng(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
                    updateMapDisplay(centerPoint, infoBean.getDirectionFloat());
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            // Parse and number-format failures are logged and the marker keeps its last position.
            e.printStackTrace();
        }
    }

    /**
     * @Description 发送60秒请求定位响应
     */
    private void submitTempTrackingResponse(byte[] bytes) {
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(bytes);
            if (response.getCode().getNumber() == 0) {
                // After the first success, later 60-second ticks send SetTempTrackingTwo.
                isFirstSubmit = false;
                Log.e("kang", "设置成功");
            } else {
                ToastUtils.showShort(getString(R.string.txt_set_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 更新地图中心点
     */
    private void updateMapCenter() {
        if (baiduMap != null) {
            // Sets both target and zoom, so any zoom the user chose is reset to the zoom field.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(centerPoint).zoom(zoom).build()));
        }
    }


    /**
     * @Description 更新地图标注
     */
    private void updateMapDisplay(LatLng latLngs, float direction) {
        //UI更新
        if (carMarker == null) {
            carMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLngs).
                    draggable(false).icon(mDeviceMarker));
        } else {
            // The icon is reapplied on every update because mDeviceMarker may have been replaced
            // after a state change.
            carMarker.setPosition(latLngs);
            // mDeviceMarker is built in initMap and rebuilt whenever a refresh reports a new deviceState.
            carMarker.setIcon(mDeviceMarker);
        }
        // Appended on every refresh even when the position has not changed, so the trail grows by
        // one point every 5 seconds.
        followLat.add(latLngs);
        //更新中心位置
        if (isFirstGet) {
            updateMapCenter();
        }
        //添加两点线
        drawPolyline();
        isFirstGet = false;
    }

    private void drawPolyline() {
        int color = Color.rgb(0x32, 0xCD, 0x32);
        // A line needs more than two points, for example the cached position plus two refreshes;
        // each call adds one more overlay holding the whole trail so far.
        if (followLat.size() > 2) {
            baiduMap.addOverlay(new PolylineOptions().points(followLat).width(8).color(color));
        }
    }

    /**
     * @Description gps未开启提示
     */
    private void gpsClosePrompt() {
        // Checked on every resume, so the dialog appears again each time the screen returns while
        // GPS is off; cancel just closes it.
        if (!Utils.isOPenGPS(this)) {
            AlertBean alertBean = new AlertBean();
            alertBean.setType(0);
            alertBean.setAlert(getString(R.string.txt_gps_author));
            AlertAppDialog dialog = new AlertAppDialog();
            dialog.show(getSupportFragmentManager(), alertBean, new AlertAppDialog.onAlertDialogChange() {
                @Override
                public void onConfirm() {
                    // Opens the system location settings so the user can switch GPS on.
                    Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(i, 0);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }


    /**
     * Picks the marker drawable from deviceState and the icon id saved for mImei. With no saved
     * icons, or none for this IMEI, it returns the base icon for the state. A matching id from "0"
     * to "10" selects that variant. Any other id leaves re at its car_online default whatever the
     * state, so state 2 with id "11" still gives car_online.
     */
    private int drawableId() {
        int re = R.drawable.car_online;
        if (iconBeans.size() == 0) {
            if (deviceState == 1) {
                re = R.drawable.car_online;
            } else if (deviceState == 2) {
                re = R.drawable.car_sleep;
            } else {
                re = R.drawable.car_offline;
            }
            return re;
        }
        boolean isHas = false;
        String iconId = "0";
        for (CutIconSelectBean bean : iconBeans) {
            // The first entry whose IMEI matches wins, and later duplicates are ignored.
            if (bean.getImei().equals(mImei)) {
                iconId = bean.getIconId();
                isHas = true;
                break;
            }
        }
        if (isHas) {
            if (deviceState == 1) {
                switch (iconId) {
                    case "0":
                        re = R.drawable.car_online;
                        break;
                    case "1":
                        re = R.drawable.car_online_1;
                        break;
                    case "2":
                        re = R.drawable.car_online_2;
                        break;
                    case "3":
                        re = R.drawable.car_online_3;
                        break;
                    case "4":
                        re = R.drawable.car_online_4;
                        break;
                    case "5":
                        re = R.drawable.car_online_5;
                        break;
                    case "6":
                        re = R.drawable.car_online_6;
                        break;
                    case "7":
                        re = R.drawable.car_online_7;
                        break;
                    case "8":
                        re = R.drawable.car_online_8;
                        break;
                    case "9":
                        re = R.drawable.car_online_9;
                        break;
                    case "10":
                        re = R.drawable.car_online_10;
                        break;
                }
            } else if (deviceState == 2) {
                switch (iconId) {
                    case "0":
                        re = R.drawable.car_sleep;
                        break;
                    case "1":
                        re = R.drawable.car_sleep_1;
                        break;
                    case "2":
                        re = R.drawable.car_sleep_2;
                        break;
                    case "3":
                        re = R.drawable.car_sleep_3;
                        break;
                    case "4":
                        re = R.drawable.car_sleep_4;
                        break;
                    case "5":
                        re = R.drawable.car_sleep_5;
                        break;
                    case "6":
                        re = R.drawable.car_sleep_6;
                        break;
                    case "7":
                        re = R.drawable.car_sleep_7;
                        break;
                    case "8":
                        re = R.drawable.car_sleep_8;
                        break;
                    case "9":
                        re = R.drawable.car_sleep_9;
                        break;
                    case "10":
                        re = R.drawable.car_sleep_10;
                        break;
                }
            } else {
                switch (iconId) {
                    case "0":
                        re = R.drawable.car_offline;
                        break;
                    case "1":
                        re = R.drawable.car_offline_1;
                        break;
                    case "2":
                        re = R.drawable.car_offline_2;
                        break;
                    case "3":
                        re = R.drawable.car_offline_3;
                        break;
                    case "4":
                        re = R.drawable.car_offline_4;
                        break;
                    case "5":
                        re = R.drawable.car_offline_5;
                        break;
                    case "6":
                        re = R.drawable.car_offline_6;
                        break;
                    case "7":
                        re = R.drawable.car_offline_7;
                        break;
                    case "8":
                        re = R.drawable.car_offline_8;
                        break;
                    case "9":
                        re = R.drawable.car_offline_9;
                        break;
                    case "10":
                        re = R.drawable.car_offline_10;
                        break;
                }
            }
        } else {
            if (deviceState == 1) {
                re = R.drawable.car_online;
            } else if (deviceState == 2) {
                re = R.drawable.car_sleep;
            } else {
                re = R.drawable.car_offline;
            }
        }
        return re;
    }


    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //mapView 销毁后不在处理新接收的位置
            if (bdLocation == null || mapView == null) {
                ToastUtils.showShort(getString(R.string.txt_location_error));
                return;
            }
            mLatitude = bdLocation.getLatitude();
            mLongitude = bdLocation.getLongitude();
            // Accuracy radius and direction come from the fix, but the configuration from initMap
            // has direction disabled.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            // Hands the phone's position to the location layer enabled in initMap.
            baiduMap.setMyLocationData(locData);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location and turns off the location layer before destroying the map, and nulls
        // mapView so late listener callbacks return early. The pool and handler are cleared as in
        // onPause, and both pending requests are cancelled.
        followLat.clear();
        mLocationClient.stop();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
        }
        scheduledThreadPool = null;
        handler.removeCallbacksAndMessages(null);
        if (refreshRequest != null) {
            refreshRequest.cancelRequest();
        }
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        super.onDestroy();
    }
}
