/*
 * Shows a tracked device on a Baidu map beside the user's own position, with the device's street
 * address and the straight-line distance between them, and opens a navigation dialog on tap.
 * initView reads the stored device record, converts its coordinates for the marker and adds that
 * point to a shared LatLngBounds builder. It then starts an AMap reverse-geocode and falls back to
 * the Baidu web geocoder when AMap gives no formatted address. The LocationClient built in
 * onBaiduMapShow is started in onResume and stopped in onPause and onDestroy. Each fix it reports
 * extends the same bounds builder, schedules a delayed camera fit and refreshes the distance text.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jamlu.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.BaiduMapAddressBean;
import obnelin.neu.zoobiionline.mvp.bean.CutIconSelectBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.BitmapHelperBaidu;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.GpsUtils;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.NavigationDialog;

public class NavigationBaiduActivity extends BaseActivity {

    @BindView(R.id.img_back_title)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;

    @BindView(R.id.tv_distance)
    TextView tvDistance;

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_navigation)
    LinearLayout llNavigation;



    /**
     * Taken from mapView in initView; onBaiduMapShow and updateMapCenter do nothing while it is
     * null.
     */
    private BaiduMap mBaiduMap;
    /**
     * Created only inside onBaiduMapShow, so it stays null if the map was null; every lifecycle
     * method checks it before start or stop.
     */
    private LocationClient mLocationClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Passed to bitmapHelper.getBitmapZoomUserLevel to size the icon of the user's own location.
     */
    private float zoom =  15f;
    private static final int accuracyCircleFillColor = 0xFF00FF;
    private static final int accuracyCircleStrokeColor = 0xFF00FF;
    private BitmapHelperBaidu bitmapHelper;
    /**
     * Replaced by each location fix before it is added to the bounds, so the initial value never
     * reaches the camera.
     */
    private LatLng centerPoint = new LatLng(39.90923, 116.397428);

    /**
     * Latest user fix; zero is treated as no fix yet, and the listener stops the client only once
     * both values are non-zero.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    private String mImei;
    /**
     * Parsed device record; its lat/lon strings feed the marker, both geocoders and the navigation
     * dialog, and its addr is the fallback address text.
     */
    private DeviceLocationInfoBean infoBean;
    /**
     * 1 selects the online icon family in drawableId, 2 the sleep family, and any other value the
     * offline family.
     */
    private int deviceState;
    /**
     * Collects the device point and every user fix; the camera is fitted to builder.build(), so
     * the bounds only grow while the screen lives.
     */
    private LatLngBounds.Builder builder;
    private float _05size = 0.7f;
    private float _10size = 0.5f;
    private BitmapDescriptor device_00,device_05,device_10;
    /**
     * Device position after GpsUtils.baiduGPSConverter, used for the marker and the distance; the
     * AMap query and the dialog get the raw strings instead.
     */
    private LatLng deviceLatlng;
    private Gson gson;
    /**
     * Per-IMEI icon choices read from the "icon_type" preference; drawableId searches it for
     * mImei.
     */
    private List<CutIconSelectBean> iconBeans;

    // 高德定位
    private GeocodeSearch geocoderSearch;// 逆地址编码
    private RegeocodeQuery query; // 第一个参数LatLonPoint表示一个经纬度 ,第二个表示范围，单位米， 第三个表示逆地址编码的坐标系
    private String deviceLatitude,deviceLongitude; // 高德使用
    /**
     * Kept so onDestroy can unsubscribe the Baidu request before it delivers to a destroyed view.
     */
    private Subscription addressSubscription;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_navigation_baidu;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {

        // The device values come from AccountUtils; lat and lon are strings parsed with
        // Double.parseDouble below, so a missing or non-numeric value throws at that point.
        tvTitle.setText(getString(R.string.txt_navigation));
        mImei = AccountUtils.getDeviceImei();
        deviceState = AccountUtils.getDeviceState();
        infoBean =  DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        deviceLatitude = infoBean.getLat();
        deviceLongitude = infoBean.getLon();

        // Writes false under "activity_status" in shared preferences each time this screen is set
        // up.
        SPUtils.getInstance().put("activity_status",false);

        builder = new LatLngBounds.Builder();

        iconBeans = new ArrayList<>();
        gson = new Gson();
        // Must run before onBaiduMapShow, because drawableId reads iconBeans to pick the marker
        // icon.
        addIconData(); //加载用户选择的图标

        mBaiduMap = mapView.getMap();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        bitmapHelper = new BitmapHelperBaidu(this);
        deviceLatlng = GpsUtils.baiduGPSConverter(Double.parseDouble(deviceLatitude),
                Double.parseDouble(deviceLongitude));

        // Including the device point first keeps it inside every camera fit, even before any user
        // fix arrives.
        builder.include(deviceLatlng);

        // Relies on mBaiduMap, bitmapHelper and deviceLatlng all being set above.
        onBaiduMapShow();


        // 初始化搜索对象
        geocoderSearch = new GeocodeSearch(this);
        // aMaplistener is a field initializer, so it already exists when initView registers it.
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);
        // 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // 设备当前的位置
        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(deviceLatitude),
                Double.parseDouble(deviceLongitude));
        // Uses the unconverted device coordinates with a 500 m search radius.
        query = new RegeocodeQuery(latLonPoint, 500,"autonavi");
        // Returns at once; the result arrives later in aMaplistener.onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地址编码请求

    }

    /**
     * Only the reverse-geocode callback does work; it either builds the address from the AMap
     * result or shows the stored address and asks the Baidu geocoder.
     */
    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            // Success needs the success code, a non-null address and a non-empty formatted
            // address; any other case takes the fallback branch.
            if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null
                    && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                // Strips parentheses and any literal "null" text from the formatted address.
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress()
                        .replace("(","").replace(")","").replace("null","");
                // 高德搜索失败的时候，没有road数据
                if (regeocodeResult.getRegeocodeAddress().getRoads() != null &&
                        regeocodeResult.getRegeocodeAddress().getRoads().size() > 0) {
                    // The first road is appended as name, direction and distance; for example, a
                    // distance of 123.8 is truncated by the int cast to 123 before the metre unit
                    // is added.
                    RegeocodeRoad regeocodeRoad = regeocodeResult.getRegeocodeAddress().getRoads().get(0);
                    int distance = (int) regeocodeRoad.getDistance();
                    address = address + "，" + regeocodeRoad.getName() + regeocodeRoad.getDirection() + distance + getString(R.string.txt_meter);
                }else {
                    // 高德搜索失败的时候，可能存在没有road数据，在获取POI
                    if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0){
                        // With no roads, the first POI's snippet is used when present, otherwise
                        // its direction and distance; if there are no POIs either, the formatted
                        // address stands alone.
                        PoiItem item = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                        if (!TextUtils.isEmpty(item.getSnippet())){
                            address = address + "，" + item.getSnippet();
                        }else {
                            address = address + item.getDirection() + item.getDistance() + getString(R.string.txt_meter);
                        }
                    }
                }
                tvAddress.setText(getString(R.string.txt_address)+ "：" +address);
            }else {
                //  百度API定位获取地址位置
                tvAddress.setText(getString(R.string.txt_address)+ "：" + infoBean.getAddr());
                // Sent as "lat,lon", the order the location parameter of the request URL takes.
                String location = infoBean.getLat() + "," + infoBean.getLon();
                getAddressForLocation(location);
            }
        }
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    };

    /**
     * Builds a Baidu geocoder v2 URL with WGS84 coordinates, a 50 m radius and POIs on, signed by
     * mcode as "sha1;package". The request runs on the io scheduler and delivers on the main
     * thread; errors are ignored, so the fallback address stays shown.
     */
    private void getAddressForLocation(String location){
        String ak = "YOUR_BAIDU_AK";
        String sha1 = "YOUR_SIGNING_SHA1";
        String packageName = "obnelin.neu.zoobiionline";
        String mcode = sha1+";"+packageName;

        String url = "https://api.map.baidu.com/geocoder/v2/?" + "ak=" + ak + "&radius=50" + "&output=json" +
                "&coordtype=" + "wgs84ll" + "&pois=1&mcode=" + mcode + "&location="+location;

        addressSubscription = ServiceManager.getMapService().getBaiduMapAddressTwo(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaiduMapAddressBean>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {

            }
            @SuppressLint("SetTextI18n")
            @Override
            public void onNext(BaiduMapAddressBean bean) {
                // Replaces the fallback address set in onRegeocodeSearched.
                tvAddress.setText(getString(R.string.txt_address)+ "：" + bean.getResult().getFormatted_address());
            }
        });
    }

    //加载用户选择的图标
    private void addIconData() {
        // Cleared first so a repeated call does not duplicate entries.
        iconBeans.clear();
        String icon_list = SPUtils.getInstance().getString("icon_type");
        if (!TextUtils.isEmpty(icon_list)){
            try {
                // If parsing throws, nothing is added, so drawableId falls back to the plain state
                // icon.
                iconBeans.addAll(gson.fromJson(icon_list,new TypeToken<List<CutIconSelectBean>>(){}.getType()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //显示百度地图
    private void onBaiduMapShow() {

        if (mBaiduMap != null) {
            // Turns on the my-location layer, which draws the data later passed to
            // setMyLocationData.
            this.mBaiduMap.setMyLocationEnabled(true);
            mLocationClient = new LocationClient(this);

            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            // Fixes come back in gcj02 coordinates, while the device marker uses the converted
            // point.
            option.setCoorType("gcj02"); // 设置坐标类型
            // 600000 ms, so periodic fixes come at most every ten minutes while the client runs.
            option.setScanSpan(600000);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            mLocationClient.setLocOption(option);

            // NORMAL mode with direction display off, and an icon sized for the current zoom of
            // 15.
            MyLocationConfiguration configuration
                    = new MyLocationConfiguration(
                    mCurrentMode, false,bitmapHelper.getBitmapZoomUserLevel(zoom),
                    accuracyCircleFillColor, accuracyCircleStrokeColor);

            this.mBaiduMap.setMyLocationConfiguration(configuration);
            MyLocationListener myLocationListener = new MyLocationListener();
            // The listener is registered but the client is not started here; onResume starts it.
            mLocationClient.registerLocationListener(myLocationListener);
            // 设备的位置标记
            mBaiduMap.addOverlay(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(deviceLatlng)
                    .perspective(false)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            getResources(),drawableId())
                    )));
        }
    }

    /**
     * Starts from car_online and looks for the first bean whose IMEI equals mImei. deviceState
     * picks the online, sleep or offline family, and iconId "0" to "10" picks the variant; for
     * example, state 2 with iconId "3" gives car_sleep_3. With no beans or no match, the plain
     * icon for the state is used.
     */
    private int drawableId(){

        int id = R.drawable.car_online;

        if (iconBeans.size() != 0){

            boolean isHas = false;
            String iconId = "0";

            // The first matching entry wins; later entries for the same IMEI are ignored.
            for (CutIconSelectBean cutBean : iconBeans){
                if (cutBean.getImei().equals(mImei)){
                    iconId = cutBean.getIconId();
                    isHas = true;
                    break;
                }
            }

            if (isHas){

                if (deviceState == 1){
                    switch (iconId){
                        case "0":
                            id = R.drawable.car_online;
                            break;
                        case "1":
                            id = R.drawable.car_online_1;
                            break;
                        case "2":
                            id = R.drawable.car_online_2;
                            break;
                        case "3":
                            id = R.drawable.car_online_3;
                            break;
                        case "4":
                            id = R.drawable.car_online_4;
                            break;
                        case "5":
                            id = R.drawable.car_online_5;
                            break;
                        case "6":
                            id = R.drawable.car_online_6;
                            break;
                        case "7":
                            id = R.drawable.car_online_7;
                            break;
                        case "8":
                            id = R.drawable.car_online_8;
                            break;
                        case "9":
                            id = R.drawable.car_online_9;
                            break;
                        case "10":
                            id = R.drawable.car_online_10;
                            break;
                    }
                }else if (deviceState == 2){

                    switch (iconId){
                        case "0":
                            id = R.drawable.car_sleep;
                            break;
                        case "1":
                            id = R.drawable.car_sleep_1;
                            break;
                        case "2":
                            id = R.drawable.car_sleep_2;
                            break;
                        case "3":
                            id = R.drawable.car_sleep_3;
                            break;
                        case "4":
                            id = R.drawable.car_sleep_4;
                            break;
                        case "5":
                            id = R.drawable.car_sleep_5;
                            break;
                        case "6":
                            id = R.drawable.car_sleep_6;
                            break;
                        case "7":
                            id = R.drawable.car_sleep_7;
                            break;
                        case "8":
                            id = R.drawable.car_sleep_8;
                            break;
                        case "9":
                            id = R.drawable.car_sleep_9;
                            break;
                        case "10":
                            id = R.drawable.car_sleep_10;
                            break;
                    }
                }else {
                    switch (iconId){
                        case "0":
                            id = R.drawable.car_offline;
                            break;
                        case "1":
                            id = R.drawable.car_offline_1;
                            break;
                        case "2":
                            id = R.drawable.car_offline_2;
                            break;
                        case "3":
                            id = R.drawable.car_offline_3;
                            break;
                        case "4":
                            id = R.drawable.car_offline_4;
                            break;
                        case "5":
                            id = R.drawable.car_offline_5;
                            break;
                        case "6":
                            id = R.drawable.car_offline_6;
                            break;
                        case "7":
                            id = R.drawable.car_offline_7;
                            break;
                        case "8":
                            id = R.drawable.car_offline_8;
                            break;
                        case "9":
                            id = R.drawable.car_offline_9;
                            break;
                        case "10":
                            id = R.drawable.car_offline_10;
                            break;
                    }
                }

            }else {
                if (deviceState == 1){
                    id = R.drawable.car_online;
                }else if (deviceState == 2){
                    id = R.drawable.car_sleep;
                }else {
                    id = R.drawable.car_offline;
                }
            }
        }else {
            if (deviceState == 1){
                id = R.drawable.car_online;
            }else if (deviceState == 2){
                id = R.drawable.car_sleep;
            }else {
                id = R.drawable.car_offline;
            }
        }
        return id;
    }



    /**
     * Back closes the screen; the navigation row opens NavigationDialog with the raw device
     * coordinate strings.
     */
    @OnClick({R.id.img_back_title, R.id.ll_navigation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back_title:
                finish();
                break;
            case R.id.ll_navigation:
                NavigationDialog dialog = new NavigationDialog();
                dialog.show(getSupportFragmentManager(),deviceLatitude,deviceLongitude);
                break;
        }
    }

    /**
     * Receives fixes from mLocationClient. Each fix updates the bounds and camera, the my-location
     * layer and the distance text.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }

            // Coordinates come back in gcj02, as set in onBaiduMapShow.
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            centerPoint = new LatLng(mLatitude, mLongitude);

            // Each fix grows the shared bounds; the animated fit to them runs one second later.
            builder.include(centerPoint);
            updateMapCenter();

            // Stops updates after the first non-zero fix; a 0,0 fix keeps the client running.
            // onResume starts it again, so each resume yields a fresh fix.
            if (mLatitude != 0.0 && mLongitude != 0.0){
                mLocationClient.stop();
            }

            // The accuracy radius and heading are drawn by the my-location layer enabled in
            // onBaiduMapShow.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            mBaiduMap.setMyLocationData(locData);

            LatLng mapCenter = new LatLng(mLatitude,mLongitude);
            // Straight-line distance from the converted device position, as drawn on the map, to
            // the user fix. For example, 2345 m gives 2.345 passed to Utils.formatValue with
            // "km", while 850 m stays in metres.
            double distance = DistanceUtil.getDistance(deviceLatlng, mapCenter);

            // 计算当前位置到设备位置的直线距离
            if (distance >= 1000) {
                tvDistance.setText(Utils.formatValue(distance / 1000) + "km");
            } else {
                tvDistance.setText(Utils.formatValue(distance)
                        + getString(R.string.txt_meter));
            }

        }
    }

    /**
     * Fits the camera to every point collected in builder, with a 600 by 600 pixel size passed to
     * newLatLngBounds.
     */
    private final Runnable mapCenterRunnable = new Runnable() {
        @Override
        public void run() {
            // 加入动画效果
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newLatLngBounds(builder.build(),600,600));
        }
    };

    private void updateMapCenter() {
        if (mBaiduMap == null) {
            return;
        }
        // Posted through a view, so it runs on the main thread; several fixes in quick succession
        // each post their own fit, and onDestroy removes any still pending.
        llNavigation.postDelayed(mapCenterRunnable,1000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the @OnClick handler to this activity after the superclass
        // call.
        ButterKnife.bind(this);
    }


    @Override
    protected void onResume() {
        // The MapView needs the activity's lifecycle forwarded to it.
        mapView.onResume();
        if (mLocationClient != null)
            mLocationClient.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        if (mLocationClient != null) {
            // No location updates are delivered while the screen is paused.
            mLocationClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (llNavigation != null) {
            // Drops a pending camera fit, so it cannot run against a destroyed map.
            llNavigation.removeCallbacks(mapCenterRunnable);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }

        // With mapView null, the listener's guard ignores any fix that arrives late.
        mapView = null;
        if (addressSubscription != null) {
            // Stops the Baidu request, so onNext cannot touch tvAddress after destruction.
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
