/*
 * Shows the user's tracked devices as markers on a Baidu map and the details of one selected
 * device in an info window. getDeviceData picks a load path by account type: an account-tree
 * request (0x0B) chained to a group device request (0x10), or a single-IMEI device request (0x11).
 * allListener hands each reply to a parser that fills deviceInfoList and the application-wide
 * copy; updateMapMarker then draws the markers, and setDeviceDetailData fills the window and
 * resolves the address through AMap or the Baidu web geocoder. While the screen is resumed a
 * Handler ticks once a second, polls the devices every mCountDownTime seconds and sends a
 * roll-call every third poll; onPause stops the ticker and cancels pending requests. mCardInfo is
 * the shared selection: marker clicks, map taps, list results, refreshes and the expiry check set
 * or clear it, and the window buttons, distance line and function button read it.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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
import obnelin.neu.zoobiionline.utils.BitmapHelperBaidu;
import obnelin.neu.zoobiionline.utils.ConstantValue;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.DevInfoMethod;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.GpsUtils;
import obnelin.neu.zoobiionline.utils.InterFaceValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.AlertToRechargePlatformDialog;
import obnelin.neu.zoobiionline.weiget.UploadAppDialog;

/**
 * Acts as its own marker-click and map-status listener. The presenter built by
 * MapHomePresenterFactory reports back through the IMapHomeView methods near the end of the class,
 * such as submitJPushSwitchSuccess and errorResponse.
 */
