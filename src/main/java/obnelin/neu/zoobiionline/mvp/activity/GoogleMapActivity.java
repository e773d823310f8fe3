/*
 * Shows the account's tracking devices as markers on a Google map, together with the phone user's
 * own position. A one-second handler counts down 10 seconds per device refresh and another counts
 * 60 seconds per user-location refresh. Server replies come back as protobuf bytes through
 * AllRequest listeners, are routed by action code into parsers, and fill deviceInfoList, which
 * updateMapMarker turns into markers keyed by IMEI in deviceMap. The selected device, mCardInfo,
 * feeds one shared info-window view, reverse geocoding and the distance line. The screen also
 * checks for app updates and installs a downloaded package only when its signatures match the
 * installed app.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.jamlu.framework.base.BaseRxActivity;
import com.jamlu.framework.utils.ActivityUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.AppUpdateBean;
import obnelin.neu.zoobiionline.mvp.bean.BaiduMapAddressBean;
import obnelin.neu.zoobiionline.mvp.bean.CutIconSelectBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.MapHomePresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.MapHomePresenter;
import obnelin.neu.zoobiionline.mvp.view.IMapHomeView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.receiver.oppo.AppParam;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ConstantValue;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.DevInfoMethod;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.GoogleLocationUtils;
import obnelin.neu.zoobiionline.utils.GoogleMapUtils;
import obnelin.neu.zoobiionline.utils.GpsUtils;
import obnelin.neu.zoobiionline.utils.InterFaceValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.googlemap.MapWrapperLayout;
import obnelin.neu.zoobiionline.view.googlemap.OnInfoWindowElemTouchListener;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.AlertToRechargePlatformDialog;
import obnelin.neu.zoobiionline.weiget.UploadAppDialog;

/**
 * The activity is its own map, marker, camera, info-window and my-location listener. Google Maps
 * sends its events here once onMapReady has registered them, and the presenter reports results
 * through the IMapHomeView callbacks further down.
 */
