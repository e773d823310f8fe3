/*
 * Shows the signed-in account's tracked devices as AMap markers and keeps them current while the
 * screen is visible. initData reads stored settings, builds the map, the location client and the
 * cached info window, then loads devices: account type 1 fetches the sub-account tree (state 11),
 * collects car group ids and fetches grouped devices (state 16), while other accounts fetch one
 * device by the stored login account (state 17). A Handler ticks every second, reloads the list
 * every 10 seconds and may send a refresh command for the selected device every third reload. Each
 * answer replaces deviceInfoList and the application's shared copy, updateMapMarker redraws
 * markers and picks the selection in mCardInfo, and setDeviceDetailData fills the info window and
 * resolves an address through the AMap or Baidu geocoder. Buttons add map type, traffic, zoom, a
 * device-to-user distance line, vendor push set-up, a push switch and an in-app update install.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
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
import obnelin.neu.zoobiionline.utils.BitmapHelper;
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
 * Acts as the presenter's view and as its own listener for location fixes, marker clicks, map
 * clicks, camera moves and info window requests; all of these callbacks read and write the same
 * selection, camera and list fields declared below.
 */
public class AmapMapActivity extends BaseRxActivity<MapHomePresenter> implements IMapHomeView, AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener, AMap.InfoWindowAdapter {

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so each value
     * must stay distinct from the others and from PERMISSON_REQUESTCODE (12).
     */
    private static final int INSTALL_APK_RESULT = 102;
    private static final int INSTALL_PERMISS_CODE = 101;
    private static final int INTENT_DETAIL = 11;
    private static final int INTENT_FUNCTION = 13;
    private static final int INTENT_LIST = 10;