public class BaiduMapActivity extends BaseRxActivity<MapHomePresenter> implements IMapHomeView,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The two install codes
     * drive the APK install flow; the other three choose which reload follows a return from the
     * detail, function or list screen.
     */
    private static final int INSTALL_APK_RESULT = 102;
    private static final int INSTALL_PERMISS_CODE = 101;
    private static final int INTENT_DETAIL = 11;
    private static final int INTENT_FUNCTION = 13;
    private static final int INTENT_LIST = 10;

    @BindView(R.id.tv_traffic)
    TextView tvTraffic;
    @BindView(R.id.iv_traffic)
    ImageView ivTraffic;
    @BindView(R.id.tv_check_map)
    TextView tvCheckMap;
    @BindView(R.id.iv_check_map)
    ImageView ivCheckMap;
    @BindView(R.id.btn_device_list)
    Button btnDeviceList;
    @BindView(R.id.btn_function)
    Button btnFunction;
    /**
     * The activity forwards its onResume, onPause and onDestroy calls to this view. onDestroy then
     * sets it to null, and MyLocationListener uses that null to ignore location updates that
     * arrive late.
     */
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.ll_location_now)
    LinearLayout llLocationNow;
    @BindView(R.id.tv_dump_energy)
    TextView tvDumpEnergy;
    @BindView(R.id.tv_panorama)
    TextView tvPanorama;
    @BindView(R.id.iv_panorama)
    ImageView ivPanorama;
    /**
     * The user's position from the last location update. Both stay 0 until the first update
     * arrives, and updateMapMarker reads a 0 as "no user position yet" and places markers at the
     * device coordinates.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;
    /**
     * The selected device; null means no selection. Marker clicks, list results, refreshes and the
     * expiry check set or clear it. The info-window buttons, the function button and the distance
     * line all read it and refuse to act while it is null.
     */
    private ProtoOne.DeviceInfo mCardInfo;
    private boolean isFirstLocation = true;

    /**
     * Working position of the marker being placed in the current pass of updateMapMarker's loop;
     * it is overwritten for every device that has coordinates.
     */
    private LatLng mLatLngLocation;
    private Gson gson;


    /**
     * Tells setDeviceDetailData whether to show the info window above the selected marker or hide
     * it. Map taps and the expiry check clear it; a selection sets it.
     */
    private boolean isShowInfoWindow = false;

    private BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapHelperBaidu bitmapHelper;
    /**
     * Set in updateMapMarker when the IMEI selected before a refresh is still in the new list.
     */
    boolean isSelectDevice = false;
    private List<ProtoOne.DeviceInfo> deviceInfoList;
    private List<ProtoOne.GroupDeviceInfo> groupCarList;
    /**
     * IMEI of the selection taken at the start of updateMapMarker. The new DeviceInfo object with
     * that IMEI replaces mCardInfo, so the window shows refreshed data.
     */
    private String selectImei;
    /**
     * Markers keyed by IMEI. A refresh moves and re-icons an existing marker instead of adding a
     * second one. getDeviceForAccountLoginSuccess clears it together with mBaiduMap.clear() so
     * that it holds only markers that are on the map.
     */
    private HashMap<String, Marker> deviceMap;
    // Fill and stroke colour of the accuracy circle around the user's position
    private final static int accuracyCircleFillColor = 0x00FF00FF;
    private final static int accuracyCircleStrokeColor = 0x00FF00FF;
    /**
     * AMap reverse geocoder. Its results arrive asynchronously in aMaplistener, which falls back
     * to the Baidu geocoder when AMap gives no usable address.
     */
    private GeocodeSearch geocoderSearch;
    private RegeocodeQuery query;
    /**
     * Subscription of the latest Baidu address lookup, unsubscribed in onDestroy so a late reply
     * does not write into the window.
     */
    private Subscription addressSubscription;
    /**
     * Raw latitude and longitude strings of the selected device, as parsed from its location info.
     * Both geocoders use them, and they are shown as plain text when the Baidu lookup fails.
     */
    private String selectLatForDevice, selectLonForDevice;
    private String strNameAndState;
    private Double mDaydistance;
    /**
     * Path of the downloaded APK, set by the update dialog. installApk does nothing while it is
     * null or while the file is missing.
     */
    private String mFilePath;

    /**
     * Pending requests. all0x10Request carries both the 0x0B account-tree call and the 0x10
     * group-device call; all0x11Request carries the per-IMEI device call; allCallTheRollMode
     * carries roll-call sends. Each is cancelled before it is replaced and again in onPause and
     * onDestroy.
     */
    private AllRequest all0x10Request;
    private AllRequest all0x11Request;
    private AllRequest allCallTheRollMode;
    private AllRequest allLoginRequest;
    /**
     * IMEIs put into the most recent roll-call request; the list is refilled for each send.
     */
    private List<String> callTheRollModeImeis;
    private List<String> imeisList;
    /**
     * Force flag from the update response. When it is 1, returning from the installer closes every
     * activity and finishes this one.
     */
    private int isForceApp;
    /**
     * Account whose devices are loaded. When it equals mLoginFamilyId the login account's own
     * groups are used; otherwise getDownAccountNextSuccess looks for the sub-account with this
     * group id.
     */
    private long mGetDataFamilyId;
    private LocationClient mLocationClient;

    /**
     * Time of the last accepted manual refresh, in milliseconds. onRefreshDeviceList uses it to
     * allow at most one reload every 3 seconds.
     */
    private long mRefreshSystemTime;
    /**
     * Read from the "intent_login" preference. When it is 1, the first successful device load
     * sends a roll-call for all eligible devices, then it and the preference go back to 0 so this
     * happens once.
     */
    private int mIntentType = 0;
    /**
     * Counts countdown expiries since the last roll-call. The handler calls submitCallTheRollMode
     * when it reaches 3, so with a 10 second interval the selected device gets a roll-call about
     * every 30 seconds.
     */
    private int mCallTheRollMode = 0;
    private long mLoginFamilyId;
    /**
     * Metres between the device and the user from the last comparison; it is written by
     * updateMapMarker, onSelectDeviceLat and onPolylineDistanceLatLon.
     */
    private double mDistance = 0;
    // Distance in metres below which the user's position is used instead of the device's
    private double mDistanceNum = 300;
    /**
     * Whether the user-to-device distance line is on. The distance button toggles it, and a map
     * tap turns it off.
     */
    private boolean isDistance = false;
    private boolean isGetUpdateApp;
    /**
     * Satellite-map and traffic-layer toggles. The click handler flips each one before calling its
     * apply method.
     */
    private boolean isSwitchMapType = false, isSwitchMapTraffic = false;
    /**
     * Handle of the drawn distance line. It is removed and set to null before a new line is added
     * so at most one line is tracked.
     */
    private Overlay polylineDistance = null;
    /**
     * The two end points of the distance line, device first and user second.
     */
    private List<LatLng> distanceLatLng;
    /**
     * Working pair of points for the 300 m comparison; it is cleared at the start of every use.
     */
    private List<LatLng> distanceLatLngList;
    private double mPolylineDistance = 0;
    /**
     * Refresh interval in seconds
     */
    private static int mCountDownTime = 10;
    /**
     * Seconds left until the next automatic poll. The handler counts it down and shows it in
     * tvRefreshTime; each load resets it to mCountDownTime.
     */
    private int mCountDown = mCountDownTime;
    /**
     * Current map zoom. onMapStatusChangeFinish keeps it in step with gestures, and the zoom
     * buttons hold it between 3 and 19.
     */
    private float mZoom = 16f;
    /**
     * Target of updateMapCenter. Its starting coordinate is also restored when an account loads
     * with no devices.
     */
    private LatLng centerPoint = new LatLng(39.90923, 116.397428);
    /**
     * True until the first device list has been drawn, or until a first load returns no devices.
     * It controls one-time toasts and the automatic selection of a lone device.
     */
    private boolean isFirstGetData = true;
    private boolean isFirstGetDataCut;   // onPause 打断了第一次获取设备数据，onResume 重新获取
    /**
     * Copy of the "activity_status" preference read in onSubmitCallTheRollMode; it decides whether
     * a resume sends a roll-call for every eligible device.
     */
    private boolean isMapActivity = true;
    /**
     * Per-IMEI icon choices loaded from the "icon_type" JSON preference. getDevState appends
     * defaults for C2 and M3 devices and writes the list back to the same key.
     */
    private List<CutIconSelectBean> iconBeans;
    /**
     * Group ids collected from the account tree and sent in the 0x10 device request.
     */
    private List<Long> groupIds;
    private boolean isShowAuth = true;
    /**
     * Set once any device has coordinates. onDeviceFunction uses it to choose between opening the
     * function screen and showing the no-location dialog.
     */
    private boolean isHasDeviceLocation = false;
    private String mHuaweiToken = "";
    /**
     * Map taps clear the selection and the window, but only while the application holds a
     * non-empty device list. They also switch off the distance line if it is on.
     */
    private BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng latLng) {
            if (MyApplication.getInstance().getDeviceInfoList() != null && MyApplication.getInstance().getDeviceInfoList().size() > 0)

            {
                mCardInfo = null;
                llLocationNow.setVisibility(View.GONE);
                isShowInfoWindow = false;
                mBaiduMap.hideInfoWindow();
                clearData();
            }
            // Turns the distance display fully off here without calling onPolylineDistance, so the
            // icon, label, point list and overlay are reset in one place.
            if (isDistance) {
                isDistance = false;
                ivMapDistance.setImageResource(R.drawable.map_distance_off);
                tvDistance.setVisibility(View.GONE);
                distanceLatLng.clear();
                if (polylineDistance != null) {
                    polylineDistance.remove();
                    polylineDistance = null;
                }
            }
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {
        }
    };
    private boolean isNeedCheck = true;
    /**
     * Location permissions asked for once, on the first launch.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    private static final int PERMISSON_REQUESTCODE = 12;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_baidu_map;
    }

    @Override
    protected MapHomePresenter createPresenter() {
        return new MapHomePresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
        if (!ConstantValue.isRequestAuthority()) {
            checkPermissions(needPermissions);
            SPUtils.getInstance().put("is_request_authority",true);
        }
    }

    private void checkPermissions(String... permissions) {
        // A request is made only when at least one permission is listed; with an empty list no
        // system prompt appears.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        }
    }

    /**
     * Returns the permissions that are not granted or need a rationale
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * Returns true only when every result equals PERMISSION_GRANTED; an empty array returns true.
     */
    private boolean verifyPermissions(int[] paramArrayOfInt) {
        for (int result : paramArrayOfInt) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] paramArrayOfInt) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        mIntentType = SPUtils.getInstance().getInt("intent_login", 0);
        mHuaweiToken = SPUtils.getInstance().getString("huawei_token");
        groupCarList = new ArrayList<>();
        deviceInfoList = new ArrayList<>();
        deviceMap = new HashMap<>();
        distanceLatLngList = new ArrayList<>();
        iconBeans = new ArrayList<>();
        distanceLatLng = new ArrayList<>();
        groupIds = new ArrayList<>();
        callTheRollModeImeis = new ArrayList<>();
        imeisList = new ArrayList<>();
        gson = new Gson();
        bitmapHelper = new BitmapHelperBaidu(this);
        isGetUpdateApp = SPUtils.getInstance().getBoolean("is_get_update_app");
        llZoom.setVisibility(View.GONE);
        llLocationNow.setVisibility(View.GONE);
        tvDistance.setVisibility(View.GONE);
        // Long.parseLong throws NumberFormatException if the stored family id is empty or not a
        // number.
        mLoginFamilyId = Long.parseLong(AccountUtils.getFamilyid());
        mGetDataFamilyId = mLoginFamilyId;
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);
        mBaiduMap = mapView.getMap();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(listener);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Only account type 1 gets the device-list button; other types work with the single device
        // of the login IMEI.
        if (AccountUtils.getAccountType() == 1) {
            btnDeviceList.setVisibility(View.VISIBLE);
        } else {
            btnDeviceList.setVisibility(View.GONE);
        }
        addIconData();
        onLoadInfoWindow();
        onBaiduMapShow();
        onSetPushMessage();
        getDeviceData();
        // "is_get_update_app" is set true by checkUpdateSuccess, so after one code-0 update
        // response the check is not repeated on later launches.
        if (!isGetUpdateApp) {
            checkAppUpdate();
        }
    }

    @Override
    public void onResume() {
        mapView.onResume();
        if (mLocationClient != null)
            mLocationClient.start();
        if (isFirstGetDataCut) getDeviceData();
        handler.sendEmptyMessage(1);
        // Runs after the ticker starts, so a roll-call for all devices can go out as soon as the
        // screen returns.
        onSubmitCallTheRollMode();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        handler.removeCallbacksAndMessages(null);
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        if (allCallTheRollMode != null) {
            allCallTheRollMode.cancelRequest();
        }
        isFirstGetDataCut = isFirstGetData;
        super.onPause();
    }

    /**
     * Holds the info-window views. It is filled once by onLoadInfoWindow, and the same view is
     * reused for every InfoWindow shown.
     */
    private MapInfoWindow mapInfoWindow = new MapInfoWindow();

    /**
     * Inflates the marker info window and wires its buttons
     */
    private void onLoadInfoWindow() {
        mapInfoWindow.viewInfoWindows = getLayoutInflater().inflate(R.layout.layout_custom_info_window, null);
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
        mapInfoWindow.tvHistoryTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs only when Utils.isButtonQuickClick returns true for the current
                // time, which limits repeated taps.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    if (mCardInfo == null)
                        return;
                    // C2 devices open the track screen in any mode. Other devices in mode 8 get a
                    // toast instead of the track screen.
                    if (mCardInfo.getDevType().toUpperCase().equals("C2")) {
                        // The intent carries no extras; the device is handed over by storing it
                        // with AccountUtils.setDeviceData before the 500 ms delayed start.
                        AccountUtils.setDeviceData(mCardInfo);
                        btnFunction.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(BaiduMapActivity.this, TrackBaiduActivity.class));
                            }
                        }, 500);
                    } else {
                        if (mCardInfo.getMode() == 8) {
                            ToastUtils.showShort(getString(R.string.txt_mode_not_track));
                        } else {
                            AccountUtils.setDeviceData(mCardInfo);
                            btnFunction.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(BaiduMapActivity.this, TrackBaiduActivity.class));
                                }
                            }, 500);
                        }
                    }
                }

            }
        });
        mapInfoWindow.tvDeviceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    if (mCardInfo == null)
                        return;
                    AccountUtils.setDeviceData(mCardInfo);
                    btnFunction.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(BaiduMapActivity.this, DeviceDetailActivity.class);
                            // Started for a result so that returning from the detail screen
                            // triggers the silent refresh in onActivityResult.
                            startActivityForResult(intent, INTENT_DETAIL);
                        }
                    }, 500);
                }
            }
        });
        mapInfoWindow.tvNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    if (mCardInfo == null)
                        return;
                    AccountUtils.setDeviceData(mCardInfo);
                    btnFunction.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(BaiduMapActivity.this, NavigationBaiduActivity.class));
                        }
                    }, 500);
                }
            }
        });
    }

    private void onSubmitCallTheRollMode() {
        // If the stored flag is false, this resume sends no roll-call. The flag is set back to
        // true afterwards, so it suppresses only one resume.
        isMapActivity = SPUtils.getInstance().getBoolean("activity_status");
        if (isMapActivity) {
            // Resets the periodic counter so the next timed roll-call is three polls away.
            mCallTheRollMode = 0;
            submitCallTheRollModeList();
        }
        SPUtils.getInstance().put("activity_status", true);
    }

    private void onBaiduMapShow() {
        // Configures, but does not start, the location client: GPS on, gcj02 coordinates, a 10000
        // ms (10 s) interval, and addresses included. onResume starts it, and each location update
        // goes to MyLocationListener.
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(true);
            mLocationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("gcj02");
            option.setScanSpan(10000);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            mLocationClient.setLocOption(option);
            // The location icon is taken from bitmapHelper at the current zoom. The accuracy
            // circle uses the fill and stroke colours declared above.
            MyLocationConfiguration configuration
                    = new MyLocationConfiguration(mCurrentMode, false, bitmapHelper.getBitmapZoomUserLevel(mZoom)
                    , accuracyCircleFillColor, accuracyCircleStrokeColor);
            mBaiduMap.setMyLocationConfiguration(configuration);
            MyLocationListener myLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(myLocationListener);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        try {
            mZoom = mapStatus.zoom;
            centerPoint = mapStatus.target;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            if (mCardInfo != null) {
                // The open window is hidden before the new selection is looked up, so no stale
                // details stay visible during the lookup.
                mBaiduMap.hideInfoWindow();
            }
            mCardInfo = null;
            String imei = marker.getTitle();
            for (ProtoOne.DeviceInfo bean : deviceInfoList) {
                if (imei.equals(bean.getImei())) {
                    mCardInfo = bean;
                    break;
                }
            }
            if (verificationExpired())
                return true;
            btnFunction.setVisibility(View.VISIBLE);
            isShowInfoWindow = true;
            setDeviceDetailData();
            // Runs after setDeviceDetailData so the map centres on the device whose details are
            // now shown.
            onSelectDeviceLat();
        }
        return false;
    }

    /**
     * Shows the recharge dialog and deselects the device if its service has expired
     */
    private boolean verificationExpired() {
        if (mCardInfo != null) {
            mCardInfo.getClient();
            long deviceExpiredTime = DateUtils.data_4(mCardInfo.getEndsimtime());
            long todayTime = DateUtils.data_4(DateUtils.getTodayDateTime_3());
            if (deviceExpiredTime > 0 && todayTime > deviceExpiredTime) {
                // Clears the title and battery text and hides the function button. The recharge
                // dialog gets the IMEI before mCardInfo is set to null, since the null would lose
                // it.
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

    private void clearData() {
        // Empties only the title name and battery text; the info window is hidden or refilled by
        // its callers.
        tvDumpEnergy.setText("");
        tvTitleName.setText("");
    }

    private void updateMapCenter() {
        // Callers set centerPoint and mZoom first; this method only animates to those values and
        // does nothing before the map exists.
        if (mBaiduMap != null) {
            MapStatusUpdate mapStatusUpdate =
                    MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                            .target(centerPoint).zoom(mZoom).build());
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    private void onSetPushMessage() {
        // Push mode 2 sets a Xiaomi push alias and mode 3 registers with Heytap push; any other
        // value registers nothing. The switch icon is refreshed in every case.
        int pushMpm = ConstantValue.getPushMpm();
        switch (pushMpm) {
            case 2:
                initXiaoMiPushAlias();
                break;
            case 3:
                initOPPOPush();
                break;
            default:
                break;
        }
        setJPushSwitchUI();
    }

    private void initXiaoMiPushAlias() {
        // The alias is the value ConstantValue.getHuaweiToken returns; when it is empty no alias
        // is set.
        String familyid = ConstantValue.getHuaweiToken();
        if (!TextUtils.isEmpty(familyid)) {
            MiPushClient.setAlias(this, familyid, null);
        }
    }

    private void initOPPOPush() {
        // Init, register with AppParam's key pair and the callback, then ask for notification
        // permission. Any exception is printed, so a push failure does not stop the rest of the
        // screen setup.
        try {
            HeytapPushManager.init(this, true);
            HeytapPushManager.register(this, AppParam.appKey, AppParam.appSecret, mPushCallback);
            HeytapPushManager.requestNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("LogNotTimber")
    private ICallBackResultService mPushCallback = new ICallBackResultService() {

        @Override
        public void onRegister(int code, String s) {
            if (code == 0) {
                Log.e("\u6ce8\u518c\u6210\u529f", "registerId:" + s);
            } else {
                Log.e("\u6ce8\u518c\u5931\u8d25", "code=" + code + ",msg=" + s);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                Log.e("\u6ce8\u9500\u6210\u529f", "code=" + code);
            } else {
                Log.e("\u6ce8\u9500\u5931\u8d25", "code=" + code);
            }
        }

        @Override
        public void onGetPushStatus(int code, int status) {
            if (code == 0 && status == 0) {
                Log.e("Push\u72b6\u6001\u6b63\u5e38", "code=" + code + ",status=" + status);
            } else {
                Log.e("Push\u72b6\u6001\u9519\u8bef", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                Log.e("\u901a\u77e5\u72b6\u6001\u6b63\u5e38", "code=" + code + ",status=" + status);
            } else {
                Log.e("\u901a\u77e5\u72b6\u6001\u9519\u8bef", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int code, String s) {
            Log.e("SetPushTime", "code=" + code + ",result:" + s);
        }
    };

    /**
     * Ticks once per second; refreshes the devices when the countdown runs out
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            mCountDown--;
            // Example with mCountDownTime 10: the tenth tick takes mCountDown to 0, resets it to
            // 10 and polls. mCallTheRollMode then goes 1, 2, 3 over three polls, and at 3
            // submitCallTheRollMode sends and resets it.
            if (mCountDown <= 0) {
                mCountDown = mCountDownTime;
                // Polls only when the application holds a non-empty device list, so an account
                // without devices does not hit the server every interval.
                if (MyApplication.getInstance().getDeviceInfoList() != null && MyApplication.getInstance().getDeviceInfoList().size() != 0) {
                    getDeviceListRefresh();
                }
                mCallTheRollMode++;
                if (mCallTheRollMode >= 3) {
                    submitCallTheRollMode();
                }
            }
            // Shows the remaining seconds, for example "7S", on every tick, including the tick
            // that just reset the counter.
            tvRefreshTime.setText(mCountDown + "S");
            // Each tick schedules the next one. Only removeCallbacksAndMessages in onPause or
            // onDestroy ends the chain.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    private void addIconData() {
        // The list is cleared first so that calling this again does not duplicate entries.
        iconBeans.clear();
        String icon_list = SPUtils.getInstance().getString("icon_type");
        if (!TextUtils.isEmpty(icon_list)) {
            // Malformed JSON is printed and leaves iconBeans empty, so getDevState falls back to
            // the default icons by device type.
            try {
                iconBeans.addAll(gson.fromJson(icon_list,
                        new TypeToken<List<CutIconSelectBean>>() {
                        }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors are swallowed without a message. Only a response with code 0 reaches
     * checkUpdateSuccess, which decides whether to show the update dialog.
     */
    private void checkAppUpdate() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        ServiceManager.getPublicService().getAppUpdate(InterFaceValue.updateType, InterFaceValue.appType, InterFaceValue.isTestIp).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppUpdateBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(AppUpdateBean appUpdateBean) {
                        if (appUpdateBean.getCode() == 0) {
                            checkUpdateSuccess(appUpdateBean);
                        }
                    }
                });
    }

    /**
     * Cancels both device requests so a late reply cannot overwrite this load, and resets the
     * countdown so no automatic poll fires during it. Account type 1 loads the account tree (0x0B,
     * then 0x10); other types load the login IMEI (0x11).
     */
    private void getDeviceData() {
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        mCountDown = mCountDownTime;
        if (AccountUtils.getAccountType() == 1) {
            getDownAccountNext();
        } else {
            getDeviceForImeiLogin();
        }
    }

    private void getDownAccountNext() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // The progress dialog is dismissed by allListener. The 0x0B success then chains into
        // getDeviceForAccountLogin, which shows it again for the second request.
        showProgressDialog();
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        all0x10Request = new AllRequest();
        // allListener switches on the same code values (0x0B, 0x10, 0x11) that are given to
        // setAllListener here.
        all0x10Request.setAllListener(0x0B, allListener);
        all0x10Request.requestWithPackage2(AllRequestData.getDownAccountNext());
    }

    /**
     * Depends on groupIds filled by getDownAccountNextSuccess, so it must run after the 0x0B reply
     * has been parsed.
     */
    private void getDeviceForAccountLogin() {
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
        all0x10Request.requestWithPackage2(AllRequestData.getDownLoadCarInfo(groupIds));
    }

    private void getDeviceForImeiLogin() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // For non-type-1 accounts the login name itself is the IMEI requested, giving a
        // one-element list.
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
     * Every reply, success or error, dismisses the progress dialog first. Errors show no message,
     * so a failed load leaves the markers already drawn. A state outside the three cases is
     * ignored.
     */
    private FBAllListener allListener = new FBAllListener() {
        @Override
        public void onSuccessResponse(int state, byte[] data) {
            dismissProgressDialog();
            switch (state) {
                case 0x0B:
                    getDownAccountNextSuccess(data);
                    break;
                case 0x10:
                    getDeviceForAccountLoginSuccess(data);
                    break;
                case 0x11:
                    getDeviceListSuccess(data);
                    break;
            }
        }

        @Override
        public void onErrorResponse(int state, String error) {
            dismissProgressDialog();
        }
    };

    /**
     * Silent poll without a progress dialog, covering the IMEIs DevInfoMethod.getImeis() returns.
     * The 0x11 reply goes to getDeviceListSuccess, which moves existing markers without clearing
     * the map. Nothing is sent when the IMEI list is empty.
     */
    private void getDeviceListRefresh() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        imeisList.clear();
        imeisList.addAll(DevInfoMethod.getImeis());
        if (imeisList.size() != 0) {
            all0x11Request = new AllRequest();
            all0x11Request.setAllListener(0x11, allListener);
            all0x11Request.requestWithPackage2(AllRequestData.getDeviceList(imeisList));
        }
    }

    /**
     * Sends the roll-call request for every online device in mode 8
     */
    private void submitCallTheRollModeList() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        if (deviceInfoList != null) {
            callTheRollModeImeis.clear();
            for (int i = 0; i < deviceInfoList.size(); i++) {
                ProtoOne.DeviceInfo currentDevice = deviceInfoList.get(i);
                // Eligible devices are those in mode 8 whose state is not 0; the request is
                // skipped when none qualify.
                if (currentDevice.getMode() == 8 && currentDevice.getState() != 0) {
                    callTheRollModeImeis.add(currentDevice.getImei());
                }
            }
            if (callTheRollModeImeis.size() > 0) {
                if (allCallTheRollMode != null) {
                    allCallTheRollMode.cancelRequest();
                }
                allCallTheRollMode = new AllRequest();
                // Uses code 0x11 but with callTheRollModeListener, so the reply goes to
                // processDeviceRollPeriod instead of replacing the device list.
                allCallTheRollMode.setAllListener(0x11, callTheRollModeListener);
                allCallTheRollMode.requestWithPackage2(AllRequestData.getCallTheRollModeListDataSync(callTheRollModeImeis));
            }
        }
    }

    /**
     * Sends the roll-call request for the selected device in mode 8
     */
    private void submitCallTheRollMode() {
        if (!Utils.isNetworkAvailable(this)) {
            mCallTheRollMode = 0;
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        if (mCallTheRollMode >= 3) {
            if (mCardInfo != null && mCardInfo.getMode() == 8 && mCardInfo.getState() != 0) {
                callTheRollModeImeis.clear();
                callTheRollModeImeis.add(mCardInfo.getImei());
                if (allCallTheRollMode != null) {
                    allCallTheRollMode.cancelRequest();
                }
                allCallTheRollMode = new AllRequest();
                allCallTheRollMode.setAllListener(0x11, callTheRollModeListener);
                allCallTheRollMode.requestWithPackage2(AllRequestData.getCallTheRollModeListDataSync(callTheRollModeImeis));
            }
            mCallTheRollMode = 0;
        }

    }

    /**
     * Unlike allListener, failures show the error text in a toast. 0xAF replies are treated as
     * login responses, and any other state is ignored.
     */
    private FBAllListener callTheRollModeListener = new FBAllListener() {
        @Override
        public void onSuccessResponse(int state, byte[] data) {
            switch (state) {
                case 0x11:
                    processDeviceRollPeriod(data);
                    break;
                case 0xAF:
                    dismissProgressDialog();
                    onLoginSuccess(data);
                    break;
            }
        }

        @Override
        public void onErrorResponse(int state, String error) {
            dismissProgressDialog();
            ToastUtils.showShort(error);
        }
    };

    /**
     * A parse failure is only printed. A non-zero code shows the ErrorValue text for that number,
     * and success is only logged.
     */
    private void onLoginSuccess(byte[] data) {
        try {
            ProtoOne.ResponseLogin response = ProtoOne.ResponseLogin.parseFrom(data);
            LogUtil.e("submitLoginSuccess= " + response.toString());
            if (response.getCode().getNumber() != 0) {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener() {

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // Accepted only for an AMap success code with a non-empty formatted address. Any other
            // outcome retries with the Baidu geocoder using the raw "lat,lon" of the selected
            // device.
            if (rCode == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                // Parentheses and any literal "null" text are removed from the formatted address
                // before the road or POI detail is appended.
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress()
                        .replace("(", "").replace(")", "").replace("null", "");
                // The nearest road is preferred. Example: address "A", road "R", direction "D",
                // distance 37.8 gives "A", a separator, "RD", 37 (the cast truncates) and the
                // meter label.
                if (regeocodeResult.getRegeocodeAddress().getRoads() != null && regeocodeResult.getRegeocodeAddress().getRoads().size() > 0) {
                    RegeocodeRoad road = regeocodeResult.getRegeocodeAddress().getRoads().get(0);
                    int distance = (int) road.getDistance();
                    address = address + "\uff0c" + road.getName() + road.getDirection() + distance + getString(R.string.txt_meter);
                } else {
                    // Without roads, the first POI's snippet is appended when present; otherwise
                    // its direction, distance and the meter label are appended.
                    if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                        PoiItem poiItem = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                        if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                            address = address + "\uff0c" + poiItem.getSnippet();
                        } else {
                            address = address + poiItem.getDirection() + poiItem.getDistance() + getString(R.string.txt_meter);
                        }
                    }
                }
                mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "\uff1a" + address);
            } else {
                // Fall back to the Baidu geocoder
                getAddressForLocation(selectLatForDevice + "," + selectLonForDevice);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_LIST && data != null) {
                int type = data.getIntExtra("type", 0);
                if (MyApplication.getInstance().getDeviceInfoList() != null) {
                    deviceInfoList.clear();
                    deviceInfoList.addAll(MyApplication.getInstance().getDeviceInfoList());
                    // Types other than 2 select the returned IMEI. The list screen must put an
                    // "imei" extra for them, since equals is called on it; with an unknown IMEI
                    // nothing is selected.
                    if (type != 2) {
                        String imei = data.getStringExtra("imei");
                        mCardInfo = null;
                        for (ProtoOne.DeviceInfo bean : deviceInfoList) {
                            if (imei.equals(bean.getImei())) {
                                mCardInfo = bean;
                                isShowInfoWindow = true;
                                setDeviceDetailData();
                                break;
                            }
                        }
                        if (mCardInfo != null)
                            onSelectDeviceLat();
                    }
                }
                // Type 0 only selects, type 2 only reloads, other types do both. The reload still
                // goes through the 3 second throttle.
                if (type != 0)
                    onRefreshDeviceList(false);
            } else if (requestCode == INTENT_DETAIL) {
                mCountDown = mCountDownTime;
                getDeviceListRefresh();
            } else if (requestCode == INTENT_FUNCTION) {
                mCountDown = mCountDownTime;
                getDeviceData();
            }
        }
        // Back from the unknown-sources settings page, whatever was chosen there; installApk
        // retries with the saved APK path.
        if (requestCode == INSTALL_PERMISS_CODE) {
            installApk();
        } else if (requestCode == INSTALL_APK_RESULT) {
            // Returning from the installer during a forced update closes the app, so it cannot go
            // on with the old version.
            if (isForceApp == 1) {
                ActivityUtils.closeAll();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Centres the map on the selected device, or on the user when the device is within mDistanceNum metres
     */
    private void onSelectDeviceLat() {
        distanceLatLngList.clear();
        // parseDeviceData must give non-null latitude and longitude strings, since equals and
        // parseDouble are called on them.
        DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
        // Types 0 and 3 are compared with the user position; other types centre on the converted
        // device position. Example with mDistanceNum 300: a device 250 m away centres on the user,
        // one 450 m away on the device.
        if (bean.getType() == 0 || bean.getType() == 3) {
            if (bean.getLat().equals("0") || bean.getLon().equals("0")) {
                centerPoint = GpsUtils.baiduGPSConverter(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
            } else {
                LatLng deviceLocation = GpsUtils.baiduGPSConverter(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
                distanceLatLngList.add(deviceLocation);
                distanceLatLngList.add(new LatLng(mLatitude, mLongitude));
                mDistance = DistanceUtil.getDistance(distanceLatLngList.get(0), distanceLatLngList.get(1));
                if (mDistance > mDistanceNum) {
                    centerPoint = deviceLocation;
                } else {
                    centerPoint = new LatLng(mLatitude, mLongitude);
                }
            }
        } else {
            centerPoint = GpsUtils.baiduGPSConverter(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
        }
        updateMapCenter();
    }

    private void onDeviceFunction() {
        // No devices: confirm logs out (removes "is_login", clears app data, opens login) and
        // cancel opens the device list.
        if (deviceInfoList.size() == 0) {
            AlertBean bean = new AlertBean();
            bean.setTitle(getString(R.string.txt_tip));
            bean.setAlert(getString(R.string.txt_error_device_no));
            bean.setType(1);
            AlertAppDialog dialog = new AlertAppDialog();
            dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
                @Override
                public void onConfirm() {
                    SPUtils.getInstance().remove("is_login");
                    MyApplication.getInstance().clearAppData();
                    startActivity(new Intent(BaiduMapActivity.this, LoginActivity.class));
                }

                @Override
                public void onCancel() {
                    startActivity(new Intent(BaiduMapActivity.this, DeviceListActivity.class));
                }
            });
        } else {
            // With at least one located device, account type 2 defaults to the first device. Type
            // 1 must already have a selection or gets a toast.
            if (isHasDeviceLocation) {
                if (AccountUtils.getAccountType() == 2 && mCardInfo == null) {
                    mCardInfo = deviceInfoList.get(0);
                }
                if (mCardInfo == null) {
                    ToastUtils.showShort(getString(R.string.txt_please_device_two));
                    return;
                }
                AccountUtils.setDeviceData(mCardInfo);
                btnFunction.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(BaiduMapActivity.this, FunctionActivity.class);
                        startActivityForResult(intent, INTENT_FUNCTION);
                    }
                }, 500);
            } else {
                // No device has coordinates yet. The dialog text and its type follow the account
                // type; cancel opens the list for type 1 and only closes the dialog otherwise.
                AlertBean bean = new AlertBean();
                bean.setTitle(getString(R.string.txt_tip));
                if (AccountUtils.getAccountType() == 1) {
                    bean.setAlert(getString(R.string.txt_error_device_no_data));
                    bean.setType(1);
                } else {
                    bean.setAlert(getString(R.string.txt_error_device_no_data_for_imei));
                    bean.setType(2);
                }

                AlertAppDialog dialog = new AlertAppDialog();
                dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
                    @Override
                    public void onConfirm() {
                        SPUtils.getInstance().remove("is_login");
                        MyApplication.getInstance().clearAppData();
                        startActivity(new Intent(BaiduMapActivity.this, LoginActivity.class));
                    }

                    @Override
                    public void onCancel() {
                        if (AccountUtils.getAccountType() == 1) {
                            startActivity(new Intent(BaiduMapActivity.this, DeviceListActivity.class));
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    private void setJPushSwitchUI() {
        // The switch shows on only when the stored value is 1. The default of 2, used when nothing
        // is stored, shows it off.
        int isJpush = SPUtils.getInstance().getInt("", 2);
        if (isJpush == 1) {
            ivMessageSwitch.setImageResource(R.drawable.switch_on_ex);
        } else {
            ivMessageSwitch.setImageResource(R.drawable.switch_off_ex);
        }
    }

    @SuppressLint("SetTextI18n")
    private void submitJPushSwitch() {
        int jpush = 1;
        int isJpush = SPUtils.getInstance().getInt("", 2);
        if (isJpush == 1) {
            jpush = 2;
        }
        showProgressDialog();
        getPresenter().submitJPushSwitch(jpush);
    }

    /**
     * Dialog for an expired device: confirm logs out and opens login, cancel just closes it.
     */
    private void deviceExpired() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_error_device_is_expired));
        bean.setType(2);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                SPUtils.getInstance().remove("is_login");
                MyApplication.getInstance().clearAppData();
                startActivity(new Intent(BaiduMapActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Kept as a single instance; the isAdded check stops a second copy from being shown while one
     * is already open.
     */
    private AlertToRechargePlatformDialog alertToRechargePlatformDialog;

    /**
     * Offers to open the recharge page for an expired device
     */
    private void incrementAlert(String imei) {
        // Confirm opens PayWebViewActivity with a title extra and a URL built from the device IMEI
        // and the login account; cancel does nothing.
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_recharge_platform_text_2));
        bean.setType(0);
        if (alertToRechargePlatformDialog == null)
            alertToRechargePlatformDialog = new AlertToRechargePlatformDialog();
        if (!alertToRechargePlatformDialog.isAdded())
            alertToRechargePlatformDialog.show(getSupportFragmentManager(), bean, new AlertToRechargePlatformDialog.onAlertDialogChange() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(BaiduMapActivity.this, PayWebViewActivity.class);
                    intent.putExtra("title", "\u5e73\u53f0\u670d\u52a1");
                    intent.putExtra("url", "http://h5.recharge.example/mobile/lotQuery/vas/activate?imei=" + imei + "&login_id=" + AccountUtils.getAccount());
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
    }

    /**
     * Needs a selected device whose state is not 0, plus the user's confirmation, before anything
     * is sent.
     */
    private void onLocationC2Now() {
        if (mCardInfo == null) {
            ToastUtils.showShort(getString(R.string.txt_please_device_two));
            return;
        }
        if (mCardInfo.getState() == 0) {
            ToastUtils.showShort(getString(R.string.txt_location_off_line_hint));
            return;
        }
        AlertBean bean = new AlertBean();
        bean.setType(0);
        bean.setAlert(getString(R.string.txt_location_device_now));
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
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
     * State 1 sends the request through the presenter. Any other non-zero state sends nothing:
     * after 1 s it dismisses the dialog, toasts success and redraws the window from local data.
     */
    private void submitLocationC2Now() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        if (mCardInfo.getState() == 1) {
            getPresenter().submitLocationC2Now(mCardInfo.getImei());
        } else {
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
     * Centres the map on the selected device (1) or on the user (otherwise)
     */
    private void onCenterUserOrDevice(int type) {
        if (type == 1) {
            if (mCardInfo == null) {
                ToastUtils.showShort(getString(R.string.txt_please_select_device));
            } else {
                // A device with empty location info is not parsed; the user gets a toast and the
                // map stays where it is.
                if (TextUtils.isEmpty(mCardInfo.getLocInfo())) {
                    ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
                    return;
                }
                onSelectDeviceLat();
                ToastUtils.showShort(getString(R.string.txt_check_location_cart));
            }
        } else {
            // Uses the last location update, which is still 0,0 before the first update arrives.
            centerPoint = new LatLng(mLatitude, mLongitude);
            updateMapCenter();
            ToastUtils.showShort(getString(R.string.txt_check_location_man));
        }
    }

    @BindView(R.id.iv_map_distance)
    ImageView ivMapDistance;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.ll_zoom)
    LinearLayout llZoom;
    @BindView(R.id.iv_zoom_add)
    ImageView ivZoomAdd;
    @BindView(R.id.iv_zoom_reduce)
    ImageView ivZoomReduce;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.iv_device_location)
    ImageView ivDeviceLocation;
    @BindView(R.id.iv_user_location)
    ImageView ivUserLocation;
    @BindView(R.id.tv_refresh_time)
    TextView tvRefreshTime;
    @BindView(R.id.iv_message_switch)
    ImageView ivMessageSwitch;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.ll_jpush_switch)
    LinearLayout llJpushSwitch;

    /**
     * Draws or removes the line between the selected device and the user
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void onPolylineDistance() {
        if (isDistance) {
            ivMapDistance.setImageResource(R.drawable.map_distance);
            tvDistance.setVisibility(View.VISIBLE);
            distanceLatLng.clear();
            if (polylineDistance != null) {
                polylineDistance.remove();
                polylineDistance = null;
            }
            // Requires a selected device. onViewClicked checks for one, and setDeviceDetailData
            // calls this only inside its non-null branch.
            DeviceLocationInfoBean infoBean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
            // The device end follows the same 300 m rule as centring. Example: a device 120 m away
            // gives a line from the user to the user, and 0 km is shown.
            LatLng device = onPolylineDistanceLatLon(infoBean);
            LatLng user = new LatLng(mLatitude, mLongitude);
            distanceLatLng.add(device);
            distanceLatLng.add(user);
            mPolylineDistance = DistanceUtil.getDistance(device, user);
            OverlayOptions mOverlayOptions = new PolylineOptions()
                    .width(10)
                    .color(Color.RED)
                    .points(distanceLatLng);
            polylineDistance = mBaiduMap.addOverlay(mOverlayOptions);
            // Metres to kilometres before formatting. Example: 1534 m becomes 1.534, which
            // Utils.formatValue turns into the label text.
            double distance = mPolylineDistance / 1000;
            tvDistance.setText(Utils.formatValue(distance) + "km");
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
     * Same decision as onSelectDeviceLat, but returns the point instead of moving the map. It also
     * overwrites mDistance and distanceLatLngList.
     */
    private LatLng onPolylineDistanceLatLon(DeviceLocationInfoBean bean) {
        distanceLatLngList.clear();
        if (bean.getType() == 0 || bean.getType() == 3) {
            if (bean.getLat().equals("0") || bean.getLon().equals("0")) {
                return GpsUtils.baiduGPSConverter(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
            } else {
                LatLng deviceLocation = GpsUtils.baiduGPSConverter(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
                distanceLatLngList.add(deviceLocation);
                distanceLatLngList.add(new LatLng(mLatitude, mLongitude));
                mDistance = DistanceUtil.getDistance(distanceLatLngList.get(0), distanceLatLngList.get(1));
                if (mDistance > mDistanceNum) {
                    return deviceLocation;
                } else {
                    return new LatLng(mLatitude, mLongitude);
                }
            }
        } else {
            return GpsUtils.baiduGPSConverter(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
        }
    }

    private void onSwitchMapTraffic() {
        // The caller flips isSwitchMapTraffic first; this applies it to the map and to the icon.
        mBaiduMap.setTrafficEnabled(isSwitchMapTraffic);
        if (isSwitchMapTraffic) {
            ivTraffic.setImageResource(R.drawable.map_traffic);
        } else {
            ivTraffic.setImageResource(R.drawable.map_traffic_off);
        }
    }

    /**
     * Hands the selection over through AccountUtils and opens the panorama screen after 500 ms; a
     * toast is shown when nothing is selected.
     */
    private void onSeePanorama() {
        if (mCardInfo == null) {
            ToastUtils.showShort(getString(R.string.txt_please_device_two));
            return;
        }
        AccountUtils.setDeviceData(mCardInfo);
        btnFunction.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BaiduMapActivity.this, BaiduPanoramaActivity.class));
            }
        }, 500);
    }

    /**
     * Reloads the devices at most once every three seconds
     */
    private void onRefreshDeviceList(boolean isTrue) {
        // Example: a tap at 10.0 s loads, a tap at 12.5 s shows the hint, a tap at 13.0 s loads
        // again. The first tap always passes because mRefreshSystemTime starts at 0.
        if ((System.currentTimeMillis() - mRefreshSystemTime) >= 3 * 1000) {
            mRefreshSystemTime = System.currentTimeMillis();
            getDeviceData();
        } else {
            ToastUtils.showShort(getString(R.string.txt_refresh_hint));
        }
    }

    private void onSwitchMapType() {
        // The caller flips isSwitchMapType first; true shows satellite imagery and false the
        // normal map.
        if (isSwitchMapType) {
            ivCheckMap.setImageResource(R.drawable.map_switch);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else {
            ivCheckMap.setImageResource(R.drawable.map_switch_off);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Stores the account tree in the application, then collects group ids. It uses the login
     * account's own list, or the list of the sub-account whose group id equals mGetDataFamilyId.
     * With no match, groupIds stays empty and the 0x10 request is still sent.
     */
    private void getDownAccountNextSuccess(byte[] data) {
        try {
            ProtoOne.GetAccountListResponse downAccount = ProtoOne.GetAccountListResponse.parseFrom(data);
            LogUtil.e("getDownAccountNextSuccess= " + downAccount.toString());
            if (downAccount.getCode().getNumber() == 0) {
                MyApplication.getInstance().setDownAccount(downAccount);
                MyApplication.getInstance().setDeviceGroupInfos(downAccount.getCarInfoList());
                groupIds.clear();
                if (mGetDataFamilyId == mLoginFamilyId) {
                    for (int i = 0; i < downAccount.getCarInfoList().size(); i++) {
                        groupIds.add(downAccount.getCarInfoList().get(i).getGroupId());
                    }
                } else {
                    for (int i = 0; i < downAccount.getNextInfoList().size(); i++) {
                        ProtoOne.AccountNextInfo nextInfo = downAccount.getNextInfo(i);
                        if (mGetDataFamilyId == nextInfo.getAccountInf().getAccountGroupId()) {
                            for (int j = 0; j < nextInfo.getCarInfoList().size(); j++) {
                                groupIds.add(nextInfo.getCarInfo(j).getGroupId());
                            }
                            break;
                        }
                    }
                }
                // Reached only for code 0. A non-zero code or a parse failure ends the chain
                // without a message.
                getDeviceForAccountLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles 0x11 replies, both the single-IMEI login load and the periodic poll. It replaces
     * deviceInfoList and the application copy but leaves the map's overlays, so
     * updateMapMarker(false) moves the existing markers.
     */
    private void getDeviceListSuccess(byte[] data) {
        try {
            mCountDown = mCountDownTime;
            ProtoOne.GetDeviceInfoResponse cardDataSync = ProtoOne.GetDeviceInfoResponse.parseFrom(data);
            LogUtil.e("getDeviceListSuccess=" + cardDataSync.toString());
            if (cardDataSync.getCode().getNumber() == 0) {
                deviceInfoList.clear();
                deviceInfoList.addAll(cardDataSync.getInfoList());
                MyApplication.getInstance().setDeviceInfoList(deviceInfoList);
                // A first load with no devices toasts and stops before drawing. A later empty
                // reply goes on to updateMapMarker, which clears the selection.
                if (isFirstGetData && deviceInfoList.size() == 0) {
                    ToastUtils.showShort(getString(R.string.txt_account_no_device));
                    isFirstGetData = false;
                    dismissProgressDialog();
                    return;
                }
                updateMapMarker(false);
                if (mIntentType == 1) {
                    mIntentType = 0;
                    SPUtils.getInstance().put("intent_login", 0);
                    submitCallTheRollModeList();
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(cardDataSync.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens every group's devices into one list and keeps the groups for the application. An
     * empty account recentres to the starting coordinate at zoom 16.
     */
    private void getDeviceForAccountLoginSuccess(byte[] data) {
        try {
            ProtoOne.GetDeviceListResponse devInfo = ProtoOne.GetDeviceListResponse.parseFrom(data);
            LogUtil.e("getDeviceForAccountLoginSuccess= " + devInfo.toString());
            if (devInfo.getCode().getNumber() == 0) {
                deviceInfoList.clear();
                groupCarList.clear();
                for (int i = 0; i < devInfo.getInfoList().size(); i++) {
                    deviceInfoList.addAll(devInfo.getInfoList().get(i).getDataList());
                }
                MyApplication.getInstance().setDeviceInfoList(deviceInfoList);
                groupCarList.addAll(devInfo.getInfoList());
                MyApplication.getInstance().setGroupCarList(devInfo.getInfoList());
                if (deviceInfoList.size() == 0) {
                    centerPoint = new LatLng(39.90923, 116.397428);
                    mZoom = 16f;
                    updateMapCenter();
                }
                if (isFirstGetData && deviceInfoList.size() == 0) {
                    ToastUtils.showShort(getString(R.string.txt_account_no_device));
                    isFirstGetData = false;
                    dismissProgressDialog();
                    return;
                }
                // A full reload clears the map overlays and deviceMap together so that deviceMap
                // only holds live markers. Passing true lets updateMapMarker fit all markers into
                // view.
                mBaiduMap.clear();
                deviceMap.clear();
                updateMapMarker(true);
                if (mIntentType == 1) {
                    mIntentType = 0;
                    SPUtils.getInstance().put("intent_login", 0);
                    submitCallTheRollModeList();
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(devInfo.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The roll-call reply is only logged on success; a non-zero code shows its ErrorValue text.
     */
    private void processDeviceRollPeriod(byte[] data) {
        try {
            ProtoOne.GetDeviceInfoResponse cardDataSync = ProtoOne.GetDeviceInfoResponse.parseFrom(data);
            if (cardDataSync.getCode().getNumber() == 0) {
                Log.e("kang", "\u4e0b\u53d1\u5b9a\u4f4d\u6a21\u5f0f\u6210\u529f");
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(cardDataSync.getCode().getNumber()));
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the update dialog when the server has a newer version
     */
    private void checkUpdateSuccess(AppUpdateBean appUpdateBean) {
        SPUtils.getInstance().put("is_get_update_app", true);
        int versionCode = appUpdateBean.getVerid();
        isForceApp = appUpdateBean.getIsforce();
        if (AppUtils.getAppVersionCode() < versionCode) {
            AlertBean bean = new AlertBean();
            bean.setTitle(getString(R.string.txt_tip));
            if (!TextUtils.isEmpty(appUpdateBean.getContandroid())) {
                bean.setAlert(appUpdateBean.getContandroid());
            } else {
                bean.setAlert(getString(R.string.txt_new_version_updated));
            }
            bean.setIsforce(appUpdateBean.getIsforce());
            bean.setUrl(appUpdateBean.getUrl());
            bean.setDownload(appUpdateBean.getDownload());
            final UploadAppDialog dialog = new UploadAppDialog();
            dialog.show(getSupportFragmentManager(), bean, new UploadAppDialog.onAlertDialogChange() {
                @Override
                public void onAppDownLoad(String filepath) {
                    mFilePath = filepath;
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
                    if (appUpdateBean.getIsforce() != 0) {
                        ActivityUtils.closeAll();
                        finish();
                    }
                }
            });
        }
    }

    private void applyInstallCheckApp() {
        // From Android 8.0 (O) the app needs the install-unknown-apps permission. Without it the
        // settings page opens, and onActivityResult retries the install on return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (isInstallPermission) {
                installApk();
            } else {
                installApkSetting();
            }
        } else {
            installApk();
        }
    }

    /**
     * Opens the settings page for installing from unknown sources
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void installApkSetting() {
        Uri packageUrl = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUrl);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    /**
     * From Android N on, a FileProvider content URI with a read grant and the install action is
     * used; earlier versions use a file URI with ACTION_VIEW. The authority string must match a
     * FileProvider declared for the app.
     */
    private void installApk() {
        if (mFilePath == null) {
            return;
        }
        File apkfile = new File(mFilePath);
        if (!apkfile.exists()) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.addCategory("android.intent.category.DEFAULT");
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(this, "obnelin.neu.zoobiionline.fileprovider", apkfile);
                intent.setAction("android.intent.action.INSTALL_PACKAGE");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(apkfile);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            // Started for a result so that onActivityResult can close the app after a forced
            // update.
            startActivityForResult(intent, INSTALL_APK_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to the presenter's locate request; code 0 shows the locate-success toast, other codes
     * show the ErrorValue text.
     */
    @Override
    public void submitCallTheRollModeSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.GetDeviceInfoResponse cardDataSync = ProtoOne.GetDeviceInfoResponse.parseFrom(data);
            LogUtil.e("submitCallTheRollModeSuccess= " + cardDataSync.toString());
            if (cardDataSync.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_location_device_success));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(cardDataSync.getCode().getNumber()));
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Presenter failures close the progress dialog and show the error text as a toast.
     */
    @Override
    public void errorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void submitJPushSwitchSuccess(byte[] data, int jpush) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitJPushSwitchSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                SPUtils.getInstance().put("", jpush);
                setJPushSwitchUI();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitRemoveHuaweiTokenSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitRemoveHuaweiTokenSuccess= " + response.toString());
            if (response.getCode().getNumber() != 0) {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the address of the given "lat,lon" through the Baidu geocoder
     */
    private void getAddressForLocation(String location) {
        String mcode = "YOUR_SHA1_FINGERPRINT;obnelin.neu.zoobiionline";
        // The query asks for JSON, names the input coordinate type as wgs84ll, and passes the
        // location as "lat,lon" taken from the raw device coordinates.
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&radius=50&output=json&coordtype=wgs84ll&pois=1&mcode=" + mcode
                + "&location=" + location;
        // Runs on the io scheduler and delivers on the main thread, so the callbacks below can set
        // tvAddress directly.
        addressSubscription = ServiceManager.getMapService().getBaiduMapAddressTwo(url)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaiduMapAddressBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onError(Throwable e) {
                        // On any error the address line shows the raw "lat,lon" of the selected
                        // device.
                        mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "\uff1a" + selectLatForDevice + "," + selectLonForDevice);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(BaiduMapAddressBean baiduMapAddressBean) {
                        // With address components, country through street number and direction are
                        // joined, and a distance with the meter label is added when present;
                        // otherwise the formatted address is shown.
                        if (baiduMapAddressBean.getResult().getAddressComponent() != null) {
                            BaiduMapAddressBean.ResultBean.AddressComponentBean bean = baiduMapAddressBean.getResult().getAddressComponent();
                            String address = bean.getCountry() + bean.getProvince() + bean.getCity() + bean.getDistrict() +
                                    bean.getStreet() + bean.getStreet_number() + bean.getDirection();
                            if (!TextUtils.isEmpty(bean.getDistance())) {
                                address = address + bean.getDistance() + getString(R.string.txt_meter);
                            }
                            mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "\uff1a" + address);
                        } else {
                            mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "\uff1a" + baiduMapAddressBean.getResult().getFormatted_address());
                        }
                    }
                });
    }

    /**
     * Time of the last back press, used for the two-press exit.
     */
    private long system_time;

    /**
     * Handles each location update from mLocationClient. It stores the user position read by the
     * distance and centring code and feeds the my-location layer; updates after onDestroy are
     * dropped because mapView is null.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || mapView == null) {
                return;
            }
            mLatitude = bdLocation.getLatitude();
            mLongitude = bdLocation.getLongitude();
            isFirstLocation = false;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s show the hint again and
        // restart the 2000 ms window.
        if (System.currentTimeMillis() - system_time > 2000) {
            ToastUtils.showShort(getString(R.string.txt_onback_app) + getString(R.string.app_name));
            system_time = System.currentTimeMillis();
        } else {
            // Exiting clears the application's device data and closes every activity before the
            // normal back handling.
            MyApplication.getInstance().clearAppData();
            ActivityUtils.closeAll();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticker first so no poll starts during teardown. The location layer is disabled
        // before mapView is destroyed; requests and the address subscription are then cancelled so
        // their callbacks cannot touch released views.
        handler.removeCallbacksAndMessages(null);
        if (polylineDistance != null) {
            polylineDistance.remove();
            polylineDistance = null;
        }
        if (mLocationClient != null) mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        if (allCallTheRollMode != null) {
            allCallTheRollMode.cancelRequest();
        }
        if (addressSubscription != null) {
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Places or moves a marker for every device that has a location
     */
    private void updateMapMarker(boolean isInitiativeRefresh) {
        clearData();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Selection survives a refresh by IMEI: the loop swaps mCardInfo for the new object with
        // the same IMEI, and an empty list drops the selection.
        isSelectDevice = false;
        selectImei = "";
        if (deviceInfoList.size() == 0) {
            mCardInfo = null;
        }
        if (mCardInfo != null) {
            selectImei = mCardInfo.getImei();
        }
        for (int i = 0; i < deviceInfoList.size(); i++) {
            ProtoOne.DeviceInfo cardInfo = deviceInfoList.get(i);
            DeviceLocationInfoBean infoBean = DeviceUtils.parseDeviceData(cardInfo.getLocInfo());
            // Devices without location info or coordinates get no marker and stay out of the
            // bounds. On the first load of a one-device account this shows a toast.
            if (TextUtils.isEmpty(cardInfo.getLocInfo()) || TextUtils.isEmpty(infoBean.getLat()) || TextUtils.isEmpty(infoBean.getLon())) {
                if (isFirstGetData) {
                    if (deviceInfoList.size() == 1) {
                        ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
                    }
                }
                continue;
            }
            isHasDeviceLocation = true;
            mDistance = 0;
            distanceLatLngList.clear();
            // Same 300 m rule as centring, but here a user coordinate of 0 means no location
            // update yet. Example: a device 200 m from the user is drawn at the user's position,
            // one 800 m away at its own.
            if (infoBean.getType() == 0 || infoBean.getType() == 3) {
                if (mLatitude == 0 || mLongitude == 0) {
                    mLatLngLocation = GpsUtils.baiduGPSConverter(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
                } else {
                    LatLng deviceLocation = GpsUtils.baiduGPSConverter(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
                    distanceLatLngList.add(deviceLocation);
                    distanceLatLngList.add(new LatLng(mLatitude, mLongitude));
                    mDistance = DistanceUtil.getDistance(distanceLatLngList.get(0), distanceLatLngList.get(1));
                    if (mDistance > mDistanceNum) {
                        mLatLngLocation = deviceLocation;
                    } else {
                        mLatLngLocation = new LatLng(mLatitude, mLongitude);
                    }
                }
            } else {
                mLatLngLocation = GpsUtils.baiduGPSConverter(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
            }
            if (!TextUtils.isEmpty(selectImei)) {
                if (selectImei.equals(cardInfo.getImei())) {
                    isSelectDevice = true;
                    mCardInfo = cardInfo;
                }
            }
            // An existing marker is moved and given a freshly rendered icon, so state and heading
            // changes show without re-adding the overlay.
            if (deviceMap.get(cardInfo.getImei()) != null) {
                deviceMap.get(cardInfo.getImei()).setPosition(mLatLngLocation);
                deviceMap.get(cardInfo.getImei()).setIcon(getMarkerIcon(cardInfo));
            } else {
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(mLatLngLocation);
                markerOption.title(cardInfo.getImei());
                markerOption.icon(getMarkerIcon(cardInfo));
                // Anchored at the bottom centre so the tip of the marker sits on the position.
                markerOption.anchor(0.5f, 1.0f);
                markerOption.draggable(false);
                markerOption.visible(true);
                Marker marker = (Marker) mBaiduMap.addOverlay(markerOption);
                deviceMap.put(cardInfo.getImei(), marker);
            }
            builder.include(mLatLngLocation);
        }
        // A lone device with coordinates other than "0" is selected automatically on the first
        // load, and again on reloads passed true.
        if (isFirstGetData) {
            if (deviceInfoList.size() == 1) {
                DeviceLocationInfoBean location = DeviceUtils.parseDeviceData(deviceInfoList.get(0).getLocInfo());
                if (!location.getLat().equals("0") && !location.getLon().equals("0"))
                    mCardInfo = deviceInfoList.get(0);
            }
        } else {
            if (isInitiativeRefresh) {
                if (deviceInfoList.size() == 1) {
                    DeviceLocationInfoBean location = DeviceUtils.parseDeviceData(deviceInfoList.get(0).getLocInfo());
                    if (!location.getLat().equals("0") && !location.getLon().equals("0"))
                        mCardInfo = deviceInfoList.get(0);
                }
            }
        }
        // The selection is centred and, unless it has expired, the function button and info window
        // are shown; expiry opens the recharge dialog instead.
        if (mCardInfo != null) {
            onSelectDeviceLat();
            if (!verificationExpired()) {
                btnFunction.setVisibility(View.VISIBLE);
                isShowInfoWindow = true;
                setDeviceDetailData();
            }
        }
        // Full reloads wait 1 s before adjusting the view. With several devices and no selection
        // the map fits the collected bounds (sizes 800 by 800) and reads back the zoom; otherwise
        // it recentres.
        if (isInitiativeRefresh) {
            ivRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (deviceInfoList.size() > 1) {
                        if (mCardInfo == null) {
                            // Zoom to fit all markers
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), 800, 800));
                            if (mBaiduMap.getMapStatus() != null)
                                mZoom = mBaiduMap.getMapStatus().zoom;
                        }
                    } else {
                        if (isFirstGetData)
                            mZoom = 16f;
                        updateMapCenter();
                    }
                    dismissProgressDialog();
                }
            }, 1000);
        } else {
            dismissProgressDialog();
        }
        // Cleared after any completed drawing, so the one-time toasts and first-load zoom apply
        // once.
        isFirstGetData = false;
    }

    /**
     * Renders the marker layout of a device into a bitmap icon
     */
    private BitmapDescriptor getMarkerIcon(ProtoOne.DeviceInfo theDevice) {
        View view = View.inflate(this, R.layout.layout_marker_item, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivCar = view.findViewById(R.id.iv_car);
        // Devices without a number show the "not set" text instead of a name.
        if (TextUtils.isEmpty(theDevice.getNumber()))
            tvName.setText(getString(R.string.txt_no_set));
        else tvName.setText(theDevice.getNumber());
        getDevState(theDevice.getImei(), theDevice, ivCar, tvName);
        BitmapDescriptor bitmap = convertViewToBitmap(view);
        return bitmap;
    }

    /**
     * Measures with UNSPECIFIED so the layout takes its natural size, lays it out at the origin,
     * then renders it through the drawing cache; the view is never attached to a window.
     */
    private static BitmapDescriptor convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Sets the marker colours and car icon by device state and the saved icon choice
     */
    private void getDevState(String imei, ProtoOne.DeviceInfo theDevice, ImageView img, TextView view) {
        // Icon id "0" is the default. A non-empty iconBeans list is searched for this IMEI; the
        // first match wins.
        int size = iconBeans.size();
        String iconId = "0";
        if (size != 0) {
            boolean isHas = false;
            for (CutIconSelectBean bean : iconBeans) {
                if (bean.getImei().equals(imei)) {
                    iconId = bean.getIconId();
                    isHas = true;
                    break;
                }
            }
            // Saved choice found: state 1 and state 2 each get their own colour, border and icon
            // set, and every other state gets the grey set. Ids "0" to "10" pick the variant; any
            // other id leaves the image as inflated.
            if (isHas) {
                if (theDevice.getState() == 1) {
                    view.setTextColor(getResources().getColor(R.color.color_73CA6C));
                    view.setBackgroundResource(R.drawable.border_marker_online);
                    switch (iconId) {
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
                    switch (iconId) {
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
                    switch (iconId) {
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
                // Only the first four icons show the heading
                if (iconId.equals("0") || iconId.equals("1") || iconId.equals("2") || iconId.equals("3")) {
                    DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(theDevice.getLocInfo());
                    img.setRotation(bean.getDirectionFloat());
                }
            } else {
                // No saved choice: the icon follows the device type, with C2 using variant 6, M3
                // variant 4 and all others the base icon, under the same state colours.
                if (theDevice.getState() == 1) {
                    view.setTextColor(getResources().getColor(R.color.color_73CA6C));
                    view.setBackgroundResource(R.drawable.border_marker_online);
                    if (theDevice.getDevType().toUpperCase().equals("C2")) {
                        img.setImageResource(R.drawable.car_online_6);
                    } else {
                        if (theDevice.getDevType().toUpperCase().equals("M3")) {
                            img.setImageResource(R.drawable.car_online_4);
                        } else {
                            img.setImageResource(R.drawable.car_online);
                        }
                    }

                } else if (theDevice.getState() == 2) {
                    view.setTextColor(getResources().getColor(R.color.color_00A7FF));
                    view.setBackgroundResource(R.drawable.border_marker_parking);
                    if (theDevice.getDevType().toUpperCase().equals("C2")) {
                        img.setImageResource(R.drawable.car_sleep_6);
                    } else {
                        if (theDevice.getDevType().toUpperCase().equals("M3")) {
                            img.setImageResource(R.drawable.car_sleep_4);
                        } else {
                            img.setImageResource(R.drawable.car_sleep);
                        }
                    }
                } else {
                    view.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                    view.setBackgroundResource(R.drawable.border_marker_offline);
                    if (theDevice.getDevType().toUpperCase().equals("C2")) {
                        img.setImageResource(R.drawable.car_offline_6);
                    } else {
                        if (theDevice.getDevType().toUpperCase().equals("M3")) {
                            img.setImageResource(R.drawable.car_offline_4);
                        } else {
                            img.setImageResource(R.drawable.car_offline);
                        }
                    }
                }
                // C2 icons are never rotated; all other types turn to the heading from their
                // location info.
                if (!theDevice.getDevType().toUpperCase().equals("C2")) {
                    DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(theDevice.getLocInfo());
                    img.setRotation(bean.getDirectionFloat());
                }
                // C2 and M3 defaults are appended and saved to "icon_type", so the next call finds
                // them in the list. Other types are not saved and take this path each time.
                if (theDevice.getDevType().toUpperCase().equals("C2")) {
                    iconBeans.add(new CutIconSelectBean(imei, "6"));
                    String list = gson.toJson(iconBeans);
                    SPUtils.getInstance().put("icon_type", list);
                } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                    iconBeans.add(new CutIconSelectBean(imei, "4"));
                    String list = gson.toJson(iconBeans);
                    SPUtils.getInstance().put("icon_type", list);
                }
            }
        } else {
            // Same default rules as the branch above, used when iconBeans is empty.
            if (theDevice.getState() == 1) {
                view.setTextColor(getResources().getColor(R.color.color_73CA6C));
                view.setBackgroundResource(R.drawable.border_marker_online);
                if (theDevice.getDevType().toUpperCase().equals("C2")) {
                    img.setImageResource(R.drawable.car_online_6);
                } else {
                    if (theDevice.getDevType().toUpperCase().equals("M3")) {
                        img.setImageResource(R.drawable.car_online_4);
                    } else {
                        img.setImageResource(R.drawable.car_online);
                    }
                }
            } else if (theDevice.getState() == 2) {
                view.setTextColor(getResources().getColor(R.color.color_00A7FF));
                view.setBackgroundResource(R.drawable.border_marker_parking);
                if (theDevice.getDevType().toUpperCase().equals("C2")) {
                    img.setImageResource(R.drawable.car_sleep_6);
                } else {
                    if (theDevice.getDevType().toUpperCase().equals("M3")) {
                        img.setImageResource(R.drawable.car_sleep_4);
                    } else {
                        img.setImageResource(R.drawable.car_sleep);
                    }
                }
            } else {
                view.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                view.setBackgroundResource(R.drawable.border_marker_offline);
                if (theDevice.getDevType().toUpperCase().equals("C2")) {
                    img.setImageResource(R.drawable.car_offline_6);
                } else {
                    if (theDevice.getDevType().toUpperCase().equals("M3")) {
                        img.setImageResource(R.drawable.car_offline_4);
                    } else {
                        img.setImageResource(R.drawable.car_offline);
                    }
                }
            }
            if (!theDevice.getDevType().toUpperCase().equals("C2")) {
                DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(theDevice.getLocInfo());
                img.setRotation(bean.getDirectionFloat());
            }
            if (theDevice.getDevType().toUpperCase().equals("C2")) {
                iconBeans.add(new CutIconSelectBean(imei, "6"));
                String list = gson.toJson(iconBeans);
                SPUtils.getInstance().put("icon_type", list);
            } else if (theDevice.getDevType().toUpperCase().equals("M3")) {
                iconBeans.add(new CutIconSelectBean(imei, "4"));
                String list = gson.toJson(iconBeans);
                SPUtils.getInstance().put("icon_type", list);
            }
        }
    }

    /**
     * Fills the title bar and the info window with the selected device's data
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale", "SimpleDateFormat"})
    private void setDeviceDetailData() {
        // Any old distance line is removed first; it is drawn again at the end of this method when
        // the distance mode is still on.
        if (isDistance) {
            distanceLatLng.clear();
            if (polylineDistance != null) {
                polylineDistance.remove();
                polylineDistance = null;
            }
        }
        if (mCardInfo != null) {
            DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
            // The locate-now bar is shown for C2 devices. INVISIBLE keeps its layout space for
            // other types, while GONE is used when nothing is selected.
            if (mCardInfo.getDevType().toUpperCase().equals("C2")) {
                llLocationNow.setVisibility(View.VISIBLE);
            } else {
                llLocationNow.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(mCardInfo.getNumber())) {
                tvTitleName.setText(mCardInfo.getImei());
                strNameAndState = mCardInfo.getImei();
                // Window text only: an IMEI longer than 11 characters is cut to its first 10 plus
                // "...". Example: "123456789012" becomes "1234567890...", while the title shows
                // the full IMEI.
                if (mCardInfo.getImei().length() > 11) {
                    strNameAndState = mCardInfo.getImei().substring(0, 10) + "...";
                }
            } else {
                tvTitleName.setText(mCardInfo.getNumber());
                strNameAndState = mCardInfo.getNumber();
            }
            tvDumpEnergy.setText(getString(R.string.txt_dump_energy) + bean.getPower() + "%");
            String mComTime = mCardInfo.getComTime();
            String mTime = bean.getTime();
            // A C2 device in state 2 shows the current time as its location time and the current
            // time plus 1 s as its communication time.
            if (mCardInfo.getDevType().toUpperCase().equals("C2")) {
                if (mCardInfo.getState() == 2) {
                    mTime = DateUtils.getTodayDateTime();
                    SimpleDateFormat df;
                    try {
                        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date recrodEndTime = df.parse(DateUtils.getTodayDateTime());
                        long dateForLong = recrodEndTime.getTime();
                        dateForLong = dateForLong + 1000;
                        mComTime = df.format(new Date(dateForLong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // For a C2 that is not offline and has accele 0, a hint appears: one text in blue
                // at exactly 100% power, another in red below that.
                if ((mCardInfo.getState() != 0) && (mCardInfo.getAccele() == 0)) {
                    mapInfoWindow.tvAccState.setVisibility(View.VISIBLE);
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
            // State suffix: 0 appends the offline label, 1 the online label, any other value the
            // sleep label.
            if (mCardInfo.getState() == 0) {
                strNameAndState = strNameAndState + " " + getString(R.string.txt_offline);
            } else if (mCardInfo.getState() == 1) {
                strNameAndState = strNameAndState + " " + getString(R.string.txt_online);
            } else {
                strNameAndState = strNameAndState + " " + getString(R.string.txt_sleep);
            }
            mapInfoWindow.tvDeviceName.setText(strNameAndState);
            mapInfoWindow.tvSatelliteNumber.setText(String.valueOf(mCardInfo.getSignal()));
            DeviceUtils.setLocationSignalData(mCardInfo, bean, mapInfoWindow.ivLocationType,
                    mapInfoWindow.ivSignal, mapInfoWindow.tvSignalNumber);
            DeviceUtils.setElectricImageData(bean, mapInfoWindow.tvElectric);
            mapInfoWindow.tvAcc.setText(DeviceUtils.setAccStateData(mCardInfo, mapInfoWindow.llAccInfo, this));
            // The speed string must parse as a double, or NumberFormatException stops the rest of
            // the window update.
            mapInfoWindow.tvSpeed.setText(getString(R.string.txt_speed) + "\uff1a" + Utils.formatValue(Double.parseDouble(bean.getDevspeed())) + "km/h");
            mapInfoWindow.tvCommunicationTime.setText(getString(R.string.txt_communication_time) + "\uff1a" + Utils.chinaTimeZoneToLocal(mComTime));
            mapInfoWindow.tvLocationTime.setText(getString(R.string.txt_location_time) + "\uff1a" + Utils.chinaTimeZoneToLocal(mTime));
            if (mCardInfo.getState() == 0) {
                mapInfoWindow.tvStaticTime.setText(getString(R.string.txt_off_line_time) + "\uff1a" + DeviceUtils.getOfflineTime(mCardInfo, this));
            } else {
                mapInfoWindow.tvStaticTime.setText(getString(R.string.txt_static_time) + "\uff1a" + DeviceUtils.getParkingTime(bean, this));
            }
            mapInfoWindow.tvLocationMode.setText(DeviceUtils.setDeviceModeData(mCardInfo, this));
            // An empty day distance is shown as 0.00km rather than parsed.
            if (!TextUtils.isEmpty(mCardInfo.getDaydistance())) {
                mDaydistance = Double.parseDouble(mCardInfo.getDaydistance());
                mapInfoWindow.tvDayDistance.setText(getString(R.string.txt_today_mileage) + "\uff1a" + Utils.formatValue(mDaydistance) + "km");
            } else {
                mapInfoWindow.tvDayDistance.setText(getString(R.string.txt_today_mileage) + "\uff1a0.00km");
            }
            selectLatForDevice = bean.getLat();
            selectLonForDevice = bean.getLon();
            // Coordinates for which GpsUtils.isChinaTaiWan is true go straight to the Baidu web
            // geocoder. Others go to AMap with a 500 m radius, whose listener falls back to Baidu
            // when it gets no usable address.
            if (GpsUtils.isChinaTaiWan(Double.parseDouble(selectLatForDevice), Double.parseDouble(selectLonForDevice))) {
                getAddressForLocation(selectLatForDevice + "," + selectLonForDevice);
            } else {
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(selectLatForDevice), Double.parseDouble(selectLonForDevice));
                query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
            }
            if (isDistance) {
                onPolylineDistance();
            }
            // The window is attached only when the device has a marker, at the marker's position
            // with a -150 pixel vertical offset.
            if (deviceMap.get(mCardInfo.getImei()) != null) {
                if (isShowInfoWindow)
                    mBaiduMap.showInfoWindow(new InfoWindow(mapInfoWindow.viewInfoWindows, deviceMap.get(mCardInfo.getImei()).getPosition(), -150));
                else mBaiduMap.hideInfoWindow();
            }
        } else {
            llLocationNow.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for the info-window views; onLoadInfoWindow fills it once and the fields are never
     * replaced.
     */
    private static class MapInfoWindow {
        private LinearLayout llAccInfo;
        private View viewInfoWindows;
        private TextView tvDeviceName, tvSatelliteNumber, tvSignalNumber, tvElectric, tvAcc, tvSpeed, tvCommunicationTime, tvLocationTime,
                tvStaticTime, tvAddress, tvAccState, tvHistoryTrack, tvDeviceDetail, tvLocationMode, tvDayDistance, tvNavigation;
        private ImageView ivLocationType, ivSignal;
    }

    /**
     * Modal dialog that cannot be cancelled; the positive button opens this app's system settings
     * page so location can be granted there.
     */
    private void showLocationMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_tip);
        builder.setMessage(R.string.txt_location_me);

        builder.setNegativeButton(R.string.txt_not_use, new DialogInterface.OnClickListener() {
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
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same dialog as above, with the message explaining that the distance feature needs location.
     */
    private void showDistanceMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_tip);
        builder.setMessage(R.string.txt_location_distance);

        builder.setNegativeButton(R.string.txt_not_use, new DialogInterface.OnClickListener() {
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
        builder.setCancelable(false);
        builder.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI makes the settings page open on this app's details.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private boolean checkLocationPermission() {
        boolean isOpen = true;
        // Both coarse and fine location must be granted; missing either returns false.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        ) {
            isOpen = false;
        }
        return isOpen;
    }

    @OnClick({R.id.iv_traffic, R.id.iv_check_map, R.id.iv_device_location, R.id.iv_user_location
            , R.id.iv_zoom_reduce, R.id.iv_zoom_add, R.id.iv_refresh, R.id.ll_jpush_switch,
            R.id.btn_device_list, R.id.btn_function, R.id.tv_traffic, R.id.tv_check_map, R.id.ll_location_now
            , R.id.iv_map_distance, R.id.iv_panorama, R.id.tv_panorama})
    public void onViewClicked(final View view) {
        // One quick-click guard covers every button, so a rapid second tap on any of them is
        // dropped.
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            switch (view.getId()) {
                case R.id.iv_traffic:
                case R.id.tv_traffic:
                    isSwitchMapTraffic = !isSwitchMapTraffic;
                    onSwitchMapTraffic();
                    break;
                case R.id.iv_user_location:
                    if (checkLocationPermission())
                        onCenterUserOrDevice(2);
                    else
                        showLocationMissingPermissionDialog();
                    break;
                case R.id.iv_device_location:
                    onCenterUserOrDevice(1);
                    break;
                case R.id.iv_refresh:
                    onRefreshDeviceList(true);
                    break;
                case R.id.iv_panorama:
                case R.id.tv_panorama:
                    onSeePanorama();
                    break;
                case R.id.iv_zoom_add:
                    // Example: from 18.6, zoom in gives 19.6, which is clamped to 19 and disables
                    // zoom-in. Each zoom-in re-enables zoom-out.
                    mZoom += 1;
                    if (mZoom >= 19) {
                        mZoom = 19;
                        ivZoomAdd.setEnabled(false);
                        ivZoomAdd.setImageResource(R.drawable.map_enlarge_off);
                    }
                    ivZoomReduce.setEnabled(true);
                    ivZoomReduce.setImageResource(R.drawable.map_narrow_on);
                    updateMapCenter();
                    break;
                case R.id.iv_zoom_reduce:
                    mZoom -= 1;
                    // Example: from 3.4, zoom out gives 2.4, which is clamped to 3 and disables
                    // zoom-out. Each zoom-out re-enables zoom-in.
                    if (mZoom <= 3) {
                        mZoom = 3;
                        ivZoomReduce.setEnabled(false);
                        ivZoomReduce.setImageResource(R.drawable.map_narrow_off);
                    }
                    ivZoomAdd.setEnabled(true);
                    ivZoomAdd.setImageResource(R.drawable.map_enlarge_on);
                    updateMapCenter();
                    break;
                case R.id.ll_jpush_switch:
                    submitJPushSwitch();
                    break;
                case R.id.btn_device_list:
                    Intent deviceList = new Intent(BaiduMapActivity.this, DeviceListActivity.class);
                    startActivityForResult(deviceList, INTENT_LIST);
                    break;
                case R.id.btn_function:
                    onDeviceFunction();
                    break;
                case R.id.tv_check_map:
                case R.id.iv_check_map:
                    isSwitchMapType = !isSwitchMapType;
                    onSwitchMapType();
                    break;
                case R.id.ll_location_now:
                    onLocationC2Now();
                    break;
                case R.id.iv_map_distance:
                    // The distance line needs a selected device and location permission; without
                    // permission the flag is left as it was and a settings dialog opens.
                    if (mCardInfo == null) {
                        ToastUtils.showShort(getString(R.string.txt_please_device_two));
                        return;
                    }
                    if (checkLocationPermission()) {
                        isDistance = !isDistance;
                        onPolylineDistance();
                    } else
                        showDistanceMissingPermissionDialog();
                    break;
            }
        }
    }
}
