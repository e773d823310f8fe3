/*
 * Shows a tracked device on a Google map beside the user's own position, with an address for the
 * device, the distance between the two, and a button that opens a navigation dialog for the
 * device. initView reads the saved device record, adds its point to a shared bounds builder,
 * requests the map asynchronously and starts one address lookup. That lookup is AMap reverse
 * geocoding (with a Baidu web request as fallback) when the device lies inside the polygon held by
 * MyApplication, and the Android Geocoder on a worker thread otherwise. onMapReady places the
 * device marker and calls getLocation, which adds the user marker, shows the distance and, one
 * second later, fits the camera to both points. onDestroy cancels that pending camera move and the
 * web request.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.blankj.utilcode.util.SPUtils;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jamlu.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.bean.BaiduMapAddressBean;
import obnelin.neu.zoobiionline.mvp.bean.CutIconSelectBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.GoogleLocationUtils;
import obnelin.neu.zoobiionline.utils.GoogleMapUtils;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.NavigationDialog;

/**
 * <pre>
 * 导航
 * </pre>
 */

public class NavigationGoogleActivity extends BaseActivity implements OnMapReadyCallback {

    @BindView(R.id.img_back_title) ImageView ivBack;
    @BindView(R.id.ll_navigation) LinearLayout llNavigation;
    @BindView(R.id.txt_title) TextView tvTitle;
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.tv_distance) TextView tvDistance;

    private GoogleMap mGoogleMap;
    /**
     * Used both for the first camera position and when the camera is centred on the user's
     * position.
     */
    private float mZoom = 15f; // 地图缩放级别
    private BitmapDescriptor gps_peo;
    /**
     * Camera target used in onMapReady before the user's position is known; it is then moved or
     * replaced by the bounds animation.
     */
    private LatLng centerPoint = new LatLng(39.90923, 116.397428);
    /**
     * Stay 0 until getLocation obtains a position, and are only logged here.
     */
    private double mLatitude = 0, mLongitude = 0;
    private String mImei;
    /**
     * size is the padding passed to newLatLngBounds; it is 0 until calcuteSize runs.
     */
    private int deviceState,size;
    private DeviceLocationInfoBean infoBean;
    /**
     * Kept as strings because the navigation dialog takes them in this form.
     */
    private String deviceLatitude, deviceLongitude;
    private LatLng deviceLatlng, myLocation;
    private GeocodeSearch geocoderSearch;    //高德地址解析
    private RegeocodeQuery query;
    private Subscription addressSubscription;
    private List<CutIconSelectBean> iconBeans;
    private Gson gson;
    private Marker myLocationMarker;
    /**
     * Collects the device point and each user position so the camera can be fitted around all of
     * them.
     */
    private LatLngBounds.Builder builder;

    /**
     * Receives the AMap reverse-geocoding result started in initView; it is delivered back to this
     * listener rather than returned from the query call.
     */
    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener() {


        @SuppressLint("SetTextI18n")
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {  //逆地址编码
            String result;
            // A missing or empty formatted address from AMap is treated as failure. The saved device
            // address is shown first, and the Baidu lookup may replace it later.
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                //高德逆地址编码成功
                result = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace("(", "").replace(")", "").replace("null", "");
                //判断周围道路
                if (regeocodeResult.getRegeocodeAddress().getRoads() != null && regeocodeResult.getRegeocodeAddress().getRoads().size() > 0) {
                    // Roads come nearest first, so index 0 is the closest road.
                    RegeocodeRoad road = regeocodeResult.getRegeocodeAddress().getRoads().get(0);  //从近到远
                    // The cast truncates, so a road 120.7 m away is shown as 120.
                    int length = (int)road.getDistance();
                    // For example, an address plus road "X", direction "N" and 120 m gives
                    // "address，XN120" followed by the metre label.
                    result += "，" + road.getName() + road.getDirection() + length + getString(R.string.txt_meter);
                } else if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {

                    // POIs are taken nearest first, and this branch is only reached when no road
                    // was returned.
                    PoiItem poiItem0 = regeocodeResult.getRegeocodeAddress().getPois().get(0);  //从近到远
                    if (!TextUtils.isEmpty(poiItem0.getSnippet())) {
                        result += "，" + poiItem0.getSnippet();
                    } else {
                        // Without a snippet, the direction and distance are appended with no
                        // separating comma.
                        result += poiItem0.getDirection() + poiItem0.getDistance() + getString(R.string.txt_meter);
                    }
                }
                tvAddress.setText(getString(R.string.txt_address) + "：" + result);

            } else {
                //不成功，调用百度逆地址编码
                tvAddress.setText(getString(R.string.txt_address) + "：" + infoBean.getAddr());
                // Passes coordinates as "lat,lon", the order the Baidu request below expects.
                getAddressForLocation(infoBean.getLat() + "," + infoBean.getLon());
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {   //地址转坐标

        }
    };

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_navigation_google;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(getString(R.string.txt_navigation));
        // Must be created before the device point is added below and before any user position
        // arrives.
        builder = new LatLngBounds.Builder();
        //获取设备的gps坐标
        mImei = AccountUtils.getDeviceImei();
        deviceState = AccountUtils.getDeviceState();
        // The saved record must carry numeric lat/lon strings, otherwise the parseDouble calls
        // below throw NumberFormatException.
        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        deviceLatitude = infoBean.getLat();
        deviceLongitude = infoBean.getLon();
        deviceLatlng = new LatLng(Double.parseDouble(deviceLatitude), Double.parseDouble(deviceLongitude));
        builder.include(deviceLatlng);
        SPUtils.getInstance().put("activity_status", false);
        //google地图控件
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        // onMapReady is called later, once the map is available, so no marker can be added here.
        mapFragment.getMapAsync(this);

        iconBeans = new ArrayList<>();
        gson = new Gson();
        addIconData();
        // The listener must be set before the asynchronous query below starts, or its result would
        // have nowhere to go.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);
        //判断gps坐标是墙内外
        com.baidu.mapapi.model.LatLng device = new com.baidu.mapapi.model.LatLng(Double.parseDouble(deviceLatitude), Double.parseDouble(deviceLongitude));
        // Chooses the address source: inside the polygon the AMap lookup is used, outside it the
        // Android Geocoder.
        boolean isIn = SpatialRelationUtil.isPolygonContainsPoint(MyApplication.getInstance().getBaiduListPoint(), device);
        if (isIn) {
            //逆地址获取
            LatLonPoint point = new LatLonPoint(Double.parseDouble(deviceLatitude), Double.parseDouble(deviceLongitude));
            // Searches within 500 m of the point; "autonavi" names the coordinate system the point
            // is given in.
            query = new RegeocodeQuery(point, 500, "autonavi");  //radius:查询范围500米
            geocoderSearch.getFromLocationAsyn(query);                   //调用逆地址查询异步方法
        } else {
            //非墙内
            // The Android Geocoder waits on the network, so it is asked on a thread of its own and
            // the address is shown on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = "";
                    try {
                        // Addresses are requested in English for points outside the polygon.
                        Geocoder mGeocoder = new Geocoder(NavigationGoogleActivity.this, Locale.ENGLISH);   //国外
                        // Asks for at most one result, for the device coordinates.
                        List<Address> addresses = mGeocoder.getFromLocation(Double.parseDouble(deviceLatitude), Double.parseDouble(deviceLongitude), 1);
                        if (addresses != null && addresses.size() > 0) {
                            Address address = addresses.get(0);
                            // Joins up to the first three address lines with commas, for example
                            // two lines give "line0,line1".
                            if (address.getMaxAddressLineIndex() >= 0) {
                                result += address.getAddressLine(0);
                            }
                            if (address.getMaxAddressLineIndex() >= 1) {
                                if (!"".equals(result)) result += ",";
                                result += address.getAddressLine(1);
                            }
                            if (address.getMaxAddressLineIndex() >= 2) {
                                if (!"".equals(result)) result += ",";
                                result += address.getAddressLine(2);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including a parse error or no network, shows the saved
                        // device address instead.
                        result = infoBean.getAddr();
                        e.printStackTrace();
                    }
                    final String text = result;
                    // TextView may only be changed on the main thread, so the text is handed over
                    // here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvAddress.setText(getString(R.string.txt_address) + "：" + text);
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * 加载google地图,初始化位置
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // UI settings and the first camera move only apply when a map was supplied.
        if (mGoogleMap != null) {
            //关闭地图旋转手势
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            //隐藏缩放按钮
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            //显示我的位置按钮
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            //设置地图中心点位置
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(centerPoint)
                    .zoom(mZoom)
                    .bearing(0)
                    .tilt(0)
                    .build();
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        // Created here, before getLocation, because addMyLocalMaker uses it for the user marker.
        gps_peo = BitmapDescriptorFactory.fromResource(R.drawable.jz);
        //设备位置marker
        mGoogleMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(deviceLatlng)
                .icon(BitmapDescriptorFactory.fromResource(drawableId())));
        // Passing true centres the camera on the user's position before the bounds animation runs.
        getLocation(true);
    }


    /**
     * 获取我的位置
     */
    public void getLocation(boolean isInit) {
        // An empty string means no position is available, and then no marker or distance is shown.
        String locationStr = GoogleLocationUtils.getLocation(this);
        if (!TextUtils.isEmpty(locationStr)) {
            // The string is split as "latitude,longitude" and needs both parts.
            String[] location = locationStr.split(",");
            myLocation = GoogleMapUtils.getGoogleLocation(location[0], location[1]);
            if (myLocation != null) {
                mLatitude = myLocation.latitude;
                mLongitude = myLocation.longitude;
                addMyLocalMaker(myLocation, isInit);
            }
        }
        // Logs 0,0 when no position was obtained.
        Log.e("NavigationGoogle", "mLatitude=" + mLatitude + ", mLongitude=" + mLongitude);
    }

    /**
     * 添加我的位置标签
     */
    @SuppressLint("SetTextI18n")
    private void addMyLocalMaker(LatLng latLng, boolean isInit) {
        // The point joins the bounds even when it is 0,0, before the check below.
        builder.include(latLng);
        if (latLng.latitude != 0 && latLng.longitude != 0) {
            if (mGoogleMap != null) {
                // Reuses one marker for the user, moving it on later calls instead of adding
                // another.
                if (myLocationMarker != null)
                    myLocationMarker.setPosition(latLng);
                else {
                    myLocationMarker = mGoogleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(gps_peo));
                }
                if (isInit) {
                    //更新镜头，地图中心点定位到当前位置
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mZoom));
                }
                //与设备的距离
                double distance = GoogleMapUtils.toRadiusMeters(latLng, deviceLatlng);
                calcuteSize(distance);
                // For example, 2345 m is shown as Utils.formatValue(2.345) + "km", and 800 m in
                // metres.
                if (distance >= 1000) {
                    tvDistance.setText(Utils.formatValue(distance / 1000) + "km");
                } else {
                    tvDistance.setText(Utils.formatValue(distance) + getString(R.string.txt_meter));
                }
            }
        }
        // Scheduled on every call, even without a valid position, so the camera still fits at
        // least the device point after one second.
        llNavigation.postDelayed(mapCenterRunnable, 1000);
    }

    /**
     * Runs on the main thread through the view's handler, and onDestroy removes it so it cannot
     * run after the activity is gone.
     */
    private final Runnable mapCenterRunnable = new Runnable() {
        @Override
        public void run() {
            // Fits all points collected in builder, keeping size pixels of padding at the edges.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), size));
        }
    };

    /**
     * 根据距离设置地图边界留白
     */
    private void calcuteSize(double m) {
        // Larger distances get more padding, for example 7500 m gives 230. A distance of exactly
        // 500000 or 1000000 m matches no branch and keeps the previous size.
        if (m <= 5000) {
            size = 200;
        } else if (m > 5000 && m <= 10000) {
            size = 230;
        } else if (m > 10000 && m <= 100000) {
            size = 250;
        } else if (m > 100000 && m < 500000){
            size = 270;
        } else if (m > 500000 && m < 1000000) {
            size = 300;
        } else if (m > 1000000) {
            size = 350;
        }
    }

    /**
     * 读取已保存的设备图标设置
     */
    private void addIconData() {
        // Cleared first so that repeated calls do not duplicate entries.
        iconBeans.clear();
        String iconStr = SPUtils.getInstance().getString("icon_type");
        if (!TextUtils.isEmpty(iconStr)) {
            try {
                // The stored JSON is a list of per-device icon choices, and a parse error leaves
                // the list empty.
                List<CutIconSelectBean> userTempBeans = gson.fromJson(iconStr, new TypeToken<List<CutIconSelectBean>>() {
                }.getType());
                iconBeans.addAll(userTempBeans);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to the layout views.
        ButterKnife.bind(this);

    }

    @Override
    protected void onDestroy() {
        // Stops the delayed camera move from running on a destroyed activity.
        if (llNavigation != null) {
            llNavigation.removeCallbacks(mapCenterRunnable);
        }
        if (addressSubscription != null) {
            // Stops a late response from writing into the address view after destroy.
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }


    /**
     * 逆地址编码解析
     */
    private void getAddressForLocation(String loc) {
        String mcode = "YOUR_SHA1_FINGERPRINT;obnelin.neu.zoobiionline";
        // Asks for JSON, a 50 m radius, nearby POIs, and coordinates read as WGS84
        // latitude,longitude.
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&radius=50&output=json&coordtype=wgs84ll&pois=1&mcode=" + mcode + "&location=" + loc;
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the TextView is updated.
        addressSubscription = ServiceManager.getMapService().getBaiduMapAddressTwo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaiduMapAddressBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On error, the saved address set before this request stays on screen.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(BaiduMapAddressBean baiduMapAddressBean) {
                        // Replaces the saved address shown earlier with the Baidu formatted
                        // address.
                        tvAddress.setText(getString(R.string.txt_address) + "：" + baiduMapAddressBean.getResult().getFormatted_address());
                    }
                });

    }

    /**
     * 设备图标
     */
    private int drawableId() {
        // States are 1 and 2 as tested below, and any other value uses the offline images.
        int drawableId = R.drawable.car_online;  //默认在线
        // With no saved icon choices at all, the plain image for the state is used.
        if (iconBeans.size() == 0) {
            //没有设置图标
            if (deviceState == 1)
                drawableId = R.drawable.car_online;
            else if (deviceState == 2)
                drawableId = R.drawable.car_sleep;
            else drawableId = R.drawable.car_offline;
        } else {
            String iconId = "0";
            boolean isSetting = false;
            // Takes the first entry whose IMEI matches the current device.
            for (CutIconSelectBean bean : iconBeans) {
                if (bean.getImei().equals(mImei)) {   //查找设备图标
                    iconId = bean.getIconId();
                    isSetting = true;
                    break;
                }
            }
            // An id from "0" to "10" selects the image for that state, and any other id uses the
            // plain online image in every state.
            if (isSetting) {   //图标有设置否
                if (deviceState == 1) {
                    switch (iconId) {
                        case "0":
                            drawableId = R.drawable.car_online;
                            break;
                        case "1":
                            drawableId = R.drawable.car_online_1;
                            break;
                        case "2":
                            drawableId = R.drawable.car_online_2;
                            break;
                        case "3":
                            drawableId = R.drawable.car_online_3;
                            break;
                        case "4":
                            drawableId = R.drawable.car_online_4;
                            break;
                        case "5":
                            drawableId = R.drawable.car_online_5;
                            break;
                        case "6":
                            drawableId = R.drawable.car_online_6;
                            break;
                        case "7":
                            drawableId = R.drawable.car_online_7;
                            break;
                        case "8":
                            drawableId = R.drawable.car_online_8;
                            break;
                        case "9":
                            drawableId = R.drawable.car_online_9;
                            break;
                        case "10":
                            drawableId = R.drawable.car_online_10;
                            break;
                        default:
                            drawableId = R.drawable.car_online;
                    }
                } else if (deviceState == 2) {
                    switch (iconId) {
                        case "0":
                            drawableId = R.drawable.car_sleep;
                            break;
                        case "1":
                            drawableId = R.drawable.car_sleep_1;
                            break;
                        case "2":
                            drawableId = R.drawable.car_sleep_2;
                            break;
                        case "3":
                            drawableId = R.drawable.car_sleep_3;
                            break;
                        case "4":
                            drawableId = R.drawable.car_sleep_4;
                            break;
                        case "5":
                            drawableId = R.drawable.car_sleep_5;
                            break;
                        case "6":
                            drawableId = R.drawable.car_sleep_6;
                            break;
                        case "7":
                            drawableId = R.drawable.car_sleep_7;
                            break;
                        case "8":
                            drawableId = R.drawable.car_sleep_8;
                            break;
                        case "9":
                            drawableId = R.drawable.car_sleep_9;
                            break;
                        case "10":
                            drawableId = R.drawable.car_sleep_10;
                            break;
                        default:
                            drawableId = R.drawable.car_online;
                    }
                } else {
                    switch (iconId) {
                        case "0":
                            drawableId = R.drawable.car_offline;
                            break;
                        case "1":
                            drawableId = R.drawable.car_offline_1;
                            break;
                        case "2":
                            drawableId = R.drawable.car_offline_2;
                            break;
                        case "3":
                            drawableId = R.drawable.car_offline_3;
                            break;
                        case "4":
                            drawableId = R.drawable.car_offline_4;
                            break;
                        case "5":
                            drawableId = R.drawable.car_offline_5;
                            break;
                        case "6":
                            drawableId = R.drawable.car_offline_6;
                            break;
                        case "7":
                            drawableId = R.drawable.car_offline_7;
                            break;
                        case "8":
                            drawableId = R.drawable.car_offline_8;
                            break;
                        case "9":
                            drawableId = R.drawable.car_offline_9;
                            break;
                        case "10":
                            drawableId = R.drawable.car_offline_10;
                            break;
                        default:
                            drawableId = R.drawable.car_online;
                    }
                }

            } else {
                // Other devices have saved choices but this one does not, so the plain state image
                // is used.
                if (deviceState == 1)
                    drawableId = R.drawable.car_online;
                else if (deviceState == 2)
                    drawableId = R.drawable.car_sleep;
                else drawableId = R.drawable.car_offline;

            }
        }
        return drawableId;
    }


    @OnClick({R.id.img_back_title, R.id.ll_navigation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back_title:
                finish();
                break;
            case R.id.ll_navigation:
                NavigationDialog navigationDialog = new NavigationDialog();
                // The dialog receives the device coordinates, not the user's position.
                navigationDialog.show(getSupportFragmentManager(), deviceLatitude, deviceLongitude);
                break;
        }
    }
}