    /**
     * The views below are injected by ButterKnife.bind in onCreate and are used directly by
     * initData, the handler and every click path.
     */
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.iv_check_map)
    ImageView ivCheckMap;
    @BindView(R.id.tv_check_map)
    TextView tvCheckMap;
    @BindView(R.id.iv_traffic)
    ImageView ivTraffic;
    @BindView(R.id.tv_traffic)
    TextView tvTraffic;
    @BindView(R.id.iv_map_distance)
    ImageView ivMapDistance;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_panorama)
    TextView tvPanorama;
    @BindView(R.id.iv_panorama)
    ImageView ivPanorama;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.tv_refresh_time)
    TextView tvRefreshTime;
    @BindView(R.id.iv_message_switch)
    ImageView ivMessageSwitch;
    @BindView(R.id.ll_jpush_switch)
    LinearLayout llJpushSwitch;
    @BindView(R.id.iv_user_location)
    ImageView ivUserLocation;
    @BindView(R.id.iv_zoom_add)
    ImageView ivZoomAdd;
    @BindView(R.id.iv_zoom_reduce)
    ImageView ivZoomReduce;
    @BindView(R.id.ll_zoom)
    LinearLayout llZoom;
    @BindView(R.id.iv_device_location)
    ImageView ivDeviceLocation;
    @BindView(R.id.tv_dump_energy)
    TextView tvDumpEnergy;
    @BindView(R.id.ll_location_now)
    LinearLayout llLocationNow;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.btn_device_list)
    Button btnDeviceList;
    @BindView(R.id.btn_function)
    Button btnFunction;

    /**
     * Obtained once from mapView in initData; every later camera, marker, overlay and layer call
     * goes through it.
     */
    private AMap mAMap;   //地图对象

    /**
     * Filled only by getDeviceForAccountLoginSuccess with the groups returned for the grouped
     * load, and mirrored into the application singleton there.
     */
    private List<ProtoOne.GroupDeviceInfo> groupCarList;   //分组车辆数据
    private List<ProtoOne.DeviceInfo> deviceInfoList;      //设备数据
    /**
     * Marker cache keyed by IMEI so updateMapMarker can move and re-icon an existing marker
     * instead of adding a second one; it is cleared together with mAMap.clear() so a removed
     * marker is never reused.
     */
    private HashMap<String, Marker> deviceMap;             //保存设备 key 是 imei ,Value 是 Marker
    /**
     * Camera target read by updateMapCenter; camera callbacks overwrite it on every move, and the
     * selection, user-centring and empty-result paths set it just before animating.
     */
    private LatLng centerPoint = new LatLng(39.909230, 116.397428); // 初始化定位中心点
    /**
     * Zoom handed to updateMapCenter; the plus and minus buttons keep it between 3 and 19, while
     * camera callbacks store whatever zoom a gesture reaches.
     */
    private float mZoom = 16;   // 初始化缩放级别
    /**
     * Loaded from the intent_login preference; the first successful device load that sees 1 sends
     * the refresh command and writes 0 both here and back to the preference.
     */
    private int mIntentType = 0;    // 0 是不需要设备下发刷新模式，1 是需要设备下发刷新模式
    /**
     * Counts 10-second reload cycles; the handler calls submitCallTheRollMode once it reaches 3,
     * and that method resets it to 0 on every path, so a command can go out about every 30
     * seconds.
     */
    private int mCallTheRollMode = 0;
    /**
     * Both stay 0 until the first successful fix; updateMapMarker treats either one being 0 as no
     * user fix and then draws GPS and fused devices at their own points.
     */
    private double mLatitude = 0, mLongitude = 0; // 用户经纬度坐标
    /**
     * Seconds shown in tvRefreshTime; reset to 10 whenever a load starts or a list answer arrives,
     * so the next automatic reload is a full interval away.
     */
    private int mCountDown = 10;    // 间隔时长 10 秒
    /**
     * Time of the last accepted manual refresh; onRefreshDeviceList refuses another one until 3000
     * ms have passed.
     */
    private long mRefreshSystemTime; // 上次主动刷新时间
    private double mDistance = 0;            //距离 米
    /**
     * Threshold in metres: a GPS or fused device closer than this to the user is drawn and centred
     * at the user's point instead of its own.
     */
    private double mDistanceNum = 300;      //限制距离数字
    /**
     * Set when a marker click selects a device so the map click that may follow does not clear it;
     * setDeviceDetailData also reads it to decide whether the marker's window is shown or hidden.
     */
    private boolean isShowInfoWindow = false;  //是否展示 information Window
    private boolean isDistance = false;        //是否测距
    private boolean isSwitchMapType = false;    //是否切换地图模式
    private boolean isSwitchMapTraffic = false; //是否切换交通
    private double mPolylineDistance = 0;      //计算距离
    private long mGetDataFamilyId;            //取数据的子账户 FamilyId
    private long mLoginFamilyId;              //登陆账户 FamilyId
    /**
     * True until the first updateMapMarker finishes or the first answer holds no devices; onPause
     * copies it into isFirstGetDataCut so a first load cut off by pausing is started again in
     * onResume.
     */
    private boolean isFirstGetData = true;   //是否第一次获取设备数据
    private boolean isFirstGetDataCut;   // onPause 打断了第一次获取设备数据，onResume 重新获取
    private boolean isFirstLocation = true;  //是否第一次定位
    /**
     * Holds the activity_status preference as read in onSubmitCallTheRollMode; that method writes
     * true back after every read.
     */
    private boolean isMapActivity = true;  //地图初始化
    private boolean isSelectDevice = false;  //判断登录数据中是否有选中设备数据
    private boolean isHasDeviceLocation = false;   //判断是否有设备定位数据
    private long system_time;    //记录返回键的系统时间
    /**
     * Loaded from is_get_update_app; checkUpdateSuccess stores true there, so the version check in
     * initData runs only while that preference is false.
     */
    private boolean isGetUpdateApp = false;     //是否做版本检测 true 是做了

    private MyLocationStyle myLocationStyle;  //地图 Style
    private AMapLocationClientOption mLocationOption;  //定位配置信息
    private AMapLocationClient mlocationClient;
    /**
     * Distance line from device to user; it is removed and nulled before any redraw or when
     * distance mode ends, so at most one line is on the map.
     */
    private Polyline polylineDistance;
    /**
     * Scratch position computed for each device inside updateMapMarker and used for that device's
     * marker and for the camera bounds.
     */
    private LatLng mLatLngLocation;
    /**
     * Carries both the sub-account tree request and the grouped device request; each new request
     * cancels the previous one so only the latest answer reaches allListener.
     */
    private AllRequest all0x10Request;     // 登陆数据请求参数实例
    /**
     * Carries the per-IMEI list request, used by the IMEI-login load and by the timed and
     * post-detail refreshes alike.
     */
    private AllRequest all0x11Request;     // 登录数据请求参数实例
    /**
     * Carries refresh commands; it reports to callTheRollModeListener instead of allListener, so
     * its answers never replace deviceInfoList.
     */
    private AllRequest allCallTheRollMode;     // 主动刷新模式
    /**
     * Refilled from DevInfoMethod.getImeis before every timed refresh; an empty result means no
     * request is sent.
     */
    private List<String> imeisList;       //登录语句中 imei 集合
    /**
     * Rebuilt from each sub-account tree answer and sent as the filter of the grouped device
     * request.
     */
    private List<Long> groupIds;          // 主子账户 groupId 集合
    private List<String> callTheRollModeImeis;       // 主动刷新模式 imei集合
    //逆地理编码
    private RegeocodeQuery query;
    /**
     * AMap reverse geocoder for points outside the area GpsUtils.isChinaTaiWan accepts; its
     * answers arrive in aMaplistener.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Latest Baidu address request; onDestroy unsubscribes it so a late reply does not write into
     * the info window after teardown.
     */
    private Subscription addressSubscription;
    /**
     * Two-point scratch list, device first and user second, fed to calculateLineDistance; every
     * user clears it before adding points.
     */
    private List<LatLng> distanceLatLngList;      //距离设备定位点，判断使用距离
    private List<LatLng> distanceLatLng;     //地图上划线，计算两坐标的距离使用的坐标
    /**
     * Path of the downloaded package reported by the update dialog; installApk returns without
     * doing anything while it is null or the file does not exist.
     */
    private String mFilePath;
    /**
     * Last clicked marker whose title was empty; onMapClick hides its window when no device is
     * selected.
     */
    private Marker mMarker;
    /**
     * Selected device, or null for no selection; most buttons and all info window links read it
     * and show a prompt or return early when it is null.
     */
    private ProtoOne.DeviceInfo mCardInfo;
    /**
     * One holder for the single info window layout; getInfoWindow returns the same view for every
     * marker.
     */
    private MapInfoWindow mapInfoWindow = new MapInfoWindow();
    /**
     * Requested once per install from initViews; checkLocationPermission later requires both
     * before user centring or distance mode.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * IMEI of the selected marker; an empty value means none, and onMapClick uses that to choose
     * between hiding this marker's window and mMarker's.
     */
    private String selectImei;        //选中的设备 imei
    /**
     * Kept as the exact strings from the location record so the Baidu fallback and its error text
     * reuse the same values the AMap query used.
     */
    private String selectLatForDevice, selectLonForDevice;        //选中的设备经纬度
    private String mHuaweiToken = "";   // 华为推送的 Token
    private Gson gson;
    /**
     * Per-IMEI icon choices loaded from the icon_type preference; getDevState appends default
     * choices for C2 and M3 devices and writes the whole list back.
     */
    private List<CutIconSelectBean> iconBeans;
    private int mPushMpm = 0;    // 推送方式
    private int mType = 1;    // 推送方式
    /**
     * Taken from the update answer; when it is 1, returning from the system installer closes every
     * activity.
     */
    private int isForceApp; // 是否是强制更新 0 - 不是强制更新 1 - 强制更新
    private String strNameAndState;  //名字和设备状态
    /**
     * Kept across calls so incrementAlert can skip showing the dialog while the same instance is
     * already added.
     */
    private AlertToRechargePlatformDialog alertToRechargePlatformDialog;
    private Double mDaydistance;  //记录当天里程
    private BitmapHelper bitmapHelper;


    /**
     * OPPO 推送回调
     */
    @SuppressLint("LogNotTimber")
    private ICallBackResultService mPushCallback = new ICallBackResultService() {
        // 注册结果回调
        @Override
        public void onRegister(int code, String s) {
            // Logs success when code is 0 and failure with the code and message otherwise; nothing
            // else in this screen reacts to the registration result.
            if (code == 0) {
                Log.e("注册成功", "registerId:" + s);
            } else {
                Log.e("注册失败", "code=" + code + ",msg=" + s);
            }
        }

        // 注销结果回调
        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                Log.e("注销成功", "code=" + code);
            } else {
                Log.e("注销失败", "code=" + code);
            }
        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // Both the call code and the reported status must be 0 for the normal log; any other
            // pair is logged as an error.
            if (code == 0 && status == 0) {
                Log.e("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                Log.e("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("通知状态错误", "code=" + code + ",status=" + status);
            }
        }

        //SetPush 消息时间回调
        @Override
        public void onSetPushTime(int code, String s) {
            Log.e("SetPushTime", "code=" + code + ",result:" + s);
        }
    };

    /**
     * One-second ticker: every message reschedules the next one, onResume starts the chain with
     * sendEmptyMessage, and onPause and onDestroy stop it with removeCallbacksAndMessages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // Example: starting from 10, the tenth tick brings mCountDown to 0; it is reset to 10,
            // a list reload runs if the app holds devices, and mCallTheRollMode climbs by one, so
            // the third such climb sends a refresh command.
            mCountDown--;
            if (mCountDown <= 0) {
                mCountDown = 10;
                // Skips the reload while the application singleton has no device list, for example
                // before the first load answers or after an empty answer.
                if (MyApplication.getInstance().getDeviceInfoList() != null
                        && MyApplication.getInstance().getDeviceInfoList().size() != 0) {
                    getDeviceListRefresh();
                }
                mCallTheRollMode++;
                if (mCallTheRollMode >= 3) {
                    submitCallTheRollMode();
                }
            }
            tvRefreshTime.setText(mCountDown + "S");
            // Rescheduling sits at the end so the loop continues whichever branch ran; clearing
            // the handler's messages is the only thing that stops it.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * Routes load answers by the state number registered with setAllListener: 16 goes to the
     * grouped device parser, 17 to the per-IMEI parser and 11 to the sub-account tree parser;
     * other states are ignored.
     */
    private FBAllListener allListener = new FBAllListener() {

        @Override
        public void onSuccessResponse(int state, byte[] data) {
            // Dismisses the progress dialog before parsing for every state, so a parse failure
            // still leaves the screen usable.
            dismissProgressDialog();
            switch (state) {
                case 16:
                    getDeviceForAccountLoginSuccess(data);
                    break;

                case 17:
                    getDeviceListSuccess(data);
                    break;
                case 11:
                    getDownAccountNextSuccess(data);
                    break;
            }
        }

        @Override
        public void onErrorResponse(int state, String error) {
            // Errors on load requests only dismiss the dialog; the markers and lists from the
            // previous load stay as they were.
            dismissProgressDialog();
        }
    };

    /**
     * Listener for refresh commands; unlike allListener it shows the error text as a toast and
     * leaves the progress dialog alone on success for state 17.
     */
    private FBAllListener callTheRollModeListener = new FBAllListener() {

        @SuppressLint("LogNotTimber")
        @Override
        public void onSuccessResponse(int state, byte[] data) {
            switch (state) {
                // State 175 is parsed as a login response; state 17, the number every submit
                // method registers, is parsed as a device info response and only logged or
                // toasted.
                case 175:
                    dismissProgressDialog();
                    onLoginSuccess(data);
                    break;

                case 17:
                    processDeviceRollPeriod(data);
                    break;
            }
        }

        @Override
        public void onErrorResponse(int state, String error) {
            dismissProgressDialog();
            ToastUtils.showShort(error);
        }
    };

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_amap_map;
    }

    @Override
    protected MapHomePresenter createPresenter() {
        // The presenter is built from this activity, which implements IMapHomeView and so receives
        // the callbacks near the end of the class.
        return new MapHomePresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Hides the base class toolbar and view bar because this layout has its own title area and
        // buttons.
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);


        // Asks for location permissions at most once per install: is_request_authority is stored
        // as true right after the request, whatever the user answers.
        if (!ConstantValue.isRequestAuthority()) {
            checkPermissions(needPermissions);
            SPUtils.getInstance().put("is_request_authority", true);
        }
    }

    @Override
    protected void initData() {
        // Reads persisted state first because later steps depend on it: intent_login decides
        // whether the first load sends refresh commands, and is_get_update_app decides whether the
        // version check runs.
        mIntentType = SPUtils.getInstance().getInt("intent_login", 0);
        mHuaweiToken = SPUtils.getInstance().getString("huawei_token");
        // All lists are created here, so no callback that touches them can be allowed to run
        // before initData.
        groupCarList = new ArrayList<>();
        deviceInfoList = new ArrayList<>();
        deviceMap = new HashMap<>();
        distanceLatLngList = new ArrayList<>();
        iconBeans = new ArrayList<>();
        distanceLatLng = new ArrayList<>();
        groupIds = new ArrayList<>();
        imeisList = new ArrayList<>();
        callTheRollModeImeis = new ArrayList<>();
        gson = new Gson();
        bitmapHelper = new BitmapHelper(AmapMapActivity.this);
        isGetUpdateApp = SPUtils.getInstance().getBoolean("is_get_update_app");

        // Zoom buttons, the locate-now row and the distance label start hidden;
        // setDeviceDetailData shows the locate-now row for C2 devices and distance mode shows the
        // label.
        llZoom.setVisibility(View.GONE);
        llLocationNow.setVisibility(View.GONE);
        tvDistance.setVisibility(View.GONE);
        //获取子账户的 FamilyId
        mLoginFamilyId = Long.parseLong(AccountUtils.getFamilyid());
        mGetDataFamilyId = mLoginFamilyId;
        //初始化查询接口
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);
        //是管理员显示，否则就隐藏
        if (AccountUtils.getAccountType() == 1) {
            // Only account type 1 sees the device list button; the same type decides in
            // getDeviceData that devices load through the sub-account tree.
            btnDeviceList.setVisibility(View.VISIBLE);
        } else {
            btnDeviceList.setVisibility(View.GONE);
        }
        //初始化地图对象
        if (mAMap == null) {
            // Map settings are applied only the first time mAMap is obtained, while the listeners
            // below are set on every call.
            mAMap = mapView.getMap();
            // 设置比例尺
            mAMap.getUiSettings().setScaleControlsEnabled(true);
            // 设置地图是否可以手势旋转
            mAMap.getUiSettings().setRotateGesturesEnabled(true);
            // 控制是否显示地图中的放大缩小图标
            mAMap.getUiSettings().setZoomControlsEnabled(true);
            //隐藏高德地图的定位按钮
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
        // This activity handles marker clicks, map clicks, camera moves and info window creation
        // itself instead of using separate objects.
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setOnCameraChangeListener(this);
        mAMap.setInfoWindowAdapter(this);

        // Order matters: icon choices must be loaded before any marker is drawn, the info window
        // views must exist before getInfoWindow can be called, and the location client must exist
        // before a load restarts it.
        addIconData();
        // 自定义 infoWindow 窗口
        onLoadInfoWindow();

        // 初始化 AMap 配置
        onAMapShow();
        // 设置第三方推送，根据类型进行判断
        onSetPushMessage();

        //获取数据
        getDeviceData();
        // 进入地图后检测更新 APP 版本
        if (!isGetUpdateApp) checkAppUpdate();
    }

    // 配置 mapView.onResume()这个方法必须要有！！！！！
    @Override
    public void onResume() {
        // Forwards resume to mapView and restarts location updates if the client exists.
        mapView.onResume();
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
        // Restarts the first load if onPause interrupted it before updateMapMarker finished.
        if (isFirstGetDataCut) getDeviceData();
        // Starts the one-second countdown; onPause removed any earlier messages, so only one chain
        // runs after a pause and resume.
        handler.sendEmptyMessage(1);
        //提交下发定位模式
        onSubmitCallTheRollMode();
        super.onResume();
    }

    // 配置 mapView.onPause()这个方法必须要有!!!!!
    @Override
    public void onPause() {
        // Stops location, the countdown and all three kinds of pending requests while the screen
        // is hidden, so no answer is processed for a paused screen.
        mapView.onPause();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
        handler.removeCallbacksAndMessages(null);
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        if (allCallTheRollMode != null)
            allCallTheRollMode.cancelRequest();
        // Remembers whether the first load was still pending; if it was, onResume starts it again.
        isFirstGetDataCut = isFirstGetData;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client, the distance line and the map view, stops the timer,
        // cancels requests and the address subscription, then lets the base class finish.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        if (polylineDistance != null) {
            polylineDistance.remove();
            polylineDistance = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        handler.removeCallbacksAndMessages(null);
        if (all0x10Request != null) {
            all0x10Request.cancelRequest();
        }
        if (all0x11Request != null) {
            all0x11Request.cancelRequest();
        }
        if (allCallTheRollMode != null)
            allCallTheRollMode.cancelRequest();
        if (addressSubscription != null) {
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }


    /**
     * Inflates the info window once and caches its child views, so setDeviceDetailData can change
     * text in place and getInfoWindow can hand back the same view; the three links each copy
     * mCardInfo into AccountUtils before opening the next screen 500 ms later.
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
                // Taps that Utils.isButtonQuickClick rejects by time are ignored, so one tap opens
                // at most one screen.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    if (mCardInfo == null) return;
                    // C2 devices always open the track screen; other devices in mode 8 are refused
                    // with a toast, and all remaining devices open it.
                    if (mCardInfo.getDevType().toUpperCase().equals("C2")) {
                        AccountUtils.setDeviceData(mCardInfo);
                        // The track screen starts 500 ms after the device is stored, posted
                        // through btnFunction's message queue.
                        btnFunction.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(AmapMapActivity.this, TrackAmapActivity.class));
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
                                    startActivity(new Intent(AmapMapActivity.this, TrackAmapActivity.class));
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
                    if (mCardInfo == null) return;
                    AccountUtils.setDeviceData(mCardInfo);
                    btnFunction.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AmapMapActivity.this, DeviceDetailActivity.class);
                            // Started for result so returning from the detail screen with
                            // RESULT_OK reloads the list by IMEI in onActivityResult.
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
                    if (mCardInfo == null) return;
                    AccountUtils.setDeviceData(mCardInfo);
                    btnFunction.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(AmapMapActivity.this, NavigationAmapActivity.class));
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * On each resume, when the activity_status preference reads true, resets the cycle count and
     * sends refresh commands for every qualifying device; true is written back after every read,
     * so only a stored false skips one resume's send.
     */
    private void onSubmitCallTheRollMode() {
        isMapActivity = SPUtils.getInstance().getBoolean("activity_status");
        if (isMapActivity) {
            mCallTheRollMode = 0;
            submitCallTheRollModeList();
        }
        SPUtils.getInstance().put("activity_status", true);
    }

    /**
     * Configures the AMap location client to report high-accuracy fixes every 10 seconds to
     * onLocationChanged, and the map's own location layer with an icon sized for the current zoom.
     */
    private void onAMapShow() {
        //初始化客户端
        mlocationClient = new AMapLocationClient(AmapMapActivity.this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔  ： 10 秒
        mLocationOption.setInterval(10 * 1000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //配置定位样式
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(60000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // The location type is assigned twice; the later value, 5, is the one in effect when the
        // style is applied below.
        myLocationStyle.myLocationType(1);
        myLocationStyle.myLocationIcon(bitmapHelper.getBitmapZoomUserLevel(mZoom));
        // Fully transparent stroke and fill hide the accuracy circle drawn around the user's
        // point.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationType(5);
        mAMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，
    }

    /**
     * Chooses the vendor push set-up from ConstantValue.getPushMpm: 2 registers a MiPushClient
     * alias, 3 initialises HeytapPushManager, and any other value does nothing; the switch icon is
     * refreshed in every case.
     */
    private void onSetPushMessage() {
        switch (ConstantValue.getPushMpm()) {
            case 2:
                initXiaoMiPushAlias();
                break;
            case 3:
                initOPPOPush();
                break;
        }
        setJPushSwitchUI();
    }

    private void initXiaoMiPushAlias() {

        // The stored token is used as the alias, and the call is skipped when that token is empty.
        String familyid = ConstantValue.getHuaweiToken();
        if (!TextUtils.isEmpty(familyid))
            MiPushClient.setAlias(this, familyid, null);
    }

    private void initOPPOPush() {
        // Any exception during push set-up is printed and swallowed, so push problems do not stop
        // the map from opening.
        try {
            HeytapPushManager.init(this, true);
            HeytapPushManager.register(this, AppParam.appKey, AppParam.appSecret, mPushCallback);
            HeytapPushManager.requestNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads icon choices from the icon_type preference; a missing value leaves the list empty,
     * and JSON that Gson cannot parse is printed and also leaves it empty.
     */
    private void addIconData() {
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

    /**
     * 检测更新版本
     */
    private void checkAppUpdate() {

        // Needs network; the answer is delivered on the main thread, only a code of 0 reaches
        // checkUpdateSuccess, and errors are dropped without a message.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        ServiceManager.getPublicService()
                .getAppUpdate(InterFaceValue.updateType, InterFaceValue.appType, InterFaceValue.isTestIp)
                .subscribeOn(Schedulers.io())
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


    // 获取设备数据
    private void getDeviceData() {
        // Cancels both load requests so an older answer cannot overwrite the new load, resets the
        // countdown, then picks the path by account type: type 1 goes through the sub-account
        // tree, every other type loads by IMEI.
        if (all0x10Request != null) all0x10Request.cancelRequest();
        if (all0x11Request != null) all0x11Request.cancelRequest();

        mCountDown = 10;
        if (AccountUtils.getAccountType() == 1) {
            getDownAccountNext();
        } else {
            getDeviceForImeiLogin();
        }
    }

    /**
     * 获取下级账户树
     */
    private void getDownAccountNext() {
        // Like every fetch here, returns with a toast and sends nothing when there is no network,
        // leaving the previous data on screen.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        if (all0x10Request != null) all0x10Request.cancelRequest();
        all0x10Request = new AllRequest();
        // State 11 makes allListener hand the answer to getDownAccountNextSuccess, which fills
        // groupIds and then chains into getDeviceForAccountLogin.
        all0x10Request.setAllListener(11, allListener);
        all0x10Request.requestWithPackage2(AllRequestData.getDownAccountNext());
    }

    /**
     * 获取下属设备信息
     */
    private void getDeviceForAccountLogin() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();

        if (all0x10Request != null) all0x10Request.cancelRequest();
        all0x10Request = new AllRequest();
        all0x10Request.setAllListener(16, allListener);
        // Sends groupIds as filled by getDownAccountNextSuccess, so this request only makes sense
        // after that callback has run.
        all0x10Request.requestWithPackage2(AllRequestData.getDownLoadCarInfo(groupIds));
    }

    /**
     * 使用 imei 登录时获取设备数据
     */
    private void getDeviceForImeiLogin() {

        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        List<String> imeis = new ArrayList<>();
        // The stored login account is sent as the only IMEI, which matches the case where the user
        // signed in with a device number.
        imeis.add(SPUtils.getInstance().getString("login_account"));
        showProgressDialog();
        if (all0x11Request != null) all0x11Request.cancelRequest();
        all0x11Request = new AllRequest();
        all0x11Request.setAllListener(17, allListener);
        all0x11Request.requestWithPackage2(AllRequestData.getDeviceList(imeis));
    }

    /**
     * Reload used by the timer and after the detail screen: gathers every IMEI from
     * DevInfoMethod.getImeis and reuses state 17, so the answer is handled exactly like an
     * IMEI-login load; with no IMEIs it sends nothing.
     */
    private void getDeviceListRefresh() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        if (all0x11Request != null) all0x11Request.cancelRequest();
        imeisList.clear();
        imeisList.addAll(DevInfoMethod.getImeis());
        if (imeisList.size() == 0) {
            return;
        }
        all0x11Request = new AllRequest();
        all0x11Request.setAllListener(17, allListener);
        all0x11Request.requestWithPackage2(AllRequestData.getDeviceList(imeisList));
    }

    /**
     * 提交主动刷新请求
     */
    private void submitCallTheRollModeList() {
        // Collects every device in mode 8 whose state is not 0 and sends one refresh command
        // covering them all; when none qualify nothing is sent and any earlier command request
        // keeps running.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        if (deviceInfoList != null) {
            callTheRollModeImeis.clear();
            for (int i = 0; i < deviceInfoList.size(); i++) {
                ProtoOne.DeviceInfo currentDevice = deviceInfoList.get(i);
                if (currentDevice.getMode() == 8 && currentDevice.getState() != 0) {
                    callTheRollModeImeis.add(currentDevice.getImei());
                }
            }
            if (callTheRollModeImeis.size() > 0) {
                if (allCallTheRollMode != null) allCallTheRollMode.cancelRequest();
                allCallTheRollMode = new AllRequest();
                allCallTheRollMode.setAllListener(17, callTheRollModeListener);
                allCallTheRollMode.requestWithPackage2(AllRequestData.getCallTheRollModeListDataSync(callTheRollModeImeis));
            }
        }
    }

    /**
     * 提交单台设备下发刷新请求
     */
    private void submitCallTheRollMode() {
        // Sends a command for the selected device alone and only when it is in mode 8 with a state
        // other than 0; the cycle counter is reset whether or not a command went out, including
        // when the network is down.
        if (!Utils.isNetworkAvailable(this)) {
            mCallTheRollMode = 0;
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // Repeats the caller's test, so a direct call while the counter is below 3 does nothing.
        if (mCallTheRollMode >= 3) {
            if (mCardInfo != null) {
                if (mCardInfo.getMode() == 8 && mCardInfo.getState() != 0) {
                    callTheRollModeImeis.clear();
                    callTheRollModeImeis.add(mCardInfo.getImei());
                    if (allCallTheRollMode != null) allCallTheRollMode.cancelRequest();
                    allCallTheRollMode = new AllRequest();
                    allCallTheRollMode.setAllListener(17, callTheRollModeListener);
                    allCallTheRollMode.requestWithPackage2(AllRequestData.getCallTheRollModeListDataSync(callTheRollModeImeis));
                }
            }
            mCallTheRollMode = 0;
        }
    }

    /**
     * Empties only the title name and battery text; the info window keeps its last contents until
     * setDeviceDetailData writes it again.
     */
    private void clearData() {
        //清除标题栏数据
        tvDumpEnergy.setText("");
        tvTitleName.setText("");
    }


    /**
     * 登录回调数据
     */
    @SuppressLint("LogNotTimber")
    private void onLoginSuccess(byte[] data) {
        // Parses the state 175 answer and shows a toast only when its code is not 0; parse errors
        // are printed and dropped.
        try {
            //convert to ResponseLogin type
            ProtoOne.ResponseLogin response = ProtoOne.ResponseLogin.parseFrom(data);
            LogUtil.e("submitLoginSuccess= " + response.toString());

            if (response.getCode().getNumber() != 0) {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Stores a fix only when its error code is 0; failures are logged and keep the last
        // coordinates, which stay 0 until the first successful fix.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mLatitude = amapLocation.getLatitude();   //纬度
                mLongitude = amapLocation.getLongitude();   //经度
                isFirstLocation = false;

            } else {
                String errorText = "location Error, ErrCode:" +
                        amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo();
                Log.e("AmapError", errorText);
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returns one cached view for every marker, so the window always shows what
        // setDeviceDetailData last wrote for the selected device.
        return mapInfoWindow.viewInfoWindows;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Keeps centerPoint and mZoom in step with gestures so the zoom buttons and
        // updateMapCenter start from the current view.
        mZoom = cameraPosition.zoom;
        centerPoint = cameraPosition.target;

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mZoom = cameraPosition.zoom;
        centerPoint = cameraPosition.target;

    }

    /**
     * 地图点击监听
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map clears the selection and the header and ends distance mode; when a
        // marker click has just set isShowInfoWindow, this call only resets the flag and leaves
        // the selection as it is.
        if (!isShowInfoWindow) {  //判断当前是否显示点
            if (MyApplication.getInstance().getDeviceInfoList() != null && MyApplication.getInstance().getDeviceInfoList().size() > 0) {
                isShowInfoWindow = false;
                // Relies on the selected IMEI having a marker in deviceMap, since the lookup
                // result is used directly.
                if (!TextUtils.isEmpty(selectImei)) {
                    deviceMap.get(selectImei).hideInfoWindow();
                } else if (mMarker != null) {
                    mMarker.hideInfoWindow();
                }
                llLocationNow.setVisibility(View.GONE);
                mCardInfo = null;
                selectImei = "";
                clearData();
            }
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
        } else {//点击的marker则从onmarkerclick进入
            //此段代码的作用是排除点一个marker从onmarkerclick进入时会被onmapclick给过滤掉的问题
            isShowInfoWindow = false;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Marker titles carry IMEIs: a titled marker selects the matching device from
        // deviceInfoList, checks its expiry, shows the function button and info window and
        // recentres; a marker with an empty title is only remembered in mMarker.
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            if (mCardInfo != null) {
                Marker mark = deviceMap.get(mCardInfo.getImei());
                if (mark != null) mark.hideInfoWindow();
            }

            mCardInfo = null;
            selectImei = marker.getTitle();
            if (!TextUtils.isEmpty(selectImei)) {
                for (ProtoOne.DeviceInfo bean : deviceInfoList) {
                    if (selectImei.equals(bean.getImei())) {
                        mCardInfo = bean;
                        break;
                    }
                }
                // An expired device is deselected and the recharge prompt shown; returning true
                // tells AMap the click is consumed.
                if (verificationExpired()) return true;
                btnFunction.setVisibility(View.VISIBLE);
                isShowInfoWindow = true;
                setDeviceDetailData();
                onSelectDeviceLat();

            } else {
                mMarker = marker;
                isShowInfoWindow = false;
            }
        }
        // Returning false lets AMap run its default marker click handling as well.
        return false;
    }

    /**
     * Compares the selected device's getEndsimtime value with today's date, both converted by
     * DateUtils.data_4; on expiry it clears the header, hides the function button, shows the
     * recharge prompt, deselects the device and returns true.
     */
    private boolean verificationExpired() {
        if (mCardInfo != null) {
            long deviceExpiredTime = DateUtils.data_4(mCardInfo.getEndsimtime());
            long todayTime = DateUtils.data_4(DateUtils.getTodayDateTime_3());
            // A device whose end time converts to 0 or less is never treated as expired, whatever
            // today's value is.
            if (deviceExpiredTime > 0 && todayTime > deviceExpiredTime) {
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

    /**
     * 更新地图中心点
     */
    private void updateMapCenter() {
        // Animates to centerPoint at mZoom with tilt and bearing both 0, so any rotation made by
        // gesture is undone.
        if (mAMap != null) {
            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    centerPoint, mZoom, 0, 0)));
        }
    }

    // 配置 mapView.onSaveInstanceState(outState);这个方法要写上
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    // 配置 mapView.onCreate(savedInstanceState);这个方法要写上
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs first, then views are bound, then mapView receives its create call
        // with the saved state that onSaveInstanceState stored.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mapView.onCreate(savedInstanceState);
    }


    @OnClick({R.id.iv_check_map, R.id.tv_check_map, R.id.iv_zoom_add,
            R.id.tv_traffic, R.id.iv_traffic,
            R.id.iv_map_distance,
            R.id.iv_panorama, R.id.tv_panorama,
            R.id.iv_refresh, R.id.iv_user_location,
            R.id.iv_zoom_reduce, R.id.btn_device_list,
            R.id.ll_location_now, R.id.ll_jpush_switch, R.id.iv_device_location, R.id.btn_function})
    public void onViewClicked(View view) {
        // One quick-click guard covers every button listed above, so a second tap inside its
        // window on any of them is ignored.
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            switch (view.getId()) {
                case R.id.btn_device_list:
                    Intent deviceList = new Intent(this, DeviceListActivity.class);
                    startActivityForResult(deviceList, INTENT_LIST);
                    break;
                case R.id.iv_check_map:  //切换地图模式
                case R.id.tv_check_map:  //切换地图模式
                    isSwitchMapType = !isSwitchMapType;
                    onSwitchMapType();
                    break;
                case R.id.iv_traffic:  //切换交通模式
                case R.id.tv_traffic:  //切换交通模式
                    isSwitchMapTraffic = !isSwitchMapTraffic;
                    onSwitchMapTraffic();
                    break;
                case R.id.iv_map_distance:   //开启测距模式
                    // Distance mode needs a selected device and both location permissions; without
                    // permission a dialog points to app settings and the mode stays unchanged.
                    if (mCardInfo == null) {
                        ToastUtils.showShort(getString(R.string.txt_please_device_two));
                        return;
                    }
                    if (checkLocationPermission()) {
                        isDistance = !isDistance;
                        onPolylineDistance();
                    } else {
                        showDistanceMissingPermissionDialog();
                    }
                    break;
                case R.id.iv_panorama:   //百度全景图
                case R.id.tv_panorama:   //百度全景图
                    onSeePanorama();
                    break;
                case R.id.iv_refresh:  //地图刷新
                    onRefreshDeviceList(true);
                    break;
                case R.id.iv_zoom_add: //加号
                    // Example: from zoom 18 one plus tap gives 19, which disables plus; from 4 one
                    // minus tap gives 3, which disables minus; each tap re-enables the opposite
                    // button.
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
                case R.id.iv_zoom_reduce: //减号
                    mZoom -= 1;
                    if (mZoom <= 3) {
                        mZoom = 3;
                        ivZoomReduce.setEnabled(false);
                        ivZoomReduce.setImageResource(R.drawable.map_narrow_off);
                    }
                    ivZoomAdd.setEnabled(true);
                    ivZoomAdd.setImageResource(R.drawable.map_enlarge_on);
                    updateMapCenter();
                    break;
                case R.id.iv_user_location:   //定位到用户
                    if (checkLocationPermission()) {
                        // Type 2 centres on the user and needs permission; the device button uses
                        // type 1 and skips the permission check.
                        onCenterUserOrDevice(2);
                    } else {
                        showLocationMissingPermissionDialog();
                    }

                    break;
                case R.id.iv_device_location:  //定位到设备
                    onCenterUserOrDevice(1);
                    break;
                case R.id.ll_jpush_switch:  //推送开关
                    submitJPushSwitch();
                    break;
                case R.id.ll_location_now:
                    onLocationC2Now();
                    break;
                case R.id.btn_function:
                    onDeviceFunction();
                    break;
            }
        }
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. A device list result copies the shared list and, unless type
        // is 2, selects the returned IMEI and recentres; any non-zero type also asks for a reload,
        // subject to the 3-second limit.
        if (resultCode == -1) {
            if (requestCode == INTENT_LIST && data != null) {
                int type = data.getIntExtra("type", 0);
                if (MyApplication.getInstance().getDeviceInfoList() != null) {
                    deviceInfoList.clear();
                    deviceInfoList.addAll(MyApplication.getInstance().getDeviceInfoList());
                    if (type != 2) {
                        // The imei extra must be present whenever type is not 2, because equals is
                        // called on it directly.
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
                        if (mCardInfo != null) onSelectDeviceLat();
                    }
                }
                if (type != 0) onRefreshDeviceList(false);
            } else if (requestCode == INTENT_DETAIL) {
                // Returning from details reloads by IMEI; returning from the function screen
                // reloads through the full account path.
                mCountDown = 10;
                getDeviceListRefresh();
            } else if (requestCode == INTENT_FUNCTION) {
                mCountDown = 10;
                getDeviceData();
            }

        }

        // Checked whatever the resultCode: after the unknown-sources settings page the install is
        // tried again, and after the installer a forced update closes every activity.
        if (requestCode == INSTALL_PERMISS_CODE) {
            installApk();
        } else if (requestCode == INSTALL_APK_RESULT) {
            if (isForceApp == 1) {
                ActivityUtils.closeAll();
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回设备定位经纬度
     */
    private void onSelectDeviceLat() {
        // Chooses where to centre for the selected device; mCardInfo must be set. GPS and fused
        // fixes with real coordinates are compared with the user's point, which wins within
        // mDistanceNum: a device 250 m from the user centres on the user, one 400 m away centres
        // on itself. Other location types centre on the device.
        distanceLatLngList.clear();
        DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
        if (bean.getType() == 0 || bean.getType() == 3) { //0-GPS  1-LBS 2-WIFI 3-融合   集合中只有一个数据是当前用户位置
            // A latitude or longitude of exactly "0" skips the distance test and centres on the
            // parsed values directly.
            if ((bean.getLon().equals("0") ||
                    bean.getLat().equals("0"))) {
                centerPoint = new LatLng(Double.parseDouble(bean.getLat()),
                        Double.parseDouble(bean.getLon()));

            } else {
                LatLng deviceLocation = new LatLng(Double.parseDouble(bean.getLat()),
                        Double.parseDouble(bean.getLon()));
                distanceLatLngList.add(deviceLocation);
                distanceLatLngList.add(new LatLng(mLatitude, mLongitude));
                mDistance = AMapUtils.calculateLineDistance(distanceLatLngList.get(0), distanceLatLngList.get(1));
                if (mDistance > mDistanceNum) {
                    centerPoint = deviceLocation;
                } else {
                    centerPoint = new LatLng(mLatitude, mLongitude);

                }
            }
        } else {      //LBS WIFI
            centerPoint = new LatLng(Double.parseDouble(bean.getLat()),
                    Double.parseDouble(bean.getLon()));
        }
        updateMapCenter();
    }


    /**
     * 设备功能
     */
    private void onDeviceFunction() {
        // Three outcomes: no devices at all offers logout or the device list; a load with a
        // located device opens the function screen for the selection; otherwise a no-data dialog
        // appears whose cancel action depends on account type.
        if (deviceInfoList.size() == 0) {
            AlertBean bean = new AlertBean();
            bean.setTitle(getString(R.string.txt_tip));
            bean.setAlert(getString(R.string.txt_error_device_no));
            bean.setType(1);

            AlertAppDialog dialog = new AlertAppDialog();
            dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
                @Override
                public void onConfirm() {
                    // Confirm logs out: removes is_login, clears app data and opens the login
                    // screen.
                    SPUtils.getInstance().remove("is_login");
                    MyApplication.getInstance().clearAppData();
                    startActivity(new Intent(AmapMapActivity.this, LoginActivity.class));
                }

                @Override
                public void onCancel() {
                    startActivity(new Intent(AmapMapActivity.this, DeviceListActivity.class));
                }
            });

        } else if (isHasDeviceLocation) {
            // Account type 2 falls back to the first device when nothing is selected.
            if (AccountUtils.getAccountType() == 2 && mCardInfo == null) {
                mCardInfo = deviceInfoList.get(0);
            }
            if (mCardInfo == null) { //选中设备
                ToastUtils.showShort(getString(R.string.txt_please_device_two));
                return;
            }
            AccountUtils.setDeviceData(mCardInfo);
            btnFunction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AmapMapActivity.this, FunctionActivity.class);
                    startActivityForResult(intent, INTENT_FUNCTION);
                }
            }, 500);
        } else {   //没有定位信息或者是没有选中当前设备(所有设备，无定位信息设备)
            // isHasDeviceLocation becomes true only once updateMapMarker has placed a device, so
            // this branch covers screens where no device has had coordinates.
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
                    startActivity(new Intent(AmapMapActivity.this, LoginActivity.class));
                }

                @Override
                public void onCancel() {
                    if (AccountUtils.getAccountType() == 1) {
                        startActivity(new Intent(AmapMapActivity.this, DeviceListActivity.class));
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 设备服务到期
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
                startActivity(new Intent(AmapMapActivity.this, LoginActivity.class));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提示前往平台充值
     */
    private void incrementAlert(final String imei) {
        // Reuses one dialog instance and shows it only while not already added, so repeated expiry
        // checks during reloads do not stack copies; confirm opens the payment web page for the
        // given IMEI and the signed-in account.
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_recharge_platform_text_2));
        bean.setType(0);

        if (alertToRechargePlatformDialog == null) {
            alertToRechargePlatformDialog = new AlertToRechargePlatformDialog();
        }
        if (!alertToRechargePlatformDialog.isAdded()) {
            alertToRechargePlatformDialog.show(getSupportFragmentManager(), bean, new AlertToRechargePlatformDialog.onAlertDialogChange() {

                @Override
                public void onConfirm() {
                    Intent intent = new Intent(AmapMapActivity.this, PayWebViewActivity.class);
                    intent.putExtra("title", "平台服务");
                    intent.putExtra("url", "http://h5.platform.example/mobile/lotQuery/vas/activate?imei=" + imei + "&login_id=" + AccountUtils.getAccount());
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * C2 设备定位现在逻辑
     */
    private void onLocationC2Now() {
        // Requires a selected device whose state is not 0, then asks for confirmation before
        // submitLocationC2Now runs.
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

    private void submitLocationC2Now() {

        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        // Only state 1 sends a request through the presenter; any other non-zero state reports
        // success after 1000 ms and rewrites the info window from the current data.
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
     * 定位到用户/设备位置
     */
    private void onCenterUserOrDevice(int type) {
        // Device centring needs a selection with location text; user centring uses the last fix,
        // which is the point (0, 0) before the first fix arrives.
        if (type == 1) {
            if (mCardInfo == null) {
                ToastUtils.showShort(getString(R.string.txt_please_select_device));
            } else {
                if (TextUtils.isEmpty(mCardInfo.getLocInfo())) {
                    ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
                    return;
                }
                onSelectDeviceLat();
                ToastUtils.showShort(getString(R.string.txt_check_location_cart));
            }
        } else {
            centerPoint = new LatLng(mLatitude, mLongitude);
            updateMapCenter();
            ToastUtils.showShort(getString(R.string.txt_check_location_man));
        }
    }

    /**
     * 测距
     */
    @SuppressLint("SetTextI18n")
    private void onPolylineDistance() {
        // When on, clears the old line, takes the device point from onPolylineDistanceLatLon and
        // the user's last fix, draws a 10-pixel red line between them and shows the length in km;
        // example: 2350 m becomes 2.35 before Utils.formatValue. When off, removes the line and
        // hides the label.
        if (isDistance) {
            ivMapDistance.setImageResource(R.drawable.map_distance);
            tvDistance.setVisibility(View.VISIBLE);
            //清除 经纬度集合
            distanceLatLng.clear();

            if (polylineDistance != null) {
                polylineDistance.remove();
                polylineDistance = null;
            }

            // mCardInfo must be set here; the click handler and setDeviceDetailData only reach
            // this with a selected device.
            DeviceLocationInfoBean infoBean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
            //获取 设备的经纬度
            LatLng device = onPolylineDistanceLatLon(infoBean);
            //获取 用户的经纬度
            LatLng user = new LatLng(mLatitude, mLongitude);

            distanceLatLng.add(device);
            distanceLatLng.add(user);

            // Within mDistanceNum the device point equals the user point, so the line has zero
            // length and the label shows 0 km.
            mPolylineDistance = AMapUtils.calculateLineDistance(device, user);


            polylineDistance = mAMap.addPolyline(new PolylineOptions()
                    .addAll(distanceLatLng)
                    .width(10)
                    .color(Color.argb(255, 255, 0, 0)));

            //单位 米、千米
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

    /***
     * 获取测距使用的设备坐标
     * @param infoBean  传入的设备定位
     * @return 设备坐标，与用户距离不超过限制距离时返回用户坐标
     */
    private LatLng onPolylineDistanceLatLon(DeviceLocationInfoBean infoBean) {

        // Same placement rule as onSelectDeviceLat, but returns the point instead of moving the
        // camera; it also overwrites mDistance and the scratch list.
        distanceLatLngList.clear();
        //返回设备的经纬度
        if (infoBean.getType() == 0 || infoBean.getType() == 3) {
            if (infoBean.getLon().equals("0") || infoBean.getLat().equals("0")) {
                return new LatLng(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
            } else {
                LatLng deviceLocation = new LatLng(Double.parseDouble(infoBean.getLat()),
                        Double.parseDouble(infoBean.getLon()));

                distanceLatLngList.add(deviceLocation);
                distanceLatLngList.add(new LatLng(mLatitude, mLongitude));
                mDistance = AMapUtils.calculateLineDistance(distanceLatLngList.get(0), distanceLatLngList.get(1));
                if (mDistance > mDistanceNum) {
                    return deviceLocation;
                } else {
                    return new LatLng(mLatitude, mLongitude);
                }
            }
        } else {
            return new LatLng(Double.parseDouble(infoBean.getLat()),
                    Double.parseDouble(infoBean.getLon()));
        }
    }


    /**
     * 查看百度街景图
     */
    private void onSeePanorama() {
        // Needs a selected device, which is stored through AccountUtils before the panorama screen
        // opens 500 ms later.
        if (mCardInfo == null) { //选中设备
            ToastUtils.showShort(getString(R.string.txt_please_device_two));
            return;
        }
        AccountUtils.setDeviceData(mCardInfo);
        btnFunction.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AmapMapActivity.this, BaiduPanoramaActivity.class));
            }
        }, 500);
    }

    /**
     * 切换交通模式
     */
    private void onSwitchMapTraffic() {
        // The traffic layer follows the flag the click handler just flipped, and the icon mirrors
        // it.
        mAMap.setTrafficEnabled(isSwitchMapTraffic);
        if (isSwitchMapTraffic) {
            ivTraffic.setImageResource(R.drawable.map_traffic);
        } else {
            ivTraffic.setImageResource(R.drawable.map_traffic_off);
        }
    }


    /**
     * 切换地图类型
     */
    private void onSwitchMapType() {
        // Switches between satellite and normal map types with matching icons; there is no third
        // state.
        if (isSwitchMapType) {
            ivCheckMap.setImageResource(R.drawable.map_switch);
            mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            ivCheckMap.setImageResource(R.drawable.map_switch_off);
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }


    /**
     * 第三方推送 开关
     */
    private void submitJPushSwitch() {

        // Sends the opposite of the stored switch value: stored 1 sends 2, anything else,
        // including the default 2 when unset, sends 1; the preference changes only when
        // submitJPushSwitchSuccess sees code 0.
        int jpush;
        if (SPUtils.getInstance().getInt("", 2) == 1) {
            jpush = 2;
        } else {
            jpush = 1;
        }
        showProgressDialog();
        getPresenter().submitJPushSwitch(jpush);
    }

    private void onRefreshDeviceList(boolean isTrue) {
        // Example: a tap 2.5 s after the last accepted one only shows a hint, while one 3 s or
        // more later reloads and restarts the window.
        if ((System.currentTimeMillis() - mRefreshSystemTime) >= 3000) {
            mRefreshSystemTime = System.currentTimeMillis();
            getDeviceData();
        } else {
            ToastUtils.showShort(getString(R.string.txt_refresh_hint));
        }
    }

    private void setJPushSwitchUI() {
        // Shows the on image when the stored switch value is 1; an unset value reads as 2 and
        // shows off.
        if (SPUtils.getInstance().getInt("", 2) == 1) {
            ivMessageSwitch.setImageResource(R.drawable.switch_on_ex);
        } else {
            ivMessageSwitch.setImageResource(R.drawable.switch_off_ex);
        }
    }


    /**
     * 子账户数据回调
     */
    @SuppressLint("LogNotTimber")
    private void getDownAccountNextSuccess(byte[] data) {
        // Stores the tree and its car groups in the application singleton and rebuilds groupIds:
        // when another account's id is being viewed, only the groups of the matching next-level
        // account are used, otherwise all top-level car groups; it then requests the grouped
        // devices, while a non-zero code stops with a toast.
        try {
            // convert data to GetAccountListResponse type
            ProtoOne.GetAccountListResponse downAccount = ProtoOne.GetAccountListResponse.parseFrom(data);
            LogUtil.e("getDownAccountNextSuccess= " + downAccount.toString());
            if (downAccount.getCode().getNumber() == 0) {
                MyApplication.getInstance().setDownAccount(downAccount);
                MyApplication.getInstance().setDeviceGroupInfos(downAccount.getCarInfoList());
                groupIds.clear();
                if (mGetDataFamilyId != mLoginFamilyId) {
                    //判断返回数据中的 accountId 是否是登录的accountId
                    for (int i = 0; i < downAccount.getNextInfoList().size(); i++) {
                        ProtoOne.AccountNextInfo nextInfo = downAccount.getNextInfo(i);
                        //判断点击的子账号的 FamilyId 与返回数据中的 AccountId 是否一致（是否是点击的 accountId）
                        if (mGetDataFamilyId == nextInfo.getAccountInf().getAccountGroupId()) {
                            // The search stops at the first account whose group id matches; with
                            // no match groupIds stays empty and the device request is still sent.
                            for (int j = 0; j < nextInfo.getCarInfoList().size(); j++) {
                                groupIds.add(nextInfo.getCarInfo(j).getGroupId());
                            }
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < downAccount.getCarInfoList().size(); i++) {
                        groupIds.add(downAccount.getCarInfoList().get(i).getGroupId());
                    }
                }
                //获取下属设备数据
                getDeviceForAccountLogin();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(downAccount.getCode().getNumber()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录返回刷新数据回调
     */
    @SuppressLint("LogNotTimber")
    private void getDeviceListSuccess(byte[] data) {
        // Handles state 17: replaces deviceInfoList and the shared copy, then updates markers in
        // place without the delayed camera step; on the first load an empty answer stops early
        // with a toast.
        try {
            mCountDown = 10;
            ProtoOne.GetDeviceInfoResponse cardDataSync = ProtoOne.GetDeviceInfoResponse.parseFrom(data);
            LogUtil.e("getDeviceListSuccess= " + cardDataSync.toString());
            if (cardDataSync.getCode().getNumber() == 0) {
                deviceInfoList.clear();
                deviceInfoList.addAll(cardDataSync.getInfoList());
                MyApplication.getInstance().setDeviceInfoList(deviceInfoList);

                // Only the first load stops on an empty list; later empty answers still reach
                // updateMapMarker, which then drops the selection.
                if (isFirstGetData) {
                    if (deviceInfoList.size() == 0) {
                        ToastUtils.showShort(getString(R.string.txt_account_no_device));
                        isFirstGetData = false;
                        dismissProgressDialog();
                        return;
                    }
                }
                updateMapMarker(false);

                // The post-login refresh command goes out at most once, because both the field and
                // its preference are reset before sending.
                if (mIntentType == 1) {  //1是需要设备下发刷新模式，0 是不需要设备下发刷新模式
                    mIntentType = 0;
                    SPUtils.getInstance().put("intent_login", 0);
                    //登录后提交刷新定位模式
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
     * 主账户数据回调 0x10协议
     */
    @SuppressLint("LogNotTimber")
    private void getDeviceForAccountLoginSuccess(byte[] data) {
        // Handles state 16: flattens every group's devices into deviceInfoList, stores groups and
        // devices in the singleton, clears the map and marker cache, restarts location 500 ms
        // later and redraws with the delayed camera step.
        try {
            //convert data to GetDeviceListResponse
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
                // An empty answer resets the camera to the starting centre at zoom 16 on every
                // load, not only the first.
                if (deviceInfoList.size() == 0) {
                    centerPoint = new LatLng(39.909230, 116.397428); // 初始化定位中心点
                    mZoom = 16;   // 初始化缩放级别
                    updateMapCenter();
                }
                if (isFirstGetData) {
                    if (deviceInfoList.size() == 0) {
                        ToastUtils.showShort(getString(R.string.txt_account_no_device));
                        isFirstGetData = false;
                        dismissProgressDialog();
                        return;
                    }
                }
                // mAMap.clear removes every marker and overlay, so deviceMap is emptied right
                // after and updateMapMarker adds fresh markers.
                mAMap.clear();
                deviceMap.clear();
                ivRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms later and only if the location client still exists.
                        if (mlocationClient != null) mlocationClient.startLocation();
                    }
                }, 500);
                updateMapMarker(true);
                if (mIntentType == 1) {  //1是需要设备下发刷新模式，0 是不需要设备下发刷新模式
                    mIntentType = 0;
                    SPUtils.getInstance().put("intent_login", 0);
                    //登录后提交刷新定位模式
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
     * 下发刷新定位模式回调
     */
    @SuppressLint("LogNotTimber")
    private void processDeviceRollPeriod(byte[] data) {
        // Command answers are only logged on success or toasted with the mapped error text; the
        // device list and markers are not touched.
        try {
            ProtoOne.GetDeviceInfoResponse cardDataSync = ProtoOne.GetDeviceInfoResponse.parseFrom(data);
            if (cardDataSync.getCode().getNumber() == 0) {
                Log.e("kang","下发定位模式成功");
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(cardDataSync.getCode().getNumber()));
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }


    /**
     * Check the Update version & downLoad apk.
     */
    @SuppressLint("LogNotTimber")
    private void checkUpdateSuccess(AppUpdateBean appUpdateBean) {
        // Records that a check answered, then offers an update only when the server version number
        // is higher than the installed one; the in-app download stores the file path and starts
        // the install permission check, the external option opens the given url, and cancelling a
        // forced update (isforce not 0) closes every activity.
        SPUtils.getInstance().put("is_get_update_app", true);
        int versionCode = appUpdateBean.getVerid();
        isForceApp = appUpdateBean.getIsforce();
        // Example: installed 40 and server 41 shows the dialog; equal or lower server numbers show
        // nothing.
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

            UploadAppDialog dialog = new UploadAppDialog();
            dialog.show(getSupportFragmentManager(), bean, new UploadAppDialog.onAlertDialogChange() {
                @SuppressLint("LogNotTimber")
                @Override
                public void onAppDownLoad(String path) {
                    mFilePath = path;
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

    /**
     * Check Install Apk permissions.
     */
    private void applyInstallCheckApp() {
        // From Android 8.0 the app needs the unknown-sources grant to install; without it the
        // settings page opens and onActivityResult retries installApk when it returns.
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
     * Open the authorization setup page.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void installApkSetting() {
        Uri packageUrl = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUrl);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    /**
     * Install the Apk to start the system installer.
     */
    private void installApk() {
        // On Android 7.0 and later the file is shared through the FileProvider authority with read
        // permission granted, since plain file URIs are refused there; earlier versions use a file
        // URI with ACTION_VIEW in a new task.
        if (mFilePath == null) return;
        File file = new File(mFilePath);
        if (!file.exists()) return;
        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = "obnelin.neu.zoobiionline.fileprovider";
                uri = FileProvider.getUriForFile(this, authority, file);
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Started for result so a forced update can close the app when the installer returns.
            startActivityForResult(intent, INSTALL_APK_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


/**************** MVP模式回调 **************************/


    /**
     * 提交设备主动刷新状态回调
     */
    @SuppressLint("LogNotTimber")
    @Override
    public void submitCallTheRollModeSuccess(byte[] data) {
        // Parses a device info answer, showing the located message on code 0 and the mapped error
        // text otherwise; parse errors are printed.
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
     * 请求错误回调
     */
    @Override
    public void errorResponse(int state, String error) {
        // Shared error path for presenter calls: dismisses the dialog opened before each call and
        // shows the error text.
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    /**
     * 提交第三方开关
     */
    @SuppressLint("LogNotTimber")
    @Override
    public void submitJPushSwitchSuccess(byte[] data, int jpush) {
        // Stores the sent switch value only on code 0 and then redraws the switch icon from that
        // stored value.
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


    /**
     * 删除当前第三方 Token
     */
    @SuppressLint("LogNotTimber")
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
     * 查询设备地址回调
     */
    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onRegeocodeSearched(RegeocodeResult rResult, int i) {
            // Builds the AMap address: the formatted address with brackets and any literal null
            // text removed, then the first road with direction and distance, or else the first
            // POI's snippet or its direction and distance; with no usable result it falls back to
            // the Baidu lookup for the same point.
            if (rResult != null && rResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(rResult.getRegeocodeAddress().getFormatAddress())) {
                String address = rResult.getRegeocodeAddress().getFormatAddress().replace("(", "").replace(")", "").replace("null", "");
                if (rResult.getRegeocodeAddress().getRoads() != null && rResult.getRegeocodeAddress().getRoads().size() > 0) {
                    RegeocodeRoad roads = rResult.getRegeocodeAddress().getRoads().get(0);
                    // The road distance is truncated to whole metres; example: 37.8 becomes 37.
                    int distance = (int) roads.getDistance();
                    address = address + "，" + roads.getName() + roads.getDirection() + distance + getString(R.string.txt_meter);
                } else if (rResult.getRegeocodeAddress().getPois().size() > 0) {
                    PoiItem poiItem = rResult.getRegeocodeAddress().getPois().get(0);
                    if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                        address = address + "，" + poiItem.getSnippet();
                    } else {
                        address = address + poiItem.getDirection() + poiItem.getDistance() + getString(R.string.txt_meter);
                    }
                }
                mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "：" + address);
            } else {
                getAddressForLocation(selectLatForDevice + "," + selectLonForDevice);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult gResult, int i) {
        }
    };

    /**
     * baidu 地址回调
     */
    private void getAddressForLocation(String location) {
        // Queries the Baidu web geocoder for a latitude,longitude string with WGS84 coordinates
        // and a 50 m radius; a reply with components builds an address from them, one without uses
        // its formatted address, and a failure shows the raw coordinates.
        String mcode = "YOUR_SHA1_FINGERPRINT;obnelin.neu.zoobiionline";
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&radius=50&output=json&coordtype=wgs84ll&pois=1&mcode=" + mcode + "&location=" + location;
        addressSubscription = ServiceManager.getMapService().getBaiduMapAddressTwo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaiduMapAddressBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onError(Throwable e) {
                        mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "：" + selectLatForDevice + "," + selectLonForDevice);

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(BaiduMapAddressBean baiduMapAddressBean) {
                        // Components are joined with no separators; the distance and metre unit
                        // are appended only when a distance is present.
                        if (baiduMapAddressBean.getResult().getAddressComponent() != null) {
                            BaiduMapAddressBean.ResultBean.AddressComponentBean bean = baiduMapAddressBean.getResult().getAddressComponent();
                            String address = bean.getCountry() + bean.getProvince() + bean.getCity()
                                    + bean.getDistrict() + bean.getStreet() + bean.getStreet_number() + bean.getDirection();
                            if (!TextUtils.isEmpty(bean.getDistance())) {
                                address = address + bean.getDistance() + getString(R.string.txt_meter);
                            }
                            mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "：" + address);
                        } else {
                            mapInfoWindow.tvAddress.setText(getString(R.string.txt_address) + "：" + baiduMapAddressBean.getResult().getFormatted_address());
                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Two presses are needed to exit: a press more than 2000 ms after the recorded one shows a
        // hint and records the time, while a press inside that window clears app data and closes
        // every activity.
        if ((System.currentTimeMillis() - system_time) > 2000) {
            ToastUtils.showShort(getString(R.string.txt_onback_app) + getString(R.string.app_name));
            system_time = System.currentTimeMillis();
        } else {
            MyApplication.getInstance().clearAppData();
            ActivityUtils.closeAll();
            super.onBackPressed();
        }
    }


    /**
     * 更新Maker
     */
    private void updateMapMarker(boolean isInitiativeRefresh) {
        // Rebuilds markers from deviceInfoList: devices without location text or with a coordinate
        // of "0" are skipped, the rest get a position by the mDistanceNum rule, update their
        // cached marker or add one titled with their IMEI, and extend the bounds; then the
        // selection is re-picked, the info window refreshed and, for an initiative refresh, the
        // camera moved after 1000 ms.
        clearData();

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        isSelectDevice = false;
        selectImei = "";
        //获取传递 imei
        if (deviceInfoList.size() == 0) {
            // An empty list drops the selection.
            mCardInfo = null;
        }
        if (mCardInfo != null) {
            selectImei = mCardInfo.getImei();
        }
        for (int i = 0; i < deviceInfoList.size(); i++) {
            ProtoOne.DeviceInfo deviceInfo = deviceInfoList.get(i);
            DeviceLocationInfoBean infoBean = DeviceUtils.parseDeviceData(deviceInfo.getLocInfo());

            if (TextUtils.isEmpty(deviceInfo.getLocInfo()) || infoBean.getLat().equals("0") || infoBean.getLon().equals("0")) {
                //判断是否是第一次获取数据
                if (isFirstGetData && deviceInfoList.size() == 1) {
                    ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
                }
                continue;
            } else {
                isHasDeviceLocation = true;
                mDistance = 0; //距离重置
                distanceLatLngList.clear();
                // Without a user fix every GPS or fused device is drawn at its own point; with
                // one, devices within mDistanceNum are drawn at the user's point.
                if (infoBean.getType() == 0 || infoBean.getType() == 3) {
                    if ((mLatitude == 0 || mLongitude == 0)) {
                        mLatLngLocation = new LatLng(Double.parseDouble(infoBean.getLat()),
                                Double.parseDouble(infoBean.getLon()));
                    } else {
                        LatLng deviceLocation = new LatLng(Double.parseDouble(infoBean.getLat()),
                                Double.parseDouble(infoBean.getLon()));
                        distanceLatLngList.add(deviceLocation);
                        distanceLatLngList.add(new LatLng(mLatitude, mLongitude));
                        mDistance = AMapUtils.calculateLineDistance(distanceLatLngList.get(0), distanceLatLngList.get(1));
                        if (mDistance > mDistanceNum) {
                            mLatLngLocation = deviceLocation;
                        } else {
                            mLatLngLocation = new LatLng(mLatitude, mLongitude);

                        }
                    }
                } else {
                    mLatLngLocation = new LatLng(Double.parseDouble(infoBean.getLat()),
                            Double.parseDouble(infoBean.getLon()));
                }
                //选中设备
                if (!TextUtils.isEmpty(selectImei) && selectImei.equals(deviceInfo.getImei())) {
                    // A device matching the previous selection replaces mCardInfo with its fresh
                    // record.
                    isSelectDevice = true;
                    mCardInfo = deviceInfo;
                }
                //保存设备 marker 数据
                if (deviceMap.get(deviceInfo.getImei()) != null) {
                    deviceMap.get(deviceInfo.getImei()).setPosition(mLatLngLocation);
                    deviceMap.get(deviceInfo.getImei()).setIcon(getMarkerIcon(deviceInfo));
                } else {
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(mLatLngLocation);
                    // The title carries the IMEI; onMarkerClick reads it back to find the device.
                    markerOption.title(deviceInfo.getImei());
                    markerOption.icon(getMarkerIcon(deviceInfo));
                    // Anchor (0.5, 1.0) pins the bottom centre of the icon to the position.
                    markerOption.anchor(0.5f, 1.0f);
                    markerOption.draggable(false);
                    markerOption.visible(true);
                    Marker marker = mAMap.addMarker(markerOption);
                    deviceMap.put(deviceInfo.getImei(), marker);
                }
                builder.include(mLatLngLocation);
            }
        }

        // A single device with coordinates is selected automatically on the first load, and on
        // later loads only during an initiative refresh.
        if (isFirstGetData) {
            if (deviceInfoList.size() == 1) {
                ProtoOne.DeviceInfo deviceInfo = deviceInfoList.get(0);
                DeviceLocationInfoBean infoBean = DeviceUtils.parseDeviceData(deviceInfo.getLocInfo());
                if (!infoBean.getLat().equals("0") && !infoBean.getLon().equals("0"))
                    mCardInfo = deviceInfoList.get(0);
            }
        } else { //不是第一次进来 &&  手动刷新数据 && 没有选择设备数据的时候，获取返回数据中是否有当前设备定位数据
            if (isInitiativeRefresh && deviceInfoList.size() == 1) {
                ProtoOne.DeviceInfo deviceInfo = deviceInfoList.get(0);
                DeviceLocationInfoBean infoBean = DeviceUtils.parseDeviceData(deviceInfo.getLocInfo());
                if (!infoBean.getLat().equals("0") && !infoBean.getLon().equals("0"))
                    mCardInfo = deviceInfoList.get(0);
            }
        }
        //初始化打开APP时有设备数据，或手动刷新设备数据时有设备数据。
        if (mCardInfo != null) {
            // With a selection, recentres, checks expiry and, if not expired, shows the function
            // button and the info window.
            onSelectDeviceLat();
            boolean verifica = verificationExpired();
            if (!verifica) {
                btnFunction.setVisibility(View.VISIBLE);
                isShowInfoWindow = true;
                setDeviceDetailData();
            }
        }

        // After 1000 ms, with more than one device and no selection the camera fits all included
        // points with 200 px padding; otherwise it animates to centerPoint; the progress dialog is
        // dismissed only at the end of that step.
        if (isInitiativeRefresh) {
            ivRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (deviceInfoList.size() > 1) {
                        if (mCardInfo == null) {
                            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
                            mZoom = mAMap.getCameraPosition().zoom;
                        }

                    } else {
                        if (isFirstGetData) mZoom = 16;
                        updateMapCenter();
                    }
                    dismissProgressDialog();
                }
            }, 1000);
        } else {
            dismissProgressDialog();
        }
        // Cleared last, so every first-load check earlier in this call still sees true.
        isFirstGetData = false;
    }


    /**
     * 返回 Maker Icon
     */
    private BitmapDescriptor getMarkerIcon(ProtoOne.DeviceInfo theDevice) {
        // Renders the marker layout with the device number, or a not-set label when it is empty,
        // and a state-coloured car image, then turns that view into a bitmap.
        View view = View.inflate(this, R.layout.layout_marker_item, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivCar = view.findViewById(R.id.iv_car);

        if (TextUtils.isEmpty(theDevice.getNumber())) {
            tvName.setText(getString(R.string.txt_no_set));
        } else {
            tvName.setText(theDevice.getNumber());
        }
        getDevState(theDevice.getImei(), theDevice, ivCar, tvName);
        return convertViewToBitmap(view);
    }

    /**
     * Create BitmapDescriptor
     *
     * @param view marker view
     * @return Bitmap
     */
    private static BitmapDescriptor convertViewToBitmap(View view) {
        // Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that
        // size and uses its drawing cache as the bitmap; without measure and layout the view would
        // have no size to draw.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(view.getDrawingCache());
        return bitmap;
    }


    /**
     * onLine
     * offLine
     * sleep
     */

    private void getDevState(String imei, ProtoOne.DeviceInfo theDevice, ImageView img, TextView view) {

        // Colours the label and picks the car image by state: 1 green online, 2 blue parking,
        // anything else grey offline; a saved icon choice for this IMEI selects among variants 0
        // to 10, otherwise C2 uses variant 6, M3 variant 4 and other types the base image.
        if (iconBeans.size() != 0) {
            boolean isHas = false;
            String iconId = "0";
            for (CutIconSelectBean bean : iconBeans) {
                if (bean.getImei().equals(imei)) {
                    iconId = bean.getIconId();
                    isHas = true;
                    break;
                }
            }
            if (isHas) {
                if (theDevice.getState() == 1) {
                    view.setTextColor(getResources().getColor(R.color.color_73CA6C));
                    view.setBackgroundResource(R.drawable.border_marker_online);
                    // An icon id outside 0 to 10 matches no case and leaves the layout's image
                    // unchanged.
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

                // Only variants 0 to 3 are rotated to the reported direction; the others keep a
                // fixed orientation.
                if (iconId.equals("0") || iconId.equals("1") || iconId.equals("2") || iconId.equals("3")) {
                    DeviceLocationInfoBean infoBean = DeviceUtils.parseDeviceData(theDevice.getLocInfo());
                    img.setRotation(infoBean.getDirectionFloat());
                }
                return;
            }

        }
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
        // Default images are rotated to the reported direction for every type but C2.
        if (!theDevice.getDevType().toUpperCase().equals("C2")) {
            DeviceLocationInfoBean infoBean = DeviceUtils.parseDeviceData(theDevice.getLocInfo());
            img.setRotation(infoBean.getDirectionFloat());
        }

        // Saving the default for C2 and M3 means later calls find it in iconBeans and take the
        // saved-choice path; other types are not saved and come through here each time.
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

    /**
     * 设置设备信息详情界面数据
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale", "SimpleDateFormat"})
    private void setDeviceDetailData() {

        // Fills the header and the cached info window from mCardInfo and its parsed location,
        // starts the address lookup, redraws the distance line when active and shows or hides the
        // marker's window by isShowInfoWindow; with no selection it only hides the locate-now row.
        if (isDistance) {  //选中设备后计算设备与当前用户的位置
            distanceLatLng.clear();
            if (polylineDistance != null) {
                polylineDistance.remove();
                polylineDistance = null;
            }
        }
        if (mCardInfo != null) {
            DeviceLocationInfoBean bean = DeviceUtils.parseDeviceData(mCardInfo.getLocInfo());
            if (mCardInfo.getDevType().toUpperCase().equals("C2")) {
                llLocationNow.setVisibility(View.VISIBLE);
            } else {
                llLocationNow.setVisibility(View.INVISIBLE);
            }

            if (TextUtils.isEmpty(mCardInfo.getNumber())) {
                tvTitleName.setText(mCardInfo.getImei());
                strNameAndState = mCardInfo.getImei();
                // IMEIs longer than 11 characters are shortened in the window title; example: 15
                // characters become the first 10 plus an ellipsis, while the header keeps the full
                // IMEI.
                if (mCardInfo.getImei().length() > 11) {
                    strNameAndState = mCardInfo.getImei().substring(0, 10) + "...";
                }

            } else {
                tvTitleName.setText(mCardInfo.getNumber());
                strNameAndState = mCardInfo.getNumber();
            }

            tvDumpEnergy.setText(getString(R.string.txt_dump_energy) + bean.getPower() + "%");

            /**
             *  设置 infowindow View 的数据
             */
            String mComTime = mCardInfo.getComTime();
            String mTime = bean.getTime();
            // For C2 devices in state 2, the location time becomes now and the communication time
            // now plus one second.
            if (mCardInfo.getDevType().toUpperCase().equals("C2")) {
                if (mCardInfo.getState() == 2) {
                    mTime = DateUtils.getTodayDateTime();
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                        Date recrodEndTime = df.parse(DateUtils.getTodayDateTime());
                        mComTime = df.format(new Date(recrodEndTime.getTime() + 1000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mCardInfo.getState() != 0) {
                    // The ACC hint appears only for C2 devices whose state is not 0 and getAccele
                    // is 0: blue text at power 100, red text otherwise.
                    if (mCardInfo.getAccele() == 0) {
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
            } else {
                mapInfoWindow.tvAccState.setVisibility(View.GONE);
            }

            if (mCardInfo.getState() == 0) {   //离线
                strNameAndState = strNameAndState + " " + getString(R.string.txt_offline);
            } else if (mCardInfo.getState() == 1) { //在线
                strNameAndState = strNameAndState + " " + getString(R.string.txt_online);
            } else { //休眠
                strNameAndState = strNameAndState + " " + getString(R.string.txt_sleep);
            }

            mapInfoWindow.tvDeviceName.setText(strNameAndState);
            mapInfoWindow.tvSatelliteNumber.setText(String.valueOf(mCardInfo.getSignal()));

            DeviceUtils.setLocationSignalData(mCardInfo, bean, mapInfoWindow.ivLocationType, mapInfoWindow.ivSignal, mapInfoWindow.tvSignalNumber);
            DeviceUtils.setElectricImageData(bean, mapInfoWindow.tvElectric);
            mapInfoWindow.tvAcc.setText(DeviceUtils.setAccStateData(mCardInfo, mapInfoWindow.llAccInfo, this)); //设置 acc 和门磁状态数据
            // getDevspeed must be numeric; Double.parseDouble throws otherwise and the rest of the
            // window is not filled.
            mapInfoWindow.tvSpeed.setText(getString(R.string.txt_speed) + "：" + Utils.formatValue(Double.parseDouble(bean.getDevspeed())) + "km/h");
            mapInfoWindow.tvCommunicationTime.setText(getString(R.string.txt_communication_time) + "：" + Utils.chinaTimeZoneToLocal(mComTime));
            mapInfoWindow.tvLocationTime.setText(getString(R.string.txt_location_time) + "：" + Utils.chinaTimeZoneToLocal(mTime));
            if (mCardInfo.getState() == 0) {   //离线
                mapInfoWindow.tvStaticTime.setText(getString(R.string.txt_off_line_time) + "：" + DeviceUtils.getOfflineTime(mCardInfo, this));
            } else {
                mapInfoWindow.tvStaticTime.setText(getString(R.string.txt_static_time) + "：" + DeviceUtils.getParkingTime(bean, this)); //设置 静止时长
            }
            mapInfoWindow.tvLocationMode.setText(DeviceUtils.setDeviceModeData(mCardInfo, this));  //设置定位模式数据

            if (!TextUtils.isEmpty(mCardInfo.getDaydistance())) {
                mDaydistance = Double.parseDouble(mCardInfo.getDaydistance());
                mapInfoWindow.tvDayDistance.setText(getString(R.string.txt_today_mileage) + "：" + Utils.formatValue(mDaydistance.doubleValue()) + "km");
            } else {
                mapInfoWindow.tvDayDistance.setText(getString(R.string.txt_today_mileage) + "：0.00km");
            }

            selectLatForDevice = bean.getLat();
            selectLonForDevice = bean.getLon();
            // Points that GpsUtils.isChinaTaiWan accepts go to the Baidu geocoder; all other
            // points use the AMap geocoder with a 500 m radius, whose empty answer also falls back
            // to Baidu.
            if (GpsUtils.isChinaTaiWan(Double.parseDouble(selectLatForDevice), Double.parseDouble(selectLonForDevice))) { //在中国范围内
                //通过经纬度，逆地理编码返回地址。
                getAddressForLocation(selectLatForDevice + "," + selectLonForDevice);
            } else {
                //设置经纬度
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(selectLatForDevice), Double.parseDouble(selectLonForDevice));
                //参数：经纬度，范围 ，坐标类型
                query = new RegeocodeQuery(latLonPoint, 500, "autonavi");
                //异步请求接口
                geocoderSearch.getFromLocationAsyn(query);
            }

            if (isDistance) {
                onPolylineDistance();
            }
            // The window is shown only if the device has a marker, which a device without
            // coordinates lacks.
            if (deviceMap.get(mCardInfo.getImei()) != null) {
                if (isShowInfoWindow) {
                    deviceMap.get(mCardInfo.getImei()).showInfoWindow();// 显示此marker的信息窗口
                } else {
                    deviceMap.get(mCardInfo.getImei()).hideInfoWindow();// 隐藏此marker的信息窗口
                }
            }
        } else {
            llLocationNow.setVisibility(View.GONE);
        }
    }


    /**
     * 弹出权限设置
     */
    private static final int PERMISSON_REQUESTCODE = 12;

    /**
     * Requests only the permissions findDeniedPermissions returns, with request code 12; the
     * permission result callback leaves the answer unhandled.
     */
    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissionList = findDeniedPermissions(permissions);
        if (needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissionList.toArray(
                            new String[needRequestPermissionList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is requested again when it is not granted or when the system reports
            // that a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * 显示提示信息
     */
    private void showLocationMissingPermissionDialog() {
        // Non-cancellable dialog: the user must choose between dismissing it and opening this
        // app's settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_tip);
        builder.setMessage(R.string.txt_location_me);
        // 拒绝
        builder.setNegativeButton(R.string.txt_not_use,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.txt_to_set,
                new DialogInterface.OnClickListener() {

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
     * 显示提示信息
     */
    private void showDistanceMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_tip);
        builder.setMessage(R.string.txt_location_distance);
        // 拒绝
        builder.setNegativeButton(R.string.txt_not_use,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.txt_to_set,
                new DialogInterface.OnClickListener() {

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
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Opens this app's system details page, where the location permissions can be granted by
        // hand.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * True only when both coarse and fine location are granted.
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Holder for the info window's views, filled once by onLoadInfoWindow and written by
     * setDeviceDetailData and both address callbacks.
     */
    private static class MapInfoWindow {
        private View viewInfoWindows;
        private TextView tvDeviceName;
        private ImageView ivLocationType;
        private TextView tvSatelliteNumber;
        private ImageView ivSignal;
        private TextView tvSignalNumber;
        private TextView tvElectric;
        private LinearLayout llAccInfo;
        private TextView tvAccState;
        private TextView tvAcc;
        private TextView tvSpeed;
        private TextView tvLocationMode;
        private TextView tvCommunicationTime;
        private TextView tvLocationTime;
        private TextView tvStaticTime;
        private TextView tvAddress;
        private TextView tvHistoryTrack;
        private TextView tvDeviceDetail;
        private TextView tvNavigation;
        private TextView tvDayDistance;

    }
}