public class GoogleMapActivity extends BaseRxActivity<MapHomePresenter> implements IMapHomeView, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter, OnMapReadyCallback, GoogleMap.OnMyLocationClickListener,
        GoogleMap.OnCameraChangeListener {

    /**
     * Shown once a selected device passes the expiry check and hidden when it fails. Its
     * postDelayed is also used as the main-thread timer for the 500 ms delayed screen launches.
     */
    @BindView(R.id.btn_function)
    Button btnFunction;
    @BindView(R.id.btn_device_list)
    Button btnDeviceList;
    /**
     * Hidden in initData together with tvPanorama and viewPanorama, although taps on either still
     * route to onSeePanorama.
     */
    @BindView(R.id.iv_panorama)
    ImageView ivPanorama;
    @BindView(R.id.iv_traffic)
    ImageView ivTraffic;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.tv_panorama)
    TextView tvPanorama;
    @BindView(R.id.iv_map_distance)
    ImageView ivMapDistance;
    @BindView(R.id.view_panorama)
    View viewPanorama;
    @BindView(R.id.tv_traffic)
    TextView tvTraffic;
    @BindView(R.id.iv_device_location)
    ImageView ivDeviceLocation;
    @BindView(R.id.iv_user_location)
    ImageView ivUserLocation;
    @BindView(R.id.view_distance)
    View viewDistance;
    @BindView(R.id.iv_zoom_add)
    ImageView ivZoomAdd;
    @BindView(R.id.iv_zoom_reduce)
    ImageView ivZoomReduce;
    @BindView(R.id.ll_zoom)
    LinearLayout llZoom;
    @BindView(R.id.iv_check_map)
    ImageView ivCheckMap;
    @BindView(R.id.tv_check_map)
    TextView tvCheckMap;
    @BindView(R.id.iv_message_switch)
    ImageView ivMessageSwitch;
    /**
     * Tapping it calls submitJPushSwitch. The icon in ivMessageSwitch changes only after the
     * server confirms.
     */
    @BindView(R.id.ll_jpush_switch)
    LinearLayout llJpushSwitch;
    /**
     * Visible only while the selected device has type C2, invisible for other types, and gone when
     * nothing is selected.
     */
    @BindView(R.id.ll_location_now)
    LinearLayout llLocationNow;
    @BindView(R.id.tv_dump_energy)
    TextView tvDumpEnergy;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    /**
     * Displays the seconds left before the next device refresh, rewritten on every tick of
     * handler.
     */
    @BindView(R.id.tv_refresh_time)
    TextView tvRefreshTime;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    /**
     * Initialised in onMapReady with the map and a 60 dp offset. getInfoWindow then registers the
     * marker and the shared view on it so the touch listeners inside the info window receive taps.
     */
    @BindView(R.id.mapWrapperLayout)
    MapWrapperLayout mapWrapperLayout;

    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs. updateMapCenter, the zoom, traffic and map-type switches, and
     * updateMapMarker call it without a null check, so they assume the map is ready.
     */
    private GoogleMap mGoogleMap;


    /**
     * Kept in step with the camera by onCameraChange, so the zoom buttons and updateMapCenter
     * start from the level the user is really viewing.
     */
    private float mZoom = 16f;// 缩放比例
    /**
     * Used only for the first camera position in onMapReady.
     */
    private LatLng target = new LatLng(39.909230, 116.397428);
    /**
     * The point updateMapCenter moves to. Camera changes, device selection, user centering and an
     * empty device list all overwrite it.
     */
    private LatLng centerPoint = new LatLng(39.909230, 116.397428);

    /**
     * The user's position as drawn on the map. Both values at 0.0 are treated as "not located yet"
     * by onCenterUserOrDevice.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    /**
     * Reset to null whenever the map's markers are rebuilt, so addMyLocalMaker creates a new
     * marker instead of moving one the map has already removed.
     */
    private Marker myLocationMarker;

    /**
     * Request codes that onActivityResult matches when returning from the device list, detail,
     * permission and function screens.
     */
    private static final int INTENT_LIST = 10;
    private static final int INTENT_DETAIL = 11;
    private static final int PERMISSON_REQUESTCODE = 12;
    private static final int INTENT_FUNCTION = 13;

    /**
     * Shared by addIconData and getDevState to read and write the icon choices kept under the
     * "icon_type" preference.
     */
    private Gson gson;
    /**
     * Per-IMEI icon choices. They are loaded once in initData and extended by getDevState when it
     * first meets a C2 or M3 device.
     */
    private List<CutIconSelectBean> iconBeans;

    /**
     * AMap reverse geocoder. Its answers arrive in aMaplistener, which was registered in initData.
     */
    private GeocodeSearch geocoderSearch;
    private RegeocodeQuery query;
    /**
     * Holds the latest Baidu address request. Each call to getAddressForLocation replaces it, and
     * onDestroy unsubscribes it.
     */
    private Subscription addressSubscription;

    /**
     * When it is 1, a successful device load resets it and the "intent_login" preference to 0 and
     * then sends the batch roll-call request.
     */
    private int mIntentType = 0;// 获取参数判断跳转页面

    /**
     * Parsed from AccountUtils.getFamilyid in initData. getDownAccountNextSuccess compares it with
     * mGetDataFamilyId to decide whose device groups to load.
     */
    private long mLoginFamilyId;

    /**
     * Counts finished 10-second refresh cycles. At 3, submitCallTheRollMode sends one request for
     * the selected device and resets it, so that request goes out roughly every 30 seconds.
     */
    private int mCallTheRollMode = 0;// 召唤模式
    /**
     * Each request is kept so it can be cancelled before a replacement is made, and also in
     * onPause and onDestroy. all0x10Request serves both the downstream-account request and the
     * device-by-group request.
     */
    private AllRequest all0x10Request;
    private AllRequest all0x11Request;
    private AllRequest allLoginRequest;
    private AllRequest allCallTheRollMode;

    /**
     * Filled by getDownAccountNextSuccess and sent by getDeviceForAccountLogin, so that request
     * must follow the account reply.
     */
    private List<Long> groupIds;
    private List<ProtoOne.GroupDeviceInfo> groupCarList;
    /**
     * Working device list. Each successful response replaces its whole contents, and the list is
     * then handed to MyApplication for the other screens.
     */
    private List<ProtoOne.DeviceInfo> deviceInfoList;// 设备列表
    /**
     * One buffer reused by the batch and single-device roll-call requests. It is cleared before
     * each fill.
     */
    private List<String> callTheRollModeImeis;// 召唤模式设备列表
    /**
     * IMEIs taken from DevInfoMethod.getImeis for the periodic refresh. An empty result skips the
     * request.
     */
    private List<String> imeisList;

    /**
     * Toggled by the distance button. While it is true, setDeviceDetailData redraws the
     * device-to-user line after every refresh of the panel.
     */
    private boolean isDistance = false;// 判断是否显示距离
    /**
     * While true, device and user points that GpsUtils.isChinaLocation accepts are converted with
     * GpsUtils.toWGS84Point before they are placed.
     */
    private boolean isMapSatellite = false;// 判断是否是卫星地图
    private boolean isSwitchMapTraffic = false;// 判断是否开启地图路况

    /**
     * The user's point as drawn, after any satellite-mode conversion. It is reused when markers
     * are rebuilt after map.clear.
     */
    private LatLng myLocation;
    /**
     * Two-element result of GpsUtils.toWGS84Point. Index 0 is used as latitude and index 1 as
     * longitude.
     */
    private double[] mylocationWGS84;// 转换为目前最广泛的WGS84地理坐标系

    /**
     * Meters returned by GoogleMapUtils.toRadiusMeters. It is divided by 1000 before it is shown.
     */
    private double mPolylineDistance = 0.0;// 车与用户距离
    /**
     * At most one line exists. onPolylineDistance removes the previous line before drawing, and
     * also when the distance display is switched off.
     */
    private Polyline polylineDistance = null;// 车与用户轨迹
    private List<LatLng> distanceLatLng;

    private BitmapDescriptor gps_peo;
    /**
     * The selected device, with null meaning no selection. Most buttons return early with a toast
     * when it is null, and the info-window panel renders whatever it holds.
     */
    private ProtoOne.DeviceInfo mCardInfo;// 当前设备

    /**
     * Marker titles are IMEIs, so this links a tapped marker to deviceInfoList. The user's marker
     * has no title, which sends its taps down the empty-title branch.
     */
    private String selectImei;
    /**
     * Raw coordinate text of the selected device. It is kept so the Baidu request can still be
     * made when the AMap reverse-geocode returns no address.
     */
    private String selectLatForDevice;
    private String selectLonForDevice;
    private String strNameAndState;

    private double mDistance = 0.0;
    private double mDistanceNum = 300.0;
    /**
     * Time of the last back press. A second press within 2000 ms closes the app.
     */
    private long system_time;

    /**
     * True until the first updateMapMarker pass ends, or until the first reply shows no devices.
     * While true it selects the first-load centering rules.
     */
    private boolean isFirstGetData = true;
    private boolean isFirstGetDataCut;   // onPause 打断了第一次获取设备数据，onResume 重新获取
    /**
     * True while a device info window is open. onMapClick ignores taps when it is false.
     */
    private boolean isShowInfoWindow = false;

    /**
     * Maps each IMEI to its marker so refreshes move and re-icon existing markers instead of
     * adding duplicates. It is cleared together with map.clear.
     */
    private HashMap<String, Marker> deviceMap;// 设备map
    /**
     * Marker of the selected device. onMapClick and onMarkerClick hide its window before dropping
     * or replacing it.
     */
    private Marker currentMarker;// 选中的Marker
    /**
     * Created once and reused. The isAdded check in incrementAlert keeps a second copy from being
     * shown while one is open.
     */
    private AlertToRechargePlatformDialog alertToRechargePlatformDialog;

    private LatLng mLatLngLocation;

    /**
     * Scratch two-element result of GpsUtils.toWGS84Point, overwritten by each device conversion.
     */
    private double[] deviceWGS84;

    /**
     * Seconds left until the next device refresh. Requests reset it to 10, and onSwitchMapType
     * sets it to 0 so the next tick, going 0 → -1, triggers a refresh at once.
     */
    private int mCountDown = 10;
    /**
     * Starts equal to mLoginFamilyId. Any other value makes getDownAccountNextSuccess load the
     * groups of the matching downstream account.
     */
    private long mGetDataFamilyId;// 获取设备数据账户ID

    // 关闭Activity后不刷新列表
    private boolean isMapActivity = true;

    /**
     * Throttle for manual reloads: onRefreshDeviceList accepts one reload per 3000 ms.
     */
    private long mRefreshSystemTime;// 刷新延迟
    /**
     * Throttle for map-type switching: one switch per 2500 ms.
     */
    private long mCheckMapTypeSystemTime;// 刷新延迟

    private boolean isSelectDevice = false;
    /**
     * Set by updateMapMarker when a device with a non-"0" position is found. While it is false,
     * onDeviceFunction shows the no-data dialog instead of opening the function screen.
     */
    private boolean isHasDeviceLocation = false;

    /**
     * Seconds until the next getLocation. handlerLocation counts it down once a second and resets
     * it to 60.
     */
    private int mLocationTime = 60;
    /**
     * Recomputed by every getLocation from the raw coordinates. It decides between satellite and
     * hybrid map types in onSwitchMapType.
     */
    private boolean isLocationChina = true;// 手机地图类型

    private boolean isFirstLocation = true;// 判断是否第一次定位显示
    /**
     * Read from "is_get_update_app" in initData. checkUpdateSuccess writes true to that
     * preference, so once a check has succeeded, later loads of this screen skip it.
     */
    private boolean isGetUpdateApp = false;// 判断是否获取更新

    /**
     * One view holder shared by every marker. getInfoWindow returns the same inflated view each
     * time after refilling it for mCardInfo.
     */
    private MapInfoWindow mapInfoWindow = new MapInfoWindow();

    /**
     * Touch listeners for the three action labels inside the info window. getInfoWindow gives each
     * one the current marker.
     */
    private OnInfoWindowElemTouchListener onHistoryTrackClick;
    private OnInfoWindowElemTouchListener onDeviceDetailClick;
    private OnInfoWindowElemTouchListener onNavigationClick;

    /**
     * Today's mileage of the selected device, parsed from text in setDeviceDetailData.
     */
    private Double mDaydistance;// 当天里程


    /**
     * Result code of the unknown-sources settings screen. onActivityResult retries installApk for
     * it whatever the resultCode is.
     */
    private static final int INSTALL_PERMISS_CODE = 101;
    //安装成功返回码
    private static final int INSTALL_APK_RESULT = 102;
    //安装包路径
    private String mFilePath;
    //强制升级
    private int isForceApp;


    // 判断是否获取定位权限
    private boolean isNeedCheck = true;
    // 判断是否显示用户位置信息
    private boolean isShowAuth = true;

    /**
     * Both location permissions. checkPermissions asks only for those not yet granted.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private String mHuaweiToken = "";

    private int mPushMpm = 0;
    private int mType = 1;

    /**
     * 设备数据刷新倒计时
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs once a second and reschedules itself, so onResume starts the loop and onPause
        // removes its messages to stop it. From 10, ten ticks reach 0, which resets the count to
        // 10, refreshes devices and adds one to mCallTheRollMode; the third such cycle sends the
        // roll-call request.
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            mCountDown--;
            if (mCountDown <= 0) {
                mCountDown = 10;
                // An account whose shared list is null or empty never polls, so the countdown text
                // keeps cycling without any network call.
                if (MyApplication.getInstance().getDeviceInfoList() != null
                        && MyApplication.getInstance().getDeviceInfoList().size() != 0) {
                    getDeviceListRefresh();
                }
                // Counted even when the refresh above was skipped, so the roll-call timer keeps
                // running for empty accounts too.
                mCallTheRollMode++;
                if (mCallTheRollMode >= 3) {
                    submitCallTheRollMode();
                }
            }
            // Written after the reset, so the label reads "10S" right after a refresh rather than
            // "0S".
            tvRefreshTime.setText(mCountDown + "S");
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * 用户位置刷新倒计时
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerLocation = new Handler() {
        // Counts down 60 one-second ticks, then re-reads the user position and resets the count.
        // Like handler, it is started in onResume and stopped in onPause.
        @Override
        public void handleMessage(Message msg) {
            mLocationTime--;
            if (mLocationTime <= 0) {
                mLocationTime = 60;
                // Later fixes are marked as not the first before getLocation runs again.
                isFirstLocation = false;
                getLocation();
            }
            handlerLocation.sendEmptyMessageDelayed(1, 1000);
        }
    };

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_google_map;
    }

    @Override
    protected MapHomePresenter createPresenter() {
        return new MapHomePresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The base activity's toolbar and bar are hidden because the map layout brings its own
        // controls.
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);

        // The "is_request_authority" flag is written right after asking, so the permission prompt
        // from here appears once. Later taps on the location buttons check again through
        // checkLocationPermission.
        if (!ConstantValue.isRequestAuthority()) {
            checkPermissions(needPermissions);
            SPUtils.getInstance().put("is_request_authority", true);
        }
    }

    @Override
    protected void initData() {
        // Preference read that fills mHuaweiToken.
        mHuaweiToken = SPUtils.getInstance().getString("huawei_token");
        deviceMap = new HashMap<>();
        groupCarList = new ArrayList<>();
        deviceInfoList = new ArrayList<>();
        iconBeans = new ArrayList<>();
        groupIds = new ArrayList<>();
        callTheRollModeImeis = new ArrayList<>();
        imeisList = new ArrayList<>();
        distanceLatLng = new ArrayList<>();
        gson = new Gson();

        // When the stored flag is true, the update check at the end of initData is skipped.
        isGetUpdateApp = SPUtils.getInstance().getBoolean("is_get_update_app");

        llLocationNow.setVisibility(View.GONE);
        tvDistance.setVisibility(View.GONE);
        viewDistance.setVisibility(View.GONE);

        // Long.parseLong throws NumberFormatException if the stored family id is not a whole
        // number, which would stop initData here.
        mLoginFamilyId = Long.parseLong(AccountUtils.getFamilyid());
        mGetDataFamilyId = mLoginFamilyId;

        // Account type 1 gets the device-list button. Other account types load one device by the
        // login IMEI in getDeviceData.
        if (AccountUtils.getAccountType() == 1) {
            btnDeviceList.setVisibility(View.VISIBLE);
        } else {
            btnDeviceList.setVisibility(View.GONE);
        }

        // The listener is set before any reverse-geocode query can be made from
        // setDeviceDetailData.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);

        //通过id得到MapFragment对象
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);

        //在地图就绪时，调用onMapReady(GoogleMap)导出GoogleMap。实现OnMapReadyCallback并将其注册到MapFragment
        mapFragment.getMapAsync(this);

        // Hides the panorama entry points; the click handlers for them stay bound.
        ivPanorama.setVisibility(View.GONE);
        tvPanorama.setVisibility(View.GONE);
        viewPanorama.setVisibility(View.GONE);

        /** 自定义设备类型 */

        addIconData();
        // Must run before any getInfoWindow or setDeviceDetailData call, because both write into
        // the mapInfoWindow views built here. getDeviceData follows right after and answers
        // asynchronously.
        onLoadInfoWindow();
        /** 推送 */
        onSetPushMessage();

        /** 获取账号设备信息 */
        getDeviceData();

        /** 检查更新 */
        if (!isGetUpdateApp) {
            // Reached only while "is_get_update_app" is still false.
            checkAppUpdate();
        }
    }

    @Override
    public void onResume() {
        // Restarts the first device load if onPause cancelled it before it finished, as recorded
        // in isFirstGetDataCut.
        if (isFirstGetDataCut) getDeviceData();
        // 开启定时器
        handler.sendEmptyMessage(1);
        // Both timers start with an immediate tick, so the device countdown label updates at once
        // on resume.
        handlerLocation.sendEmptyMessage(1);
        /** 召唤模式 */
        onSubmitCallTheRollMode();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 暂停定时器
        handler.removeCallbacksAndMessages(null);
        handlerLocation.removeCallbacksAndMessages(null);
        // Outstanding device and roll-call requests are cancelled so their replies are not handled
        // while the screen is paused. The address subscription is left running until onDestroy.
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        if (allCallTheRollMode != null) {
            allCallTheRollMode.cancelRequest();
        }
        // If the first load has not finished, isFirstGetData is still true, and onResume will
        // request the data again.
        isFirstGetDataCut = isFirstGetData;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 停止定时器
        handler.removeCallbacksAndMessages(null);
        handlerLocation.removeCallbacksAndMessages(null);
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        if (allCallTheRollMode != null) {
            allCallTheRollMode.cancelRequest();
        }
        // The Baidu address request is the only Rx subscription held here, so onDestroy ends it
        // before the activity goes away.
        if (addressSubscription != null) {
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void onLoadInfoWindow() {
        // The info window layout is inflated once with no parent. Its child views are cached in
        // mapInfoWindow so setDeviceDetailData can refill them without looking them up again.
        mapInfoWindow.viewInfoWindows = getLayoutInflater().inflate(R.layout.layout_custom_info_window, null);
        mapInfoWindow.llDeviceInfo = mapInfoWindow.viewInfoWindows.findViewById(R.id.ll_border);
        mapInfoWindow.tvDeviceName = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_device_name);
        mapInfoWindow.ivLocationType = mapInfoWindow.viewInfoWindows.findViewById(R.id.iv_location_type);
        mapInfoWindow.tvSatelliteNumber = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_satellite_number);
        mapInfoWindow.ivSignal = mapInfoWindow.viewInfoWindows.findViewById(R.id.iv_signal);
        mapInfoWindow.tvSignalNumber = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_signal_number);
        mapInfoWindow.tvElectric = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_electric);
        mapInfoWindow.llAccInfo = mapInfoWindow.viewInfoWindows.findViewById(R.id.ll_acc_info);
        mapInfoWindow.tvAcc = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_acc);
        mapInfoWindow.tvSpeed = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_speed);
        mapInfoWindow.tvAccState = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_acc_state);
        mapInfoWindow.tvLocationMode = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_location_mode);
        mapInfoWindow.tvCommunicationTime = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_communication_time);
        mapInfoWindow.tvLocationTime = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_location_time);
        mapInfoWindow.tvStaticTime = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_static_time);
        mapInfoWindow.tvAddress = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_address);
        mapInfoWindow.tvHistoryTrack = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_history_track);
        mapInfoWindow.tvDeviceDetail = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_device_detail);
        mapInfoWindow.tvNavigation = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_navigation);
        mapInfoWindow.tvDayDistance = mapInfoWindow.viewInfoWindows.findViewById(R.id.tv_day_distance);
        // The map draws an info window as a static picture, so its labels cannot receive normal
        // clicks. OnInfoWindowElemTouchListener, working with mapWrapperLayout, turns a touch on
        // the label into onClickConfirmed.
        onHistoryTrackClick = new OnInfoWindowElemTouchListener(mapInfoWindow.tvHistoryTrack) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // Utils.isButtonQuickClick returns true when the tap is accepted; a tap it rejects
                // does nothing.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    if (mCardInfo == null) return;
                    // C2 devices always open the track screen. For other types, mode 8 is refused
                    // with a toast and any other mode opens it.
                    if (mCardInfo.getDevType().toUpperCase().equals("C2")) {
                        // The chosen device is stored through AccountUtils.setDeviceData before
                        // launch, because the next screen receives no extras; the launch follows
                        // 500 ms later.
                        AccountUtils.setDeviceData(mCardInfo);
                        btnFunction.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(GoogleMapActivity.this, TrackGoogleActivity.class));
                            }
                        }, 500);
                    } else {
                        // Only the mode-8 case blocks the track screen; the mode is read from
                        // mCardInfo.
                        if (mCardInfo.getMode() == 8) {
                            ToastUtils.showShort(getString(R.string.txt_mode_not_track));
                        } else {
                            AccountUtils.setDeviceData(mCardInfo);
                            btnFunction.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(GoogleMapActivity.this, TrackGoogleActivity.class));
                                }
                            }, 500);
                        }
                    }
                }
            }
        };

        // Opens the detail screen for a result. Returning with RESULT_OK triggers
        // getDeviceListRefresh in onActivityResult.
        onDeviceDetailClick = new OnInfoWindowElemTouchListener(mapInfoWindow.tvDeviceDetail) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    if (mCardInfo == null) return;
                    AccountUtils.setDeviceData(mCardInfo);
                    btnFunction.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(GoogleMapActivity.this, DeviceDetailActivity.class);
                            startActivityForResult(intent, INTENT_DETAIL);
                        }
                    }, 500);
                }
            }
        };

        // Opens navigation for the selected device after storing it with
        // AccountUtils.setDeviceData.
        onNavigationClick = new OnInfoWindowElemTouchListener(mapInfoWindow.tvNavigation) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    if (mCardInfo == null) return;
                    AccountUtils.setDeviceData(mCardInfo);
                    btnFunction.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(GoogleMapActivity.this, NavigationGoogleActivity.class));
                        }
                    }, 500);
                }
            }
        };


        // Tapping the window's outer area shows a toast and nothing else.
        mapInfoWindow.llDeviceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("点击了信息框");
            }
        });

        // Touch listeners are attached here, not click listeners, because taps reach these labels
        // only through the touch dispatch of mapWrapperLayout.
        mapInfoWindow.tvHistoryTrack.setOnTouchListener(onHistoryTrackClick);
        mapInfoWindow.tvDeviceDetail.setOnTouchListener(onDeviceDetailClick);
        mapInfoWindow.tvNavigation.setOnTouchListener(onNavigationClick);
    }

    private void onSubmitCallTheRollMode() {
        // Reads "activity_status" and then writes true to it. If another part of the app stores
        // false, the next resume skips the batch roll-call once.
        isMapActivity = SPUtils.getInstance().getBoolean("activity_status");
        if (isMapActivity) {
            // 召唤设备刷新
            mCallTheRollMode = 0;
            // The counter is reset first so the single-device request is not sent as well right
            // after the batch.
            submitCallTheRollModeList();
        }
        // Written after the check, so a missing or false value affects only the current resume.
        SPUtils.getInstance().put("activity_status", true);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. At density 2.0, 60 dp gives 120 + 0.5
     * = 120.5, which becomes 120 when cast to int.
     */
    private static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The + .5f term makes the int cast round to nearest instead of truncating.
        return (int) (dp * scale + .5f);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // 获取GoogleMap对象
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            // Rotation is turned off and the built-in zoom buttons hidden; ivZoomAdd and
            // ivZoomReduce drive zoom instead.
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);// 查看位置
            mGoogleMap.setInfoWindowAdapter(this);//设置监听以捕获信息窗口的各种事件。
            mGoogleMap.setOnMarkerClickListener(this);// 设置反应标记上的点击的监听器。
            mGoogleMap.setOnMapClickListener(this);// 设置侦听器以便在用户点击此地图时调用。
            mGoogleMap.setOnMyLocationClickListener(this);// 设置侦听器以便在“我的位置”层场景中按下此按钮时调用。
            mGoogleMap.setOnCameraChangeListener(this);// 设置相机更改事件的侦听器。
            // 设置地图中心点。
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(target)// 设置中心点
                    .zoom(mZoom)// 设置缩放等级
                    .bearing(0)// 设置旋转方向
                    .tilt(0)// 设置倾斜方向
                    .build();
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        // gps_peo must exist before addMyLocalMaker uses it, which is why getLocation runs after
        // this line.
        gps_peo = BitmapDescriptorFactory.fromResource(R.drawable.jz);
        // We want to reuse the info windows for all the markers,
        mapWrapperLayout.init(mGoogleMap, getPixelsFromDp(this, 60));

        /** 获取当前位置 */
        getLocation();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Google Maps calls this each time a window opens. It refills the shared view from
        // mCardInfo, the selected device, and not from the marker that is passed in.
        setDeviceDetailData();// 设置InfoWindow数据
        // Each label listener learns which marker's window was touched before the view is handed
        // back.
        onHistoryTrackClick.setMarker(marker);
        onDeviceDetailClick.setMarker(marker);
        onNavigationClick.setMarker(marker);
        // Registers this marker and view with mapWrapperLayout so touches over the window are
        // routed to the label listeners.
        mapWrapperLayout.setMarkerWithInfoWindow(marker, mapInfoWindow.viewInfoWindows);
        return mapInfoWindow.viewInfoWindows;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Because getInfoWindow returns a view, the map uses that whole frame and this method's
        // null has no effect.
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // 当相机位置更改时，用新位置的值调用此方法。
        mZoom = cameraPosition.zoom;
        centerPoint = cameraPosition.target;

        // The zoom buttons are re-enabled only when the level lies strictly between 3 and 19;
        // nothing here disables them.
        if (mZoom > 3.0f && mZoom < 19.0f) {
            ivZoomReduce.setEnabled(true);
            ivZoomAdd.setEnabled(true);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // 在地图上发生点击时调用，并提供点击的LatLng坐标。
        if (!isShowInfoWindow) return;
        // The clear-selection steps run only with an open window, a non-empty shared list and a
        // selected marker.
        if (MyApplication.getInstance().getDeviceInfoList() == null) return;
        if (MyApplication.getInstance().getDeviceInfoList().size() <= 0) return;
        if (currentMarker == null) return;
        // Blanks the title and power text, drops the selection, removes any distance line and
        // hides the window and the C2 button.
        clearData();
        selectImei = "";
        if (isDistance) {
            isDistance = false;
            onPolylineDistance();
        }
        mCardInfo = null;
        llLocationNow.setVisibility(View.GONE);
        isShowInfoWindow = false;
        // Hidden before the reference is dropped, since a null currentMarker could no longer close
        // it.
        currentMarker.hideInfoWindow();
        currentMarker = null;
    }

    private void clearData() {
        tvDumpEnergy.setText("");
        tvTitleName.setText("");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 在标记上的点击事件中调用，并提供被点击的标记。
        if (!Utils.isButtonQuickClick(System.currentTimeMillis())) return false;

        // The previous window closes before a new marker is chosen, so at most one window stays
        // open.
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
        mCardInfo = null;
        currentMarker = null;
        selectImei = marker.getTitle();
        // Markers without a title, such as the user's marker, clear the selection and return
        // false, leaving the map's default handling for that tap.
        if (TextUtils.isEmpty(selectImei)) {
            isShowInfoWindow = false;
            currentMarker = marker;
            tvDumpEnergy.setText("");
            tvTitleName.setText("");
            selectImei = "";
            if (isDistance) {
                isDistance = false;
                onPolylineDistance();
            }
            if (mCardInfo != null) {
                mCardInfo = null;
            }
            llLocationNow.setVisibility(View.GONE);
            return false;
        }

        // Linear search of deviceInfoList by IMEI. If nothing matches, mCardInfo stays null and
        // the later calls act on no device.
        currentMarker = marker;// 获取选中的Marker
        for (ProtoOne.DeviceInfo bean : deviceInfoList) {
            if (selectImei.equals(bean.getImei())) {
                mCardInfo = bean;
                break;
            }
        }
        // An expired device consumes the tap by returning true, so no window opens and the camera
        // does not move.
        if (verificationExpired()) return true;

        btnFunction.setVisibility(View.VISIBLE);
        isShowInfoWindow = true;
        setDeviceDetailData();

        // Moves the camera to the device before showing its window, so the window opens at the new
        // view.
        onSelectDeviceLat();

        // The view returned by getInfoWindow, already filled by setDeviceDetailData, is what the
        // map displays here.
        currentMarker.showInfoWindow();
        return false;// 替换默认行为（移动地图至Marker居中）
    }

    private boolean verificationExpired() {
        if (mCardInfo != null) {
            mCardInfo.getClient();
            // Both the service end time and today's date go through DateUtils.data_4 so they can
            // be compared as numbers. A non-positive end time skips the check.
            long clientTime = DateUtils.data_4(mCardInfo.getEndsimtime());
            long nowTime = DateUtils.data_4(DateUtils.getTodayDateTime_3());
            // Expired: clears the title, hides the function button, offers recharge and drops the
            // selection. The method then returns true so callers stop before opening a window.
            if (clientTime > 0 && nowTime > clientTime) {
                clearData();
                btnFunction.setVisibility(View.GONE);
                incrementAlert(mCardInfo.getImei());
                mCardInfo = null;
                isShowInfoWindow = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {
        //当 myLocation 点被按下允许调用 Google Maps.
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        // The platform location is used as it is here, without the China/WGS84 conversion applied
        // in getLocation.
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (myLocationMarker != null) {
            myLocationMarker.setPosition(myLocation);
        }
    }

    /**
     * 获取当前位置
     */
    public void getLocation() {
        // GoogleLocationUtils supplies "lat,lon" text. An empty result returns early and keeps the
        // previous position.
        String locationInfo = GoogleLocationUtils.getLocation(this);
        if (TextUtils.isEmpty(locationInfo)) return;
        // locs[0] is the latitude and locs[1] the longitude, in the order every branch below
        // passes them.
        String[] locs = locationInfo.split(",");
        // In satellite mode, points inside China are converted to WGS84. Elsewhere, and in normal
        // mode, GoogleMapUtils.getGoogleLocation builds the point from the raw text.
        if (isMapSatellite) {
            if (GpsUtils.isChinaLocation(Double.parseDouble(locs[0]), Double.parseDouble(locs[1]))) {
                mylocationWGS84 = GpsUtils.toWGS84Point(Double.parseDouble(locs[0]), Double.parseDouble(locs[1]));
                myLocation = new LatLng(mylocationWGS84[0], mylocationWGS84[1]);
            } else {
                myLocation = GoogleMapUtils.getGoogleLocation(locs[0], locs[1]);
            }
        } else {
            myLocation = GoogleMapUtils.getGoogleLocation(locs[0], locs[1]);
        }
        // Decided from the raw values, not the converted ones, and updated on every fix.
        if (GpsUtils.isChinaLocation(Double.parseDouble(locs[0]), Double.parseDouble(locs[1]))) {
            isLocationChina = true;
        } else {
            isLocationChina = false;
        }

        // 获取到位置信息后更新
        if (myLocation != null) {
            mLatitude = myLocation.latitude;
            mLongitude = myLocation.longitude;
            addMyLocalMaker(myLocation);
        }
    }

    private void addMyLocalMaker(LatLng myLocation) {
        // Nothing is placed when the point is missing, when either coordinate is exactly 0.0, or
        // before the map is ready. The flag below is still cleared in each of those cases.
        if (myLocation != null && myLocation.latitude != 0.0 && myLocation.longitude != 0.0 && mGoogleMap != null) {
            if (myLocationMarker != null) {
                myLocationMarker.setPosition(myLocation);// 位置替换
            } else {
                myLocationMarker = mGoogleMap.addMarker(new MarkerOptions().position(myLocation).icon(gps_peo));// 添加定位图标
            }
        }
        // Cleared on every call, whether or not a marker was placed.
        isFirstLocation = false;
    }

    private void updateMapCenter() {
        // Jumps without animation to centerPoint at the current mZoom. It requires mGoogleMap to
        // be non-null.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, mZoom));
    }

    private void onSetPushMessage() {
        // ConstantValue.getPushMpm decides the setup: 2 sets a Xiaomi alias, 3 registers with
        // Heytap push, any other value does neither. The switch icon is refreshed afterwards in
        // every case.
        switch (ConstantValue.getPushMpm()) {
            case 2:
                /** 小米别名 */
                initXiaoMiPushAlias();
                break;
            case 3:
                /** OPPO推送 */
                initOPPOPush();
                break;
            default:
                break;
        }
        /** 设置记住JPush开关状态 */
        setJPushSwitchUI();
    }

    private void initXiaoMiPushAlias() {
        String familyid = ConstantValue.getHuaweiToken();
        // An empty token skips the alias call altogether.
        if (TextUtils.isEmpty(familyid)) return;
        // The value from ConstantValue.getHuaweiToken is used as the push alias.
        MiPushClient.setAlias(this, familyid, null);
    }

    @SuppressLint("LogNotTimber")
    private ICallBackResultService mPushCallback = new ICallBackResultService() {
        // Registration and status callbacks only write to the log. A response code of 0 is logged
        // as success.
        @Override
        public void onRegister(int responseCode, String registerID) {
            //注册结果通过该方法返回
            if (responseCode == 0) {
                //注册成功，处理逻辑
                Log.e("注册成功", "registerId:" + registerID);
            } else {
                //注册失败
                Log.e("注册失败", "code=" + responseCode + ",msg=" + registerID);
            }
        }

        @Override
        public void onUnRegister(int responseCode) {
            //注销结果通过该方法返回
            if (responseCode == 0) {
                //注销成功，处理逻辑
                Log.e("注销成功", "code=" + responseCode);
            } else {
                //注销失败
                Log.e("注销失败", "code=" + responseCode);
            }

        }

        @Override
        public void onGetPushStatus(int responseCode, int status) {
            //返回push通道的状态
            if (responseCode == 0 && status == 0) {
                //push状态正常，处理逻辑
                Log.e("Push状态正常", "code=" + responseCode + ",status=" + status);
            } else {
                //push状态错误
                Log.e("Push状态错误", "code=" + responseCode + ",status=" + status);
            }

        }

        @Override
        public void onGetNotificationStatus(int responseCode, int status) {
            //返回通知栏通路的状态
            if (responseCode == 0 && status == 0) {
                //通知状态正常，处理逻辑
                Log.e("通知状态正常", "code=" + responseCode + ",status=" + status);
            } else {
                //通知状态错误
                Log.e("通知状态错误", "code=" + responseCode + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int responseCode, String pushTime) {
            Log.e("SetPushTime", "code=" + responseCode + ",result:" + pushTime);
        }
    };

    private void initOPPOPush() {
        try {
            // Init, register and the notification prompt run in order inside one try, so a failure
            // in any step is logged and the screen keeps loading.
            HeytapPushManager.init(this, true);
            HeytapPushManager.register(this, AppParam.appKey, AppParam.appSecret, mPushCallback);
            HeytapPushManager.requestNotificationPermission();// 通知权限弹窗
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addIconData() {
        // Cleared first, so a missing preference or a parse failure leaves an empty list instead
        // of stale entries.
        iconBeans.clear();
        String icon_list = SPUtils.getInstance().getString("icon_type");
        if (!TextUtils.isEmpty(icon_list)) {
            try {
                // A TypeToken is needed because Gson cannot see the element type of a generic List
                // at runtime.
                iconBeans.addAll(gson.fromJson(icon_list, new TypeToken<List<CutIconSelectBean>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查升级
     */
    private void checkAppUpdate() {
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        // Runs on the io scheduler and delivers on the main thread. Errors are ignored, and only
        // code 0 reaches checkUpdateSuccess.
        ServiceManager.getPublicService().getAppUpdate(InterFaceValue.updateType, InterFaceValue.appType, InterFaceValue.isTestIp)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppUpdateBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(AppUpdateBean appUpdateBean) {
                        // Codes other than 0 are dropped without a message.
                        switch (appUpdateBean.getCode()) {
                            case 0:
                                checkUpdateSuccess(appUpdateBean);
                                break;
                        }
                    }
                });
    }

    /**
     * 获取账号设备信息
     */
    private void getDeviceData() {
        // Cancelling both requests keeps a stale reply from overwriting the new load, and the
        // countdown restarts at 10.
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        mCountDown = 10;
        // Type 1 takes two steps: downstream accounts (0x0b), then devices by group (0x10). Other
        // accounts ask for one device by the saved login IMEI (0x11).
        if (AccountUtils.getAccountType() == 1) {
            // 获取下游账号信息
            getDownAccountNext();
        } else {
            // 用户账号根据IMEI登陆
            getDeviceForImeiLogin();
        }
    }

    private void getDownAccountNext() {
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // The progress dialog is dismissed by allListener when the reply or an error arrives.
        showProgressDialog();
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        all0x10Request = new AllRequest();
        // Action 0x0b routes the reply to getDownAccountNextSuccess, which then starts the group
        // device request.
        all0x10Request.setAllListener(0x0b, allListener);
        all0x10Request.requestWithPackage2(AllRequestData.getDownAccountNext());
    }

    private void getDeviceForAccountLogin() {
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        all0x10Request = new AllRequest();
        all0x10Request.setAllListener(0x10, allListener);
        // Sends the groupIds collected from the previous reply. An empty list is sent as it is.
        all0x10Request.requestWithPackage2(AllRequestData.getDownLoadCarInfo(groupIds));
    }

    private void getDeviceForImeiLogin() {
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // A one-element list holding the "login_account" string, which for these accounts is the
        // device IMEI.
        List<String> imeis = new ArrayList<>();
        imeis.add(SPUtils.getInstance().getString("login_account"));
        showProgressDialog();
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        all0x11Request = new AllRequest();
        all0x11Request.setAllListener(0x11, allListener);
        all0x11Request.requestWithPackage2(AllRequestData.getDeviceList(imeis));
    }

    /**
     * 刷新设备数据
     */
    private void getDeviceListRefresh() {
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // No progress dialog here, since this call repeats every 10 seconds. The previous 0x11
        // request is cancelled so replies do not pile up.
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        // Rebuilt from DevInfoMethod.getImeis on each refresh, so devices added elsewhere are
        // included.
        imeisList.clear();
        imeisList.addAll(DevInfoMethod.getImeis());
        // No IMEIs means no request and no reply, so the markers stay as they are.
        if (imeisList.size() == 0) {
            return;
        }
        all0x11Request = new AllRequest();
        all0x11Request.setAllListener(0x11, allListener);
        all0x11Request.requestWithPackage2(AllRequestData.getDeviceList(imeisList));
    }

    /**
     * 召唤模式
     * 批量设备列表
     */
    private void submitCallTheRollModeList() {
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        if (deviceInfoList != null) {
            // Collects each device in mode 8 that is not offline (state 0). For example, with
            // three devices in modes 8, 8 and 1 and states 1, 0 and 1, only the first IMEI is
            // sent.
            callTheRollModeImeis.clear();
            // 循环判断设备的当前模式
            for (int i = 0; i < deviceInfoList.size(); i++) {
                ProtoOne.DeviceInfo currentDevice = deviceInfoList.get(i);
                // Offline devices are left out even when they are in mode 8.
                if (currentDevice.getMode() == 8 && currentDevice.getState() != 0) {
                    callTheRollModeImeis.add(currentDevice.getImei());
                }
            }

            // Nothing is sent when no device qualifies.
            if (callTheRollModeImeis.size() > 0) {
                if (allCallTheRollMode != null) {
                    allCallTheRollMode.cancelRequest();
                }
                allCallTheRollMode = new AllRequest();
                // Registered on callTheRollModeListener, not allListener, so the reply goes to
                // processDeviceRollPeriod and never replaces deviceInfoList.
                allCallTheRollMode.setAllListener(0x11, callTheRollModeListener);
                allCallTheRollMode.requestWithPackage2(AllRequestData.getCallTheRollModeListDataSync(callTheRollModeImeis));
            }
        }
    }

    /**
     * 召唤模式
     * 单独发送设备位置信息
     */
    private void submitCallTheRollMode() {
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(this)) {
            // The counter is reset even on failure, so the next attempt waits another three
            // refresh cycles.
            mCallTheRollMode = 0;
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // Checked again here because this method only acts at the threshold.
        if (mCallTheRollMode >= 3) {
            if (mCardInfo != null) {
                // Sends only when the selected device is in mode 8 and not offline; otherwise the
                // counter just resets.
                if (mCardInfo.getMode() == 8 && mCardInfo.getState() != 0) {
                    callTheRollModeImeis.clear();
                    callTheRollModeImeis.add(mCardInfo.getImei());
                    if (allCallTheRollMode != null) {
                        allCallTheRollMode.cancelRequest();
                    }
                    allCallTheRollMode = new AllRequest();
                    allCallTheRollMode.setAllListener(0x11, callTheRollModeListener);
                    allCallTheRollMode.requestWithPackage2(AllRequestData.getCallTheRollModeListDataSync(callTheRollModeImeis));
                }
            }
            // Reset after every threshold pass, whether or not a request was sent.
            mCallTheRollMode = 0;
        }
    }

    private void onLoginSuccess(byte[] data) {
        try {
            // Reached from callTheRollModeListener for action 0xaf. Code 0 is silent, and other
            // codes show the text from ErrorValue.
            ProtoOne.ResponseLogin response = ProtoOne.ResponseLogin.parseFrom(data);
            LogUtil.e("submitLoginSuccess= " + response.toString());
            // Parsing exceptions are caught below and only printed.
            switch (response.getCode().getNumber()) {
                case 0:
                    break;
                default:
                    ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers of this activity after the base
        // onCreate.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_function, R.id.iv_refresh, R.id.iv_traffic, R.id.tv_traffic, R.id.iv_panorama, R.id.iv_map_distance, R.id.iv_device_location,
            R.id.iv_user_location, R.id.iv_zoom_add, R.id.iv_zoom_reduce, R.id.iv_check_map, R.id.tv_panorama, R.id.btn_device_list,
            R.id.tv_check_map, R.id.ll_location_now, R.id.ll_jpush_switch})
    public void onViewClicked(View view) {
        // One guard covers every button in the list, so two rapid taps on different buttons count
        // as one.
        if (!Utils.isButtonQuickClick(System.currentTimeMillis())) return;
        switch (view.getId()) {
            case R.id.btn_device_list:
                Intent deviceList = new Intent(this, DeviceListActivity.class);
                startActivityForResult(deviceList, INTENT_LIST);
                break;
            case R.id.btn_function:
                onDeviceFunction();
                break;
            case R.id.iv_refresh:
                onRefreshDeviceList(true);
                break;
            case R.id.iv_traffic:
            case R.id.tv_traffic:
                // The flag flips before onSwitchMapTraffic reads it, so that method applies the
                // new state.
                isSwitchMapTraffic = !isSwitchMapTraffic;
                onSwitchMapTraffic();
                break;
            case R.id.iv_panorama:
            case R.id.tv_panorama:
                onSeePanorama();
                break;
            case R.id.iv_map_distance:
                if (mCardInfo == null) {
                    ToastUtils.showShort(getString(R.string.txt_please_select_device));
                    return;
                }
                // The distance line needs both location permissions. Without them, a dialog offers
                // the app settings and the toggle is left unchanged.
                if (checkLocationPermission()) {
                    isDistance = !isDistance;
                    onPolylineDistance();
                } else {
                    showDistanceMissingPermissionDialog();
                }
                break;
            case R.id.iv_device_location:
                onCenterUserOrDevice(1);
                break;
            case R.id.iv_user_location:
                if (checkLocationPermission()) {
                    onCenterUserOrDevice(2);
                } else {
                    showLocationMissingPermissionDialog();
                }
                break;
            case R.id.iv_zoom_add:
                onSetScaleZoomGoogle(true);// +
                break;
            case R.id.iv_zoom_reduce:
                onSetScaleZoomGoogle(false);// -
                break;
            case R.id.tv_check_map:
            case R.id.iv_check_map:
                // A second tap within 2500 ms shows a hint and leaves the map type as it is. For
                // example, taps at 0 ms and 2000 ms switch once, and a third tap at 3000 ms
                // switches back.
                if (System.currentTimeMillis() - mCheckMapTypeSystemTime > 2500) {
                    mCheckMapTypeSystemTime = System.currentTimeMillis();
                    isMapSatellite = !isMapSatellite;
                    onSwitchMapType();
                } else {
                    ToastUtils.showShort(getString(R.string.txt_refresh_hint));
                }
                break;
            case R.id.ll_jpush_switch:
                submitJPushSwitch();
                break;
            case R.id.ll_location_now:
                onLocationC2Now();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Screen results apply only for RESULT_OK. The install codes further down are handled
        // whatever the result.
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_LIST && data != null) {
                // The list screen reports which device to select and whether to reload.
                int type = data.getIntExtra("type", 0);// 0-请求设备数据；1-请求设备数据并移动窗口；2-不请求设备数据
                if (MyApplication.getInstance().getDeviceInfoList() != null) {
                    deviceInfoList.clear();
                    deviceInfoList.addAll(MyApplication.getInstance().getDeviceInfoList());
                    // Types 0 and 1 pick the returned IMEI; type 2 only copies the shared list.
                    if (type != 2) {
                        String imei = data.getStringExtra("imei");
                        mCardInfo = null;
                        currentMarker = null;
                        // Walks the refreshed copy of the shared list; a returned IMEI that
                        // matches nothing leaves no selection.
                        for (ProtoOne.DeviceInfo bean : deviceInfoList) {
                            if (imei.equals(bean.getImei())) {
                                mCardInfo = bean;
                                currentMarker = deviceMap.get(mCardInfo.getImei());
                                setDeviceDetailData();
                                if (currentMarker != null) {
                                    isShowInfoWindow = true;
                                    currentMarker.showInfoWindow();
                                }
                                break;
                            }
                        }
                        // The camera moves to the device only when a match was found.
                        if (mCardInfo != null) {
                            onSelectDeviceLat();
                        }
                    }
                }
                // Types 1 and 2 ask for a reload through onRefreshDeviceList, which keeps its
                // 3-second throttle; type 0 does not.
                if (type != 0) {
                    onRefreshDeviceList(false);
                }
            } else if (requestCode == INTENT_DETAIL) {
                // Restarts the countdown and refreshes at once, so changes made on the detail
                // screen appear without waiting for the next tick.
                mCountDown = 10;
                getDeviceListRefresh();
            } else if (requestCode == INTENT_FUNCTION) {
                // Runs a full reload rather than the lighter refresh after returning from the
                // function screen.
                mCountDown = 10;
                getDeviceData();
            }
        }
        // After the unknown-sources settings screen, installation is retried. installApk returns
        // quietly if the permission is still missing the file or path.
        if (requestCode == INSTALL_PERMISS_CODE) {// 设置权限返回
            installApk();
        } else if (requestCode == INSTALL_APK_RESULT) {
            // With a forced update, every activity closes once the installer screen returns.
            if (isForceApp == 1) {
                // 强制升级时关闭应用
                ActivityUtils.closeAll();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取设备位置
     */
    private void onSelectDeviceLat() {
        // Places the map at the selected device using the same conversion rule as its marker, so
        // the camera lands on the marker.
        DeviceLocationInfoBean locationBean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
        if (isMapSatellite) {
            if (GpsUtils.isChinaLocation(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()))) {
                deviceWGS84 = GpsUtils.toWGS84Point(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()));
                centerPoint = new LatLng(deviceWGS84[0], deviceWGS84[1]);
            } else {
                centerPoint = new LatLng(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()));
            }
        } else {
            centerPoint = new LatLng(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()));
        }
        // Moves at the current zoom rather than a fixed level.
        updateMapCenter();
    }

    /**
     * 设备功能
     */
    private void onDeviceFunction() {
        // With no devices, confirming the dialog logs out and opens login; cancelling opens the
        // device list.
        if (deviceInfoList.size() == 0) {
            AlertBean alertBean = new AlertBean();
            alertBean.setTitle(getString(R.string.txt_tip));
            alertBean.setAlert(getString(R.string.txt_error_device_no));
            alertBean.setType(1);
            AlertAppDialog dialog = new AlertAppDialog();
            dialog.show(getSupportFragmentManager(), alertBean, new AlertAppDialog.onAlertDialogChange() {
                @Override
                public void onConfirm() {
                    SPUtils.getInstance().remove("is_login");
                    MyApplication.getInstance().clearAppData();
                    startActivity(new Intent(GoogleMapActivity.this, LoginActivity.class));
                }

                @Override
                public void onCancel() {
                    startActivity(new Intent(GoogleMapActivity.this, DeviceListActivity.class));
                }
            });
        } else {
            // The function screen opens only once some device has a known position.
            if (isHasDeviceLocation) {
                // Type 2 accounts select the first device by default when none is chosen.
                if (AccountUtils.getAccountType() == 2 && mCardInfo == null) {
                    mCardInfo = deviceInfoList.get(0);
                }
                if (mCardInfo == null) {
                    ToastUtils.showShort(getString(R.string.txt_please_device_two));
                    return;
                }
                // Stored before the delayed launch so FunctionActivity reads the right device.
                // Returning with RESULT_OK triggers a full reload.
                AccountUtils.setDeviceData(mCardInfo);
                btnFunction.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(GoogleMapActivity.this, FunctionActivity.class);
                        startActivityForResult(intent, INTENT_FUNCTION);
                    }
                }, 500);
            } else {
                AlertBean alertBean = new AlertBean();
                alertBean.setTitle(getString(R.string.txt_tip));
                if (AccountUtils.getAccountType() == 1) {
                    alertBean.setAlert(getString(R.string.txt_error_device_no_data));
                    alertBean.setType(1);
                } else {
                    alertBean.setAlert(getString(R.string.txt_error_device_no_data_for_imei));
                    alertBean.setType(2);
                }
                AlertAppDialog dialog = new AlertAppDialog();
                dialog.show(getSupportFragmentManager(), alertBean, new AlertAppDialog.onAlertDialogChange() {
                    @Override
                    public void onConfirm() {
                        SPUtils.getInstance().remove("is_login");
                        MyApplication.getInstance().clearAppData();
                        startActivity(new Intent(GoogleMapActivity.this, LoginActivity.class));
                    }

                    @Override
                    public void onCancel() {
                        // Type 1 accounts go to the device list on cancel; others just close the
                        // dialog.
                        if (AccountUtils.getAccountType() == 1) {
                            startActivity(new Intent(GoogleMapActivity.this, DeviceListActivity.class));
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * 设备账户到期
     */
    private void deviceExpired() {
        // Expiry dialog: confirming removes "is_login", clears app data and opens login;
        // cancelling just closes it.
        AlertBean alertBean = new AlertBean();
        alertBean.setTitle(getString(R.string.txt_tip));
        alertBean.setAlert(getString(R.string.txt_error_device_is_expired));
        alertBean.setType(2);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), alertBean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                SPUtils.getInstance().remove("is_login");
                MyApplication.getInstance().clearAppData();
                startActivity(new Intent(GoogleMapActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 设备到期充值
     *
     * @param imei
     */
    private void incrementAlert(String imei) {
        AlertBean alertBean = new AlertBean();
        alertBean.setTitle(getString(R.string.txt_tip));
        alertBean.setAlert(getString(R.string.txt_recharge_platform_text_2));
        alertBean.setType(0);
        // The dialog object is reused across calls, and the isAdded check keeps it from opening
        // twice during quick refreshes.
        if (alertToRechargePlatformDialog == null) {
            alertToRechargePlatformDialog = new AlertToRechargePlatformDialog();
        }
        // If the dialog is already showing, this call does nothing.
        if (!alertToRechargePlatformDialog.isAdded()) {
            alertToRechargePlatformDialog.show(getSupportFragmentManager(), alertBean, new AlertToRechargePlatformDialog.onAlertDialogChange() {
                @Override
                public void onConfirm() {
                    // Confirming opens a payment web page built from the device IMEI and the
                    // logged-in account.
                    Intent intent = new Intent(GoogleMapActivity.this, PayWebViewActivity.class);
                    intent.putExtra("title", "平台服务");
                    intent.putExtra("url", "http://h5.example/mobile/lotQuery/vas/activate?imei=" + imei + "&login_id=" + AccountUtils.getAccount());
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * C2设备立刻定位
     */
    private void onLocationC2Now() {
        // Needs a selected device that is not offline (state 0).
        if (mCardInfo == null) {
            ToastUtils.showShort(getString(R.string.txt_please_device_two));
            return;
        }
        // Offline devices are turned away before the confirmation dialog appears.
        if (mCardInfo.getState() == 0) {
            ToastUtils.showShort(getString(R.string.txt_location_off_line_hint));
            return;
        }
        AlertBean alertBean = new AlertBean();
        alertBean.setType(0);
        alertBean.setAlert(getString(R.string.txt_location_device_now));
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), alertBean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                submitLocationC2Now();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 设备立刻定位
     */
    private void submitLocationC2Now() {
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        // Online devices (state 1) get a real request through the presenter, whose reply arrives
        // in submitCallTheRollModeSuccess. Other states skip the request; after 1 s they close the
        // dialog, show the success toast and redraw the panel.
        if (mCardInfo.getState() == 1) {
            getPresenter().submitLocationC2Now(mCardInfo.getImei());
        } else {
            // The one-second delay keeps the progress dialog on screen before the success toast.
            llLocationNow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    ToastUtils.showShort(getString(R.string.txt_location_device_success));
                    isShowInfoWindow = true;
                    setDeviceDetailData();
                }
            }, 1000);
        }
    }

    /**
     * +/-
     *
     * @param isZoom
     */
    private void onSetScaleZoomGoogle(boolean isZoom) {
        // GoogleMapUtils builds the camera update from centerPoint and mZoom and is also given
        // both zoom buttons. The move is animated.
        mGoogleMap.animateCamera(GoogleMapUtils.setScaleZoomGoogle(isZoom, centerPoint, mZoom, ivZoomAdd, ivZoomReduce));
    }

    /**
     * 移动中心点
     *
     * @param type
     */
    private void onCenterUserOrDevice(int type) {
        // Type 1 centers on the selected device and any other value on the user. Each path shows a
        // toast saying which one was chosen.
        if (type == 1) {
            if (mCardInfo == null) {
                ToastUtils.showShort(getString(R.string.txt_please_select_device));
                return;
            }
            if (TextUtils.isEmpty(mCardInfo.getLocInfo())) {
                ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
                return;
            }
            DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
            // Raw device coordinates; onSelectDeviceLocation applies the satellite conversion.
            centerPoint = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
            onSelectDeviceLocation();
            ToastUtils.showShort(getString(R.string.txt_check_location_cart));
        } else {
            // 0.0 for both coordinates means no fix yet, so the user is told and the camera stays
            // put.
            if ((mLatitude == 0.0 && mLongitude == 0.0)) {
                ToastUtils.showShort(getString(R.string.txt_user_location_error));
                return;
            }
            centerPoint = new LatLng(mLatitude, mLongitude);
            updateMapCenter();
            ToastUtils.showShort(getString(R.string.txt_check_location_man));
        }
    }

    /**
     * 获取设备位置
     */
    private void onSelectDeviceLocation() {
        // Converts centerPoint in place, so callers must first set it to raw device coordinates.
        // Calling it twice would convert twice.
        if (isMapSatellite && GpsUtils.isChinaLocation(centerPoint.latitude, centerPoint.longitude)) {
            deviceWGS84 = GpsUtils.toWGS84Point(centerPoint.latitude, centerPoint.longitude);
            centerPoint = new LatLng(deviceWGS84[0], deviceWGS84[1]);
        }
        updateMapCenter();
    }

    /**
     * 设备与用户直线距离
     */
    @SuppressLint("SetTextI18n")
    private void onPolylineDistance() {
        // Drawing first removes any old line so only one exists. Example: 1234.5 m becomes 1.2345,
        // which is passed to Utils.formatValue and followed by "km".
        if (isDistance) {
            ivMapDistance.setImageResource(R.drawable.map_distance);
            tvDistance.setVisibility(View.VISIBLE);
            distanceLatLng.clear();
            // Removes the earlier line before a new one is added.
            if (polylineDistance != null) {
                polylineDistance.remove();
                polylineDistance = null;
            }
            // 设备位置
            DeviceLocationInfoBean locationBean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
            // The device point follows the marker's conversion rule so the line ends on the
            // marker.
            LatLng deviceLatLng = new LatLng(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()));
            if (isMapSatellite && GpsUtils.isChinaLocation(deviceLatLng.latitude, deviceLatLng.longitude)) {
                deviceWGS84 = GpsUtils.toWGS84Point(deviceLatLng.latitude, deviceLatLng.longitude);
                deviceLatLng = new LatLng(deviceWGS84[0], deviceWGS84[1]);
            }
            // The user end uses mLatitude and mLongitude as they are, which already hold the
            // converted point from getLocation.
            LatLng userLatLng = new LatLng(mLatitude, mLongitude);

            distanceLatLng.add(deviceLatLng);
            distanceLatLng.add(userLatLng);
            // Straight-line meters between the two ends, worked out by GoogleMapUtils.
            mPolylineDistance = GoogleMapUtils.toRadiusMeters(deviceLatLng, userLatLng);// 设备与用户相差的米数
            polylineDistance = mGoogleMap.addPolyline(new PolylineOptions()
                    .addAll(distanceLatLng)
                    .width(10)
                    .color(Color.RED));
            // Meters are shown as kilometres.
            double latLngKm = mPolylineDistance / 1000.0;
            tvDistance.setText(Utils.formatValue(latLngKm) + "km");
        } else {
            ivMapDistance.setImageResource(R.drawable.map_distance_off);
            tvDistance.setVisibility(View.GONE);
            distanceLatLng.clear();
            if (polylineDistance != null) {
                polylineDistance.remove();
                polylineDistance = null;
            }
        }
    }

    /**
     * 地图路况
     */
    private void onSwitchMapTraffic() {
        // The map layer follows the flag that onViewClicked has already flipped; the icon mirrors
        // it.
        mGoogleMap.setTrafficEnabled(isSwitchMapTraffic);
        if (isSwitchMapTraffic) {
            ivTraffic.setImageResource(R.drawable.map_traffic);
        } else {
            ivTraffic.setImageResource(R.drawable.map_traffic_off);
        }
    }

    /**
     * 调用百度全景地图
     */
    private void onSeePanorama() {
        if (mCardInfo == null) {
            ToastUtils.showShort(getString(R.string.txt_please_device_two));
            return;
        }
        // Stores the device before the delayed launch, as the other screen launches do.
        AccountUtils.setDeviceData(mCardInfo);
        btnFunction.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(GoogleMapActivity.this, BaiduPanoramaActivity.class));
            }
        }, 500);
    }

    /**
     * 切换地图
     */
    private void onSwitchMapType() {
        if (isMapSatellite) {
            ivCheckMap.setImageResource(R.drawable.map_switch);
            // Inside China the plain satellite type is used; elsewhere hybrid, which adds labels
            // on top.
            if (isLocationChina) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        } else {
            ivCheckMap.setImageResource(R.drawable.map_switch_off);
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        // A countdown of 0 makes the next tick refresh at once, so markers are redrawn under the
        // new conversion rule.
        mCountDown = 0;
        isFirstLocation = false;
        // Re-reads the user position right away so the user marker switches coordinates together
        // with the map type.
        getLocation();
    }

    /**
     * 设置记住JPush开关状态
     */
    private void setJPushSwitchUI() {
        // The state is kept under an empty-string preference key with default 2. Only 1 shows the
        // "on" icon.
        int mobileModels = SPUtils.getInstance().getInt("", 2);
        if (mobileModels == 1) {
            ivMessageSwitch.setImageResource(R.drawable.switch_on_ex);
        } else {
            ivMessageSwitch.setImageResource(R.drawable.switch_off_ex);
        }
    }

    private void submitJPushSwitch() {
        int jpush;
        // Toggles between 1 and 2. The new value is saved only when the server confirms, in
        // submitJPushSwitchSuccess.
        if (SPUtils.getInstance().getInt("", 2) == 1) {
            jpush = 2;
        } else {
            jpush = 1;
        }
        // The presenter's reply or errorResponse closes this dialog.
        showProgressDialog();
        getPresenter().submitJPushSwitch(jpush);
    }

    /**
     * Marker刷新
     *
     * @param isTrue
     */
    private void onRefreshDeviceList(boolean isTrue) {
        // Allows one reload per 3000 ms. A tap 2 s after the last accepted one gets the hint, and
        // a tap at 3 s reloads.
        if (System.currentTimeMillis() - mRefreshSystemTime >= 3000) {
            mRefreshSystemTime = System.currentTimeMillis();
            getDeviceData();
        } else {
            ToastUtils.showShort(getString(R.string.txt_refresh_hint));
        }
    }

    /**
     * 获取下游账号信息
     */
    private void getDownAccountNextSuccess(byte[] data) {
        try {
            // Only code 0 goes on to load devices. Other codes and parse errors end here without a
            // message.
            ProtoOne.GetAccountListResponse downAccount = ProtoOne.GetAccountListResponse.parseFrom(data);
            LogUtil.e("getDownAccountNextSuccess= " + downAccount.toString());
            // The downstream data and group list are published to MyApplication before the device
            // request.
            switch (downAccount.getCode().getNumber()) {
                case 0:
                    MyApplication.getInstance().setDownAccount(downAccount);// 设置下游账号数据
                    MyApplication.getInstance().setDeviceGroupInfos(downAccount.getCarInfoList());
                    groupIds.clear();
                    // When a downstream account is in focus, only the groups of the account whose
                    // group id matches are collected. If none matches, groupIds stays empty.
                    if (mGetDataFamilyId != mLoginFamilyId) {
                        for (int i = 0; i < downAccount.getNextInfoList().size(); i++) {
                            ProtoOne.AccountNextInfo accountNextInfo = downAccount.getNextInfo(i);
                            if (mGetDataFamilyId == accountNextInfo.getAccountInf().getAccountGroupId()) {
                                for (int j = 0; j < accountNextInfo.getCarInfoList().size(); j++) {
                                    groupIds.add(accountNextInfo.getCarInfo(j).getGroupId());
                                }
                                break;
                            }
                        }
                    } else {
                        // Otherwise every group in the logged-in account's own car list is
                        // included.
                        for (int i = 0; i < downAccount.getCarInfoList().size(); i++) {
                            groupIds.add(downAccount.getCarInfoList().get(i).getGroupId());
                        }
                    }

                    // Second step of the account load: devices for the collected groups.
                    getDeviceForAccountLogin();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取IMEI列表
     */
    private void getDeviceListSuccess(byte[] data) {
        try {
            // Handles both the single-IMEI first load and the periodic 10-second refresh, so the
            // countdown restarts on each reply.
            mCountDown = 10;
            ProtoOne.GetDeviceInfoResponse cardInfo = ProtoOne.GetDeviceInfoResponse.parseFrom(data);
            LogUtil.e("getDeviceListSuccess= " + cardInfo.toString());
            switch (cardInfo.getCode().getNumber()) {
                case 0:
                    deviceInfoList.clear();
                    deviceInfoList.addAll(cardInfo.getInfoList());
                    // The shared list is updated before the markers, so the other screens see the
                    // same data.
                    MyApplication.getInstance().setDeviceInfoList(deviceInfoList);

                    // On the first load, an empty account shows a toast and stops without touching
                    // the map.
                    if (isFirstGetData && deviceInfoList.size() == 0) {
                        ToastUtils.showShort(getString(R.string.txt_account_no_device));
                        isFirstGetData = false;
                        dismissProgressDialog();
                        return;
                    }
                    // false means no bounds fitting after the update; existing markers are moved
                    // in place.
                    updateMapMarker(false);
                    if (mIntentType == 1) {
                        // 根据账号信息跳转登陆
                        mIntentType = 0;
                        SPUtils.getInstance().put("intent_login", 0);
                        // 召唤设备刷新
                        submitCallTheRollModeList();
                    }
                    break;
                default:
                    ToastUtils.showShort(ErrorValue.getErrorText(cardInfo.getCode().getNumber()));
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取IMEI列表成功
     */
    private void getDeviceForAccountLoginSuccess(byte[] data) {
        try {
            ProtoOne.GetDeviceListResponse devInfo = ProtoOne.GetDeviceListResponse.parseFrom(data);
            LogUtil.e("getDeviceForAccountLoginSuccess= " + devInfo.toString());
            switch (devInfo.getCode().getNumber()) {
                case 0:
                    deviceInfoList.clear();
                    groupCarList.clear();
                    // Flattens every group's devices into one list, keeping group order.
                    for (int i = 0; i < devInfo.getInfoList().size(); i++) {
                        deviceInfoList.addAll(devInfo.getInfoList().get(i).getDataList());
                    }
                    MyApplication.getInstance().setDeviceInfoList(deviceInfoList);
                    // 界面设备分组信息
                    groupCarList.addAll(devInfo.getInfoList());
                    MyApplication.getInstance().setGroupCarList(devInfo.getInfoList());
                    // 判断当前设备为空时显示当前用户位置信息
                    myLocationMarker = null;
                    addMyLocalMaker(myLocation);
                    // With no devices the camera returns to the default point at zoom 16.
                    if (deviceInfoList.size() == 0) {
                        centerPoint = new LatLng(39.909230, 116.397428);
                        mZoom = 16f;
                        updateMapCenter();
                    }
                    // The first empty load stops here after the toast; later empty loads continue
                    // and clear the map.
                    if (isFirstGetData && deviceInfoList.size() == 0) {
                        ToastUtils.showShort(getString(R.string.txt_account_no_device));
                        isFirstGetData = false;
                        dismissProgressDialog();
                        return;
                    }
                    // Clearing the map removes every marker, including the user's, so deviceMap
                    // and myLocationMarker are reset and the user marker is added back before the
                    // devices.
                    mGoogleMap.clear();
                    deviceMap.clear();
                    myLocationMarker = null;
                    addMyLocalMaker(myLocation);
                    updateMapMarker(true);
                    if (mIntentType == 1) {
                        // 根据账户登陆信息跳转登陆
                        mIntentType = 0;
                        SPUtils.getInstance().put("intent_login", 0);
                        // 召唤设备刷新
                        submitCallTheRollModeList();
                    }
                    break;
                default:
                    ToastUtils.showShort(ErrorValue.getErrorText(devInfo.getCode().getNumber()));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量设备定位模式
     */
    private void processDeviceRollPeriod(byte[] data) {
        ProtoOne.GetDeviceInfoResponse response;
        try {
            // Only InvalidProtocolBufferException is caught. Success is logged; failures show the
            // error text from ErrorValue.
            response = ProtoOne.GetDeviceInfoResponse.parseFrom(data);
            switch (response.getCode().getNumber()) {
                case 0:
                    Log.e("kang", "下发定位模式成功");
                    break;
                default:
                    ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
                    break;

            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测更新成功
     */
    private void checkUpdateSuccess(final AppUpdateBean appUpdateBean) {
        // The flag is saved before the version check, so a successful check is not repeated even
        // when no update is needed.
        SPUtils.getInstance().put("is_get_update_app", true);
        final int versionCode = appUpdateBean.getVerid();
        isForceApp = appUpdateBean.getIsforce();
        // An update is offered only when the server's version id is higher than the installed
        // version code.
        if (AppUtils.getAppVersionCode() < versionCode) {// 老版本
            AlertBean alertBean = new AlertBean();
            alertBean.setTitle(getString(R.string.txt_tip));
            if (TextUtils.isEmpty(appUpdateBean.getContandroid())) {
                alertBean.setAlert(getString(R.string.txt_new_version_updated));
            } else {
                alertBean.setAlert(appUpdateBean.getContandroid());
            }
            alertBean.setIsforce(appUpdateBean.getIsforce());
            alertBean.setUrl(appUpdateBean.getUrl());
            alertBean.setDownload(appUpdateBean.getDownload());
            final UploadAppDialog dialog = new UploadAppDialog();
            dialog.show(getSupportFragmentManager(), alertBean, new UploadAppDialog.onAlertDialogChange() {
                @Override
                public void onAppDownLoad(String path) {
                    mFilePath = path;
                    //启动安装
                    applyInstallCheckApp();
                    dialog.dismiss();
                }

                @Override
                public void onThreeDownLoad() {
                    if (!TextUtils.isEmpty(appUpdateBean.getUrl())) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(appUpdateBean.getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    // Cancelling a forced update closes every activity.
                    if (appUpdateBean.getIsforce() != 0) {
                        ActivityUtils.closeAll();
                        finish();
                    }
                }
            });
        }
    }

    //启动安装
    private void applyInstallCheckApp() {
        //判断版本大于等于8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //是否有安装位置来源的权限
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            // Since Android 8.0 installing needs the per-app unknown-sources grant. Without it the
            // user is sent to settings, and onActivityResult retries the install.
            if (haveInstallPermission) {
                installApk();
            } else {
                //不具有安装权限
                //申请安装权限
                installApkSetting();
            }
        } else {
            installApk();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void installApkSetting() {
        //跳转至 外部安装来源 权限设置界面
        Uri packageUrl = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUrl);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    private void installApk() {//安装应用的逻辑
        // Three checks must pass in order: a known path, an existing file, and a matching package
        // name and signer.
        if (null == mFilePath) {
            return;
        }
        File file = new File(mFilePath);
        if (!file.exists()) {
            return;
        }
        // Installation stops quietly when the package does not come from the same signer.
        if (!isApkFromSameSigner(file)) {
            return;
        }
        try {
            Intent intent = new Intent();
            //执行动作
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //执行的数据类型
            Uri uri;
            // From API 24, file URIs given to other apps throw FileUriExposedException. A
            // FileProvider content URI with a read grant is used instead, and its authority must
            // match a provider declared for this app.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "obnelin.neu.zoobiionline.fileprovider", file);
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The MIME type for Android packages lets the installer handle the intent.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Started for a result so INSTALL_APK_RESULT can close the app after a forced update.
            startActivityForResult(intent, INSTALL_APK_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 校验安装包与当前应用的包名及签名一致
    private boolean isApkFromSameSigner(File file) {
        // Compares the downloaded archive with the installed app. The package names must be equal
        // and the two signature sets identical.
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // A missing archive, no signatures or a different package name all count as not matching.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Sets make the comparison independent of the order in which signatures are listed.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void submitCallTheRollModeSuccess(byte[] data) {
        // Presenter callback. Code 0 shows the location success toast; other codes show the error
        // text.
        dismissProgressDialog();
        try {
            ProtoOne.GetDeviceInfoResponse response = ProtoOne.GetDeviceInfoResponse.parseFrom(data);
            LogUtil.e("submitCallTheRollModeSuccess= " + response.toString());
            switch (response.getCode().getNumber()) {
                case 0:
                    ToastUtils.showShort(getString(R.string.txt_location_device_success));
                    break;
                default:
                    ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(int action, String message) {
        // Every presenter failure closes the progress dialog and shows the message given.
        dismissProgressDialog();
        ToastUtils.showShort(message);
    }

    /**
     * 提交J-Push开关
     */
    @Override
    public void submitJPushSwitchSuccess(byte[] data, int jpush) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitJPushSwitchSuccess= " + response.toString());
            switch (response.getCode().getNumber()) {
                case 0:
                    // The requested value is saved only after code 0, then the icon is redrawn
                    // from the preference.
                    SPUtils.getInstance().put("", jpush);
                    setJPushSwitchUI();
                    break;
                default:
                    ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除华为token
     */
    @Override
    public void submitRemoveHuaweiTokenSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitRemoveHuaweiTokenSuccess= " + response.toString());
            // Code 0 is silent; other codes show the error text.
            switch (response.getCode().getNumber()) {
                case 0:
                    break;
                default:
                    ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取百度详细地址
     *
     * @param location
     */
    private void getAddressForLocation(String location) {
        // Builds a Baidu reverse-geocode request for "lat,lon" text. The reply fills the address
        // line of the info window.
        String mcode = "YOUR_SHA1_FINGERPRINT;obnelin.neu.zoobiionline";
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK" +
                "&radius=50&output=json&coordtype=wgs84ll&pois=1&mcode=" + mcode + "&location=" + location;

        // Each call replaces the stored subscription. Errors are ignored, leaving the previous
        // address text.
        addressSubscription = ServiceManager.getMapService().getBaiduMapAddressTwo(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaiduMapAddressBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(BaiduMapAddressBean baiduMapAddressBean) {
                        // The address parts are joined without separators. Distance and the meter
                        // unit are added only when a distance is present; otherwise the formatted
                        // address is used.
                        if (baiduMapAddressBean.getResult().getAddressComponent() != null) {
                            BaiduMapAddressBean.ResultBean.AddressComponentBean addressComponentBean = baiduMapAddressBean.getResult().getAddressComponent();
                            StringBuilder sb = new StringBuilder();
                            sb.append(addressComponentBean.getCountry()).append(addressComponentBean.getProvince()).append(addressComponentBean.getCity()).append(addressComponentBean.getDistrict())
                                    .append(addressComponentBean.getStreet()).append(addressComponentBean.getStreet_number()).append(addressComponentBean.getDirection());
                            // Only a non-empty distance adds the meter suffix.
                            if (!TextUtils.isEmpty(addressComponentBean.getDistance())) {
                                sb.append(addressComponentBean.getDistance()).append(getString(R.string.txt_meter));
                            }
                            mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "：" + sb.toString());
                        } else {
                            mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "：" + baiduMapAddressBean.getResult().getFormatted_address());
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The first press shows a hint. A second press within 2000 ms clears app data, closes
        // every activity and exits.
        if (System.currentTimeMillis() - system_time > 2000) {
            ToastUtils.showShort(getString(R.string.txt_onback_app) + getString(R.string.app_name));
            system_time = System.currentTimeMillis();
        } else {
            // App data is cleared before the activities close.
            MyApplication.getInstance().clearAppData();
            ActivityUtils.closeAll();
            super.onBackPressed();
        }
    }

    /**
     * 获取地址
     */
    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // With no usable formatted address, the Baidu request is used instead with the saved
            // coordinates of the selected device.
            String address;
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                // Parentheses and literal "null" text are removed from the formatted address.
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace("(", "").replace(")", "").replace("null", "");
                // 增加道路信息
                if (regeocodeResult.getRegeocodeAddress().getRoads() != null && regeocodeResult.getRegeocodeAddress().getRoads().size() > 0) {
                    // The first road adds name, direction and whole meters. A distance of 12.7 is
                    // cast to int and shows as 12.
                    RegeocodeRoad roads = regeocodeResult.getRegeocodeAddress().getRoads().get(0);
                    // Casting to int truncates, it does not round.
                    int distance = (int) roads.getDistance();
                    address = address + "，" + roads.getName() + roads.getDirection() + distance + getString(R.string.txt_meter);
                } else if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                    // Without roads, the first point of interest adds its snippet, or its
                    // direction and distance if the snippet is empty.
                    PoiItem poiItem = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                    // A non-empty snippet is preferred over direction and distance.
                    if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                        address = address + "，" + poiItem.getSnippet();
                    } else {
                        address = address + poiItem.getDirection() + poiItem.getDistance() + getString(R.string.txt_meter);
                    }
                }
                // The shared info-window view is updated; an open window shows the new text only
                // when the map redraws it.
                mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "：" + address);
            } else {
                // Falls back to Baidu using the selected device's raw coordinates saved by
                // setDeviceDetailData.
                getAddressForLocation(selectLatForDevice + "," + selectLonForDevice);
            }

        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        }
    };

    // 更新UI
    private void updateMapMarker(boolean isInitiativeRefresh) {
        // Moves or creates a marker for each located device, collects their points for bounds,
        // keeps the current selection by IMEI, and on first load or reload picks what to center
        // on.
        clearData();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // selectImei is taken from mCardInfo before the loop, so the selection survives the list
        // being replaced.
        isSelectDevice = false;
        selectImei = "";
        if (deviceInfoList.size() == 0) {
            mCardInfo = null;
        }
        // An empty list drops the selection; otherwise the old IMEI is looked up in the new data.
        if (mCardInfo != null) {
            selectImei = mCardInfo.getImei();
        }
        for (int i = 0; i < deviceInfoList.size(); i++) {
            ProtoOne.DeviceInfo itemCard = deviceInfoList.get(i);
            DeviceLocationInfoBean locationBean = DeviceUtils.parseDeviceData(itemCard.getLocInfo());
            // Devices without location text or without lat/lon get no marker and are left out of
            // the bounds.
            if (!TextUtils.isEmpty(itemCard.getLocInfo()) && !TextUtils.isEmpty(locationBean.getLat()) && !TextUtils.isEmpty(locationBean.getLon())) {
                // Markers follow the same conversion rule as the user point: WGS84 in satellite
                // mode inside China, raw otherwise.
                if (isMapSatellite) {
                    if (GpsUtils.isChinaLocation(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()))) {
                        deviceWGS84 = GpsUtils.toWGS84Point(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()));
                        mLatLngLocation = new LatLng(deviceWGS84[0], deviceWGS84[1]);
                    } else {
                        mLatLngLocation = new LatLng(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()));
                    }
                } else {
                    mLatLngLocation = new LatLng(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()));
                }
                // 判断选中的设备
                if (!TextUtils.isEmpty(selectImei)) {
                    // The selected device is swapped for its new object, so the panel shows fresh
                    // values.
                    if (selectImei.equals(itemCard.getImei())) {
                        isSelectDevice = true;
                        mCardInfo = itemCard;
                    }
                }
                // An existing marker is moved and re-iconed. Otherwise a new one is created with
                // its IMEI as the title, which onMarkerClick relies on.
                if (deviceMap.get(itemCard.getImei()) != null) {
                    deviceMap.get(itemCard.getImei()).setPosition(mLatLngLocation);// 位置替换
                    deviceMap.get(itemCard.getImei()).setIcon(getMarkerIcon(itemCard));
                } else {
                    // New markers are anchored at bottom center (0.5, 1.0), so the icon's base
                    // sits on the point.
                    final MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(mLatLngLocation);
                    markerOption.title(itemCard.getImei());
                    markerOption.icon(getMarkerIcon(itemCard));
                    // The anchor keeps the bottom of the icon on the location.
                    markerOption.anchor(0.5f, 1.0f);
                    markerOption.draggable(false);
                    markerOption.visible(true);
                    Marker marker = mGoogleMap.addMarker(markerOption);// 向地图添加Marker
                    deviceMap.put(itemCard.getImei(), marker);
                }
                // 设置移动中心点范围
                builder.include(mLatLngLocation);
            } else {
                // A first-load account with one device and no position gets a toast.
                if (isFirstGetData && deviceInfoList.size() == 1) {
                    ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
                }
            }
        }
        // First load: one device with a non-"0" position becomes the selection. With several
        // devices, the flag is set by the first located device found online (1), else sleeping
        // (2), else offline (0).
        if (isFirstGetData) {
            if (deviceInfoList.size() == 1) {
                // 设备没有位置，不马上跳设备，等获取经纬度再跳
                DeviceLocationInfoBean locationBean = DeviceUtils.parseDeviceData(deviceInfoList.get(0).getLocInfo());
                // Latitude or longitude text equal to "0" counts as no fix.
                if (!locationBean.getLat().equals("0") && !locationBean.getLon().equals("0")) {
                    mCardInfo = deviceInfoList.get(0);
                    isHasDeviceLocation = true;
                }
            } else if (deviceInfoList.size() > 1) {
                // 第一次跳动中心设备预占位常规模式，如没有常规模式预占位入睡模式，如没入睡模式预占位离线模式
                for (ProtoOne.DeviceInfo bean : deviceInfoList) {
                    // Devices without location text are skipped before parsing.
                    if (TextUtils.isEmpty(bean.getLocInfo())) continue;
                    DeviceLocationInfoBean locationBean = DeviceUtils.parseDeviceData(bean.getLocInfo());
                    // This loop only sets isHasDeviceLocation. It leaves mCardInfo as it was, and
                    // the next two loops run only while mCardInfo is null.
                    if (!locationBean.getLat().equals("0") && !locationBean.getLon().equals("0") && bean.getState() == 1) {
                        isHasDeviceLocation = true;
                        break;
                    }
                }
                //  如没有常规模式预占位入睡模式
                if (mCardInfo == null) {
                    // Second pass: devices in state 2 with a position.
                    for (ProtoOne.DeviceInfo bean : deviceInfoList) {
                        if (TextUtils.isEmpty(bean.getLocInfo())) continue;
                        DeviceLocationInfoBean locationBean = DeviceUtils.parseDeviceData(bean.getLocInfo());
                        if (!locationBean.getLat().equals("0") && !locationBean.getLon().equals("0") && bean.getState() == 2) {
                            isHasDeviceLocation = true;
                            break;
                        }
                    }
                }
                //  如没入睡模式预占位离线模式
                if (mCardInfo == null) {
                    for (ProtoOne.DeviceInfo bean : deviceInfoList) {
                        if (TextUtils.isEmpty(bean.getLocInfo())) continue;
                        DeviceLocationInfoBean locationBean = DeviceUtils.parseDeviceData(bean.getLocInfo());
                        if (!locationBean.getLat().equals("0") && !locationBean.getLon().equals("0") && bean.getState() == 0) {
                            isHasDeviceLocation = true;
                            break;
                        }
                    }
                }
            }
        } else {
            // Later loads pick the device only when a reload found exactly one located device.
            if (isInitiativeRefresh) {
                if (deviceInfoList.size() == 1) {
                    // 设备没有位置，不马上跳设备，等获取经纬度再跳
                    DeviceLocationInfoBean locationBean = DeviceUtils.parseDeviceData(deviceInfoList.get(0).getLocInfo());
                    if (!locationBean.getLat().equals("0") && !locationBean.getLon().equals("0")) {
                        mCardInfo = deviceInfoList.get(0);
                        isHasDeviceLocation = true;
                    }
                }
            }
        }
        // 选中某个设备需要跳动中心
        if (mCardInfo != null) {
            // Centers on the selected device, with onSelectDeviceLocation applying the satellite
            // conversion.
            DeviceLocationInfoBean locationBean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
            centerPoint = new LatLng(Double.parseDouble(locationBean.getLat()), Double.parseDouble(locationBean.getLon()));
            onSelectDeviceLocation();
            // May be null when the selected device has no location, and then no window is shown.
            currentMarker = deviceMap.get(mCardInfo.getImei());
            // An expired device gets no function button or window; verificationExpired also clears
            // the selection.
            if (!verificationExpired()) {
                btnFunction.setVisibility(View.VISIBLE);
                if (currentMarker != null) {
                    isShowInfoWindow = true;
                    currentMarker.showInfoWindow();
                }
                setDeviceDetailData();
            }
        }
        // Waits 1 s for markers to settle. With several devices and no selection the camera fits
        // their bounds with 200 px padding; otherwise it centers on centerPoint.
        if (isInitiativeRefresh) {
            // 等待Marker载入完毕
            ivRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Bounds fitting only applies to several devices with nothing selected.
                    if (deviceInfoList.size() > 1) {
                        if (mCardInfo == null) {
                            // The 200 px padding keeps edge markers clear of the screen border.
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
                            mZoom = mGoogleMap.getCameraPosition().zoom;// 获取当前地图级别
                        }
                    } else {
                        // On the first load, a single device or empty list is shown at zoom 16.
                        if (isFirstGetData) {
                            mZoom = 16f;
                        }
                        updateMapCenter();
                    }
                    dismissProgressDialog();
                }
            }, 1000);
        } else {
            // Without the delay, the dialog closes at once.
            dismissProgressDialog();
        }
        // Cleared at the end so the rules above apply only to the first pass.
        isFirstGetData = false;
    }

    /**
     * View转位图
     *
     * @param theDevice
     * @return
     */
    private BitmapDescriptor getMarkerIcon(ProtoOne.DeviceInfo theDevice) {
        // A new marker view is inflated for each call. The label falls back to a "not set" text
        // when the device has no number.
        View view = View.inflate(this, R.layout.layout_marker_item, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivCar = view.findViewById(R.id.iv_car);

        // An empty device number shows the "not set" string instead.
        if (TextUtils.isEmpty(theDevice.getNumber())) {
            tvName.setText(getString(R.string.txt_no_set));
        } else {
            tvName.setText(theDevice.getNumber());
        }
        // getDevState colors the label and picks the image before the view becomes a bitmap.
        getDevState(theDevice.getImei(), theDevice, ivCar, tvName);
        return convertViewToBitmap(view);
    }

    /**
     * 获取设备Marker显示颜色
     *
     * @param imei
     * @param theDevice
     * @param img
     * @param view
     */
    private void getDevState(String imei, ProtoOne.DeviceInfo theDevice, ImageView img, TextView view) {
        // Three cases: a saved icon for this IMEI, a non-empty list without one, or an empty list.
        // State 1 uses online styling, 2 parking, and any other value offline.
        if (iconBeans.size() != 0) {
            boolean isState = false;
            String iconType = "0";
            // The first entry whose IMEI matches decides the icon id.
            for (CutIconSelectBean bean : iconBeans) {
                if (bean.getImei().equals(imei)) {
                    iconType = bean.getIconId();
                    isState = true;
                    break;
                }
            }
            // Saved icon: ids "0" to "10" pick the matching image for the state. Any other id
            // leaves the layout's default image.
            if (isState) {
                if (theDevice.getState() == 1) {
                    view.setTextColor(getResources().getColor(R.color.color_73CA6C));
                    view.setBackgroundResource(R.drawable.border_marker_online);
                    // The icon id is compared as a string, so "04" would not match "4".
                    switch (iconType) {
                        case "0":
                            img.setImageResource(R.drawable.car_online);
                            break;
                        case "1":
                            img.setImageResource(R.drawable.car_online_1);
                            break;
                        case "2":
                            img.setImageResource(R.drawable.car_online_2);
                            break;
                        case "3":
                            img.setImageResource(R.drawable.car_online_3);
                            break;
                        case "4":
                            img.setImageResource(R.drawable.car_online_4);
                            break;
                        case "5":
                            img.setImageResource(R.drawable.car_online_5);
                            break;
                        case "6":
                            img.setImageResource(R.drawable.car_online_6);
                            break;
                        case "7":
                            img.setImageResource(R.drawable.car_online_7);
                            break;
                        case "8":
                            img.setImageResource(R.drawable.car_online_8);
                            break;
                        case "9":
                            img.setImageResource(R.drawable.car_online_9);
                            break;
                        case "10":
                            img.setImageResource(R.drawable.car_online_10);
                            break;
                    }

                } else if (theDevice.getState() == 2) {
                    view.setTextColor(getResources().getColor(R.color.color_00A7FF));
                    view.setBackgroundResource(R.drawable.border_marker_parking);
                    switch (iconType) {
                        case "0":
                            img.setImageResource(R.drawable.car_sleep);
                            break;
                        case "1":
                            img.setImageResource(R.drawable.car_sleep_1);
                            break;
                        case "2":
                            img.setImageResource(R.drawable.car_sleep_2);
                            break;
                        case "3":
                            img.setImageResource(R.drawable.car_sleep_3);
                            break;
                        case "4":
                            img.setImageResource(R.drawable.car_sleep_4);
                            break;
                        case "5":
                            img.setImageResource(R.drawable.car_sleep_5);
                            break;
                        case "6":
                            img.setImageResource(R.drawable.car_sleep_6);
                            break;
                        case "7":
                            img.setImageResource(R.drawable.car_sleep_7);
                            break;
                        case "8":
                            img.setImageResource(R.drawable.car_sleep_8);
                            break;
                        case "9":
                            img.setImageResource(R.drawable.car_sleep_9);
                            break;
                        case "10":
                            img.setImageResource(R.drawable.car_sleep_10);
                            break;
                    }
                } else {
                    view.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                    view.setBackgroundResource(R.drawable.border_marker_offline);
                    switch (iconType) {
                        case "0":
                            img.setImageResource(R.drawable.car_offline);
                            break;
                        case "1":
                            img.setImageResource(R.drawable.car_offline_1);
                            break;
                        case "2":
                            img.setImageResource(R.drawable.car_offline_2);
                            break;
                        case "3":
                            img.setImageResource(R.drawable.car_offline_3);
                            break;
                        case "4":
                            img.setImageResource(R.drawable.car_offline_4);
                            break;
                        case "5":
                            img.setImageResource(R.drawable.car_offline_5);
                            break;
                        case "6":
                            img.setImageResource(R.drawable.car_offline_6);
                            break;
                        case "7":
                            img.setImageResource(R.drawable.car_offline_7);
                            break;
                        case "8":
                            img.setImageResource(R.drawable.car_offline_8);
                            break;
                        case "9":
                            img.setImageResource(R.drawable.car_offline_9);
                            break;
                        case "10":
                            img.setImageResource(R.drawable.car_offline_10);
                            break;
                    }
                }
                // Only ids 0 to 3 are turned to the device heading; others stay upright.
                if (iconType.equals("0") || iconType.equals("1") || iconType.equals("2") || iconType.equals("3")) {
                    DeviceLocationInfoBean deviceLocationInfoBean = DeviceUtils.parseDeviceData(theDevice.getLocInfo());
                    img.setRotation(deviceLocationInfoBean.getDirectionFloat());
                }
            } else {
                // No saved entry: C2 uses variant 6 and stays upright, M3 uses variant 4, and
                // other types use the base image. Each of these is rotated to the heading except
                // C2.
                if (theDevice.getState() == 1) {
                    view.setTextColor(getResources().getColor(R.color.color_73CA6C));
                    view.setBackgroundResource(R.drawable.border_marker_online);
                    // Device type is compared in upper case, so "c2" and "C2" are treated alike.
                    if (theDevice.getDevType().toUpperCase().equals("C2")) {
                        img.setImageResource(R.drawable.car_online_6);
                    } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                        img.setImageResource(R.drawable.car_online_4);
                    } else {
                        img.setImageResource(R.drawable.car_online);
                    }
                } else if (theDevice.getState() == 2) {
                    view.setTextColor(getResources().getColor(R.color.color_00A7FF));
                    view.setBackgroundResource(R.drawable.border_marker_parking);
                    if (theDevice.getDevType().toUpperCase().equals("C2")) {
                        img.setImageResource(R.drawable.car_sleep_6);
                    } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                        img.setImageResource(R.drawable.car_sleep_4);
                    } else {
                        img.setImageResource(R.drawable.car_sleep);
                    }
                } else {
                    view.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                    view.setBackgroundResource(R.drawable.border_marker_offline);
                    if (theDevice.getDevType().toUpperCase().equals("C2")) {
                        img.setImageResource(R.drawable.car_offline_6);
                    } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                        img.setImageResource(R.drawable.car_offline_4);
                    } else {
                        img.setImageResource(R.drawable.car_offline);
                    }
                }
                // Non-C2 icons, including M3, turn to the heading on this first pass.
                if (!theDevice.getDevType().toUpperCase().equals("C2")) {
                    DeviceLocationInfoBean deviceLocationInfoBean = DeviceUtils.parseDeviceData(theDevice.getLocInfo());
                    img.setRotation(deviceLocationInfoBean.getDirectionFloat());
                }
                // C2 and M3 get an entry saved to "icon_type". For example, a new sleeping M3
                // first shows car_sleep_4 rotated; next refresh finds id "4", shows car_sleep_4,
                // and skips rotation because 4 is not in 0 to 3.
                if (theDevice.getDevType().toUpperCase().equals("C2")) {
                    iconBeans.add(new CutIconSelectBean(imei, "6"));
                    String strJson = gson.toJson(iconBeans);
                    SPUtils.getInstance().put("icon_type", strJson);
                } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                    iconBeans.add(new CutIconSelectBean(imei, "4"));
                    String strJson = gson.toJson(iconBeans);
                    SPUtils.getInstance().put("icon_type", strJson);
                }
            }
        } else {
            // Empty list: the same styling as the no-entry branch, then the same saving of C2 and
            // M3 entries.
            if (theDevice.getState() == 1) {
                view.setTextColor(getResources().getColor(R.color.color_73CA6C));
                view.setBackgroundResource(R.drawable.border_marker_online);
                if (theDevice.getDevType().toUpperCase().equals("C2")) {
                    img.setImageResource(R.drawable.car_online_6);
                } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                    img.setImageResource(R.drawable.car_online_4);
                } else {
                    img.setImageResource(R.drawable.car_online);
                }
            } else if (theDevice.getState() == 2) {
                view.setTextColor(getResources().getColor(R.color.color_00A7FF));
                view.setBackgroundResource(R.drawable.border_marker_parking);
                if (theDevice.getDevType().toUpperCase().equals("C2")) {
                    img.setImageResource(R.drawable.car_sleep_6);
                } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                    img.setImageResource(R.drawable.car_sleep_4);
                } else {
                    img.setImageResource(R.drawable.car_sleep);
                }
            } else {
                view.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                view.setBackgroundResource(R.drawable.border_marker_offline);
                if (theDevice.getDevType().toUpperCase().equals("C2")) {
                    img.setImageResource(R.drawable.car_offline_6);
                } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                    img.setImageResource(R.drawable.car_offline_4);
                } else {
                    img.setImageResource(R.drawable.car_offline);
                }
            }
            // Rotation here mirrors the no-entry branch: every type except C2.
            if (!theDevice.getDevType().toUpperCase().equals("C2")) {
                DeviceLocationInfoBean deviceLocationInfoBean = DeviceUtils.parseDeviceData(theDevice.getLocInfo());
                img.setRotation(deviceLocationInfoBean.getDirectionFloat());
            }
            // After saving, iconBeans is non-empty, so later devices go through the lookup branch.
            if (theDevice.getDevType().toUpperCase().equals("C2")) {
                iconBeans.add(new CutIconSelectBean(imei, "6"));
                String strJson = gson.toJson(iconBeans);
                SPUtils.getInstance().put("icon_type", strJson);
            } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                iconBeans.add(new CutIconSelectBean(imei, "4"));
                String strJson = gson.toJson(iconBeans);
                SPUtils.getInstance().put("icon_type", strJson);
            }
        }
    }

    /**
     * View转Bitmap
     *
     * @param view
     * @return
     */
    private static BitmapDescriptor convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view measure at its natural size before layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The view must be laid out at its measured size, or the drawing cache would be empty.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The cached bitmap of the laid-out view becomes the marker image.
        view.buildDrawingCache();
        return BitmapDescriptorFactory.fromBitmap(view.getDrawingCache());
    }

    /**
     * 设置设备对应Marker信息框显示
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale", "SimpleDateFormat"})
    private void setDeviceDetailData() {
        // Refills the title bar and the shared info window from mCardInfo, then starts an address
        // lookup. With no selection it only hides the C2 button.
        if (mCardInfo != null) {
            DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
            // Only C2 devices show the "locate now" button.
            if (mCardInfo.getDevType().toUpperCase().equals("C2")) {
                llLocationNow.setVisibility(View.VISIBLE);
            } else {
                llLocationNow.setVisibility(View.INVISIBLE);
            }

            // Without a number, the title uses the IMEI. In the window, an IMEI longer than 11
            // characters is cut to its first 10 plus "..."; for example, a 15-digit IMEI keeps 10
            // digits.
            if (TextUtils.isEmpty(mCardInfo.getNumber())) {// 识别码
                tvTitleName.setText(mCardInfo.getImei());
                strNameAndState = mCardInfo.getImei();
                // Only IMEIs longer than 11 characters are shortened.
                if (mCardInfo.getImei().length() > 11) {
                    strNameAndState = mCardInfo.getImei().substring(0, 10) + "...";
                }
            } else {
                tvTitleName.setText(mCardInfo.getNumber());
                strNameAndState = mCardInfo.getNumber();
            }
            // Power is shown as a percentage after the label.
            tvDumpEnergy.setText(getString(R.string.txt_dump_energy) + bean.getPower() + "%");

            String comTime = mCardInfo.getComTime();
            String time = bean.getTime();
            // For sleeping C2 devices the location time is now, and the communication time is one
            // second later; for example, 12:00:00 gives 12:00:01.
            if (mCardInfo.getDevType().toUpperCase().equals("C2")) {
                // The sleep case (state 2) replaces both times.
                if (mCardInfo.getState() == 2) {
                    time = DateUtils.getTodayDateTime();// 入睡模式：记录时间等于通信时间
                    try {
                        // The parse and format use the same pattern, so adding 1000 ms moves the
                        // text by exactly one second.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date recrodEndTime = df.parse(DateUtils.getTodayDateTime());
                        comTime = df.format(new Date(recrodEndTime.getTime() + 1000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The hint appears for C2 devices that are not offline and whose accele value is
                // 0. Power 100 chooses the other hint text and color.
                if (mCardInfo.getState() != 0 && mCardInfo.getAccele() == 0) {
                    mapInfoWindow.tvAccState.setVisibility(View.VISIBLE);
                    // A full battery gets a different hint and color.
                    if (bean.getPower() == 100) {
                        mapInfoWindow.tvAccState.setText(getString(R.string.txt_acc_hint_100));
                        mapInfoWindow.tvAccState.setTextColor(getResources().getColor(R.color.color_00A7FF));
                    } else {
                        mapInfoWindow.tvAccState.setText(getString(R.string.txt_acc_hint));
                        mapInfoWindow.tvAccState.setTextColor(getResources().getColor(R.color.color_FF4044));
                    }
                } else {
                    mapInfoWindow.tvAccState.setVisibility(View.GONE);
                }
            } else {
                mapInfoWindow.tvAccState.setVisibility(View.GONE);
            }
            // 0 appends offline, 1 online, and any other value sleep.
            if (mCardInfo.getState() == 0) {// 离线状态
                strNameAndState = strNameAndState + " " + getString(R.string.txt_offline);
            } else if (mCardInfo.getState() == 1) {
                strNameAndState = strNameAndState + " " + getString(R.string.txt_online);
            } else {
                strNameAndState = strNameAndState + " " + getString(R.string.txt_sleep);
            }

            mapInfoWindow.tvDeviceName.setText(strNameAndState);// 车名加状态
            // The satellite label shows the device's signal value.
            mapInfoWindow.tvSatelliteNumber.setText(String.valueOf(mCardInfo.getSignal()));

            // 设置定位类型与信号强度 设置信号
            DeviceUtils.setLocationSignalData(mCardInfo, bean, mapInfoWindow.ivLocationType, mapInfoWindow.ivSignal, mapInfoWindow.tvSignalNumber);
            // 设置电量图标
            DeviceUtils.setElectricImageData(bean, mapInfoWindow.tvElectric);
            // 设置Acc状态
            mapInfoWindow.tvAcc.setText(DeviceUtils.setAccStateData(mCardInfo, mapInfoWindow.llAccInfo, this));
            // 设置车速
            mapInfoWindow.tvSpeed.setText(getString(R.string.txt_speed) + "：" + Utils.formatValue(Double.parseDouble(bean.getDevspeed())) + "km/h");

            // Both times are converted from China time to local time for display.
            mapInfoWindow.tvCommunicationTime.setText(getString(R.string.txt_communication_time) + "：" + Utils.chinaTimeZoneToLocal(comTime));
            mapInfoWindow.tvLocationTime.setText(getString(R.string.txt_location_time) + "：" + Utils.chinaTimeZoneToLocal(time));
            // Offline devices show time since going offline; others show parking time.
            if (mCardInfo.getState() == 0) {
                mapInfoWindow.tvStaticTime.setText(getString(R.string.txt_off_line_time) + "：" + DeviceUtils.getOfflineTime(mCardInfo, this));
            } else {
                mapInfoWindow.tvStaticTime.setText(getString(R.string.txt_static_time) + "：" + DeviceUtils.getParkingTime(bean, this));
            }

            // 设置定位模式
            mapInfoWindow.tvLocationMode.setText(DeviceUtils.setDeviceModeData(mCardInfo, this));

            // 设置当天设备行驶里程
            if (!TextUtils.isEmpty(mCardInfo.getDaydistance())) {
                // Missing mileage text shows 0.00km instead of parsing.
                mDaydistance = Double.parseDouble(mCardInfo.getDaydistance());
                mapInfoWindow.tvDayDistance.setText(getString(R.string.txt_today_mileage) + "：" + Utils.formatValue(mDaydistance) + "km");
            } else {
                mapInfoWindow.tvDayDistance.setText(getString(R.string.txt_today_mileage) + "：0.00km");
            }
            // Saved so the AMap listener can fall back to Baidu with these exact strings.
            selectLatForDevice = bean.getLat();
            selectLonForDevice = bean.getLon();

            //声明坐标对象
            com.baidu.mapapi.model.LatLng point = new com.baidu.mapapi.model.LatLng(Double.parseDouble(selectLatForDevice), Double.parseDouble(selectLonForDevice));
            // Points inside the polygon held by MyApplication use the AMap geocoder. Points
            // outside use the platform Geocoder on a worker thread.
            boolean result = SpatialRelationUtil.isPolygonContainsPoint(MyApplication.getInstance().getBaiduListPoint(), point);

            // True means the point lies inside that polygon.
            if (result) {
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(selectLatForDevice), Double.parseDouble(selectLonForDevice));
                // Asks for an address within 500 m of the point.
                query = new RegeocodeQuery(latLonPoint, 500, "autonavi");
                geocoderSearch.getFromLocationAsyn(query);
            } else {
                // The Geocoder waits on the network, so it is asked on a thread of its own and the
                // address is shown on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Up to three address lines are joined with commas; lines "A" and "B" give
                        // "A,B". A failure falls back to the device's own address text.
                        String addressName = "";
                        // 获取地址
                        try {
                            // English locale, so addresses come back in English.
                            Geocoder gc = new Geocoder(GoogleMapActivity.this, Locale.ENGLISH);
                            List<Address> locationList = gc.getFromLocation(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()), 1);
                            if (locationList != null && locationList.size() > 0) {
                                Address address = locationList.get(0);//得到Address实例
                                // Line indexes are checked before each read, since an Address may
                                // hold fewer than three lines.
                                if (address.getMaxAddressLineIndex() >= 0) {
                                    addressName = addressName + address.getAddressLine(0);
                                }
                                if (address.getMaxAddressLineIndex() >= 1) {
                                    if (!"".equals(addressName)) {
                                        addressName = addressName + ",";
                                    }
                                    addressName = addressName + address.getAddressLine(1) + "";
                                }
                                if (address.getMaxAddressLineIndex() >= 2) {
                                    if (!"".equals(addressName)) {
                                        addressName = addressName + ",";
                                    }
                                    addressName = addressName + address.getAddressLine(2) + "";
                                }
                            }
                        } catch (Exception e) {
                            // On a Geocoder error, the server-supplied address text is used
                            // instead.
                            addressName = bean.getAddr();
                            e.printStackTrace();
                        }
                        // A final copy is needed for use inside the UI-thread runnable.
                        final String text = addressName;
                        // Views can only be changed on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 显示地址
                                mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "：" + text);
                            }
                        });
                    }
                }).start();
            }
            // Redraws the distance line so it follows the refreshed device position.
            if (isDistance) {
                onPolylineDistance();
            }
        } else {
            // No selection hides the C2 button.
            llLocationNow.setVisibility(View.GONE);
        }
    }

    /**
     * 检查权限
     *
     * @param permissions
     */
    private void checkPermissions(String... permissions) {
        // Requests only the permissions that findDeniedPermissions returns. With none returned,
        // nothing is asked.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // Nothing is requested when every permission is already granted.
        if (needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // Lists each permission that is not granted or for which Android suggests showing a
        // reason.
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is asked for again when it is not granted or a reason should be shown.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 检测是否所有的权限都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns false on the first result that is not granted. An empty array returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Results are not acted on here. The location buttons check permission again at tap time
     * through checkLocationPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] paramArrayOfInt) {
    }

    /**
     * 使用定位功能
     */
    private void showLocationMissingPermissionDialog() {
        // Explains why location is needed and offers the app settings; the dialog cannot be
        // dismissed by touching outside it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_tip);
        builder.setMessage(R.string.txt_location_me);
        // 拒绝
        builder.setNegativeButton(R.string.txt_not_use, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.txt_to_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
                dialog.dismiss();
            }
        });
        // Only the two buttons close the dialog.
        builder.setCancelable(false);// 点击对话框以外的区域是否让对话框消失
        builder.show();
    }

    /**
     * 设备与用户距离
     */
    private void showDistanceMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_tip);
        builder.setMessage(R.string.txt_location_distance);
        // 拒绝
        builder.setNegativeButton(R.string.txt_not_use, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.txt_to_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);// 点击对话框以外的区域是否让对话框消失
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Opens this app's details page in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 判断是否获取定位权限
     */
    private boolean checkLocationPermission() {
        // Both coarse and fine location must be granted.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设备数据请求监听
     */
    private FBAllListener allListener = new FBAllListener() {
        @Override
        public void onSuccessResponse(int action, byte[] data) {
            // The progress dialog closes for every reply, including the silent periodic refresh.
            dismissProgressDialog();
            // 0x0b leads to the account reply, 0x10 to devices by group, and 0x11 to devices by
            // IMEI, which also covers the periodic refresh. Other codes are ignored.
            switch (action) {
                case 0x0b:// 获取下游账号信息
                    getDownAccountNextSuccess(data);
                    break;
                case 0x10:
                    getDeviceForAccountLoginSuccess(data);
                    break;
                case 0x11:
                    getDeviceListSuccess(data);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onErrorResponse(int action, String message) {
            // Errors only close the dialog; no message is shown.
            dismissProgressDialog();
        }
    };

    /**
     * 召唤模式
     */
    private FBAllListener callTheRollModeListener = new FBAllListener() {

        @Override
        public void onSuccessResponse(int action, byte[] data) {
            // 0x11 goes to processDeviceRollPeriod without touching the dialog; 0xaf closes it and
            // goes to onLoginSuccess.
            switch (action) {
                case 0x11:// 批量设置定位模式
                    processDeviceRollPeriod(data);
                    break;
                // Only this branch closes the progress dialog.
                case 0xaf:
                    dismissProgressDialog();
                    onLoginSuccess(data);
                    break;
            }
        }

        @Override
        public void onErrorResponse(int action, String message) {
            // Roll-call errors close the dialog and show the message.
            dismissProgressDialog();
            ToastUtils.showShort(message);
        }
    };

    /**
     * Holds the views of the single info-window layout. The outer class reads and writes these
     * fields directly.
     */
    private static class MapInfoWindow {
        private View viewInfoWindows;
        private LinearLayout llDeviceInfo;// 信息框外区域
        private TextView tvDeviceName;// 车名（状态）
        private ImageView ivLocationType;// Gps位置类型
        private TextView tvSatelliteNumber;// 卫星数
        private ImageView ivSignal;// 信号图标
        private TextView tvSignalNumber;// 信号号码
        private TextView tvElectric;// 电量
        private LinearLayout llAccInfo;// ACC信息
        private TextView tvAcc;// ACC
        private TextView tvSpeed;// 当前速度
        private TextView tvAccState;// ACC状态
        private TextView tvLocationMode;// 定位模式
        private TextView tvCommunicationTime;// 通讯时间
        private TextView tvLocationTime;// 定位时间
        private TextView tvStaticTime;// 停车时间
        private TextView tvAddress;// 详细地址
        private TextView tvHistoryTrack;// 历史轨迹
        private TextView tvDeviceDetail;// 设备详情
        private TextView tvNavigation;// 跳转导航
        private TextView tvDayDistance;// 当天行驶里程
    }

}
