/*
 * Shows a tracked device's stored position on a map next to the user's own position, with the
 * straight-line distance between them and a street address for the device. initView reads the
 * device IMEI, state and location record from account storage, places a marker whose icon depends
 * on saved icon choices and that state, centres the camera on it, and starts a reverse-geocode of
 * the device coordinates. The geocode listener writes the address, or on failure shows the stored
 * address and queries the Baidu geocoder web service. The location client is built in onAMapShow,
 * started in onResume and stopped in onPause; a successful fix sets the distance label and fits
 * both points on screen through calcuteSize and zoomMap. The navigation row opens a dialog given
 * the device coordinates.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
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
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.NavigationDialog;

/**
 * Receives location fixes from the AMap location client and camera-change events from the map,
 * both registered on this instance.
 */
public class NavigationAmapActivity extends BaseActivity implements AMapLocationListener, AMap.OnCameraChangeListener {

    @BindView(R.id.img_back_title)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.ll_navigation)
    LinearLayout llNavigation;

    /**
     * Parsed once in initView; its latitude and longitude strings go through Double.parseDouble,
     * so a non-numeric value throws while the screen is being built.
     */
    private DeviceLocationInfoBean infoBean;
    private String deviceLongitude;
    private String deviceLatitude;
    private String mImei;
    /**
     * drawableId treats any value other than 1 or 2 as offline.
     */
    private int deviceState;//1--在线，2--休眠

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMap地图控制器
    private AMap aMap;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;

    private MyLocationStyle myLocationStyle;
    /**
     * Zoom for the first camera move; onCameraChangeFinish overwrites it with the zoom the camera
     * settles at.
     */
    private float mZoom = 15f;
    private LatLng userLocation;//用户的位置
    private LatLng carLocation;//车的位置
    private LatLngBounds bounds;//人和车的地图显示
    /**
     * Padding passed to newLatLngBounds in zoomMap; calcuteSize must set it before zoomMap runs,
     * otherwise it is still 0.
     */
    private int size;//缩放比例值

    private List<CutIconSelectBean> iconBeans;
    private Gson gson;
    private float _05size = 0.7f;
    private float _10size = 0.5f;
    private BitmapDescriptor device_05;
    private BitmapDescriptor device_10;
    private BitmapDescriptor device_00;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_navigation_amap;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // MapView needs its lifecycle calls forwarded, and onCreate has to come before getMap and
        // any drawing on the map.
        mapView.onCreate(savedInstanceState);
        tvTitle.setText(getString(R.string.txt_navigation));
        //获取数据
        mImei = AccountUtils.getDeviceImei();
        deviceState = AccountUtils.getDeviceState();
        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        deviceLatitude = infoBean.getLat();
        deviceLongitude = infoBean.getLon();
        SPUtils.getInstance().put("activity_status", false);
        //初始化图标数据
        iconBeans = new ArrayList<>();
        gson = new Gson();
        // Must run before drawableId is called for the marker, because drawableId reads iconBeans.
        addIconData();
        aMap = mapView.getMap();
        aMap.setOnCameraChangeListener(this);

        aMap.setMyLocationEnabled(true);
        // Fixed end point for every distance and bounds calculation in onLocationChanged.
        carLocation = new LatLng(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
        // The anchor puts the point at the horizontal centre and 70% down the icon's height on the
        // device coordinate.
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.7f).position(carLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), drawableId())));
        aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLocation, mZoom));
        // mlocationClient stays null until this call, which is why onResume, onPause and onDestroy
        // check it for null.
        onAMapShow();
        geocoderSearch = new GeocodeSearch(this);
        // The listener is attached before the query is sent so the asynchronous result reaches
        // aMaplistener.
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);
        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(deviceLatitude), Double.parseDouble(deviceLongitude));
        // Searches within 500 metres of the point, with the coordinates read as AMap's own
        // coordinate type.
        query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Builds the location client and the user-location layer style without starting location;
     * startLocation is called in onResume.
     */
    private void onAMapShow() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000 * 60 * 10);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //蓝色蓝点
        myLocationStyle = new MyLocationStyle();
        // Refresh interval in milliseconds for the map's own location layer, separate from the
        // client interval above.
        myLocationStyle.interval(10000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Overridden by the myLocationType(5) call below before the style is applied, so only the
        // later value takes effect.
        myLocationStyle.myLocationType(1);
        //图标（箭头）
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.jz));
        // Alpha 0 makes the accuracy circle's border and fill invisible, leaving only the icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);//是否可触发定位并显示定位层
    }

    /**
     * Loads per-device icon choices saved as a JSON list under "icon_type". A missing or empty
     * value leaves the list empty; malformed JSON throws inside fromJson, is printed, and also
     * leaves it empty, so drawableId falls back to state-only icons.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.img_back_title, R.id.ll_navigation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back_title:
                finish();
                break;
            case R.id.ll_navigation:
                NavigationDialog dialog = new NavigationDialog();
                // Hands the device coordinates over as the original strings from the stored
                // location record.
                dialog.show(getSupportFragmentManager(), deviceLatitude, deviceLongitude);
                break;
        }
    }

    private GeocodeSearch geocoderSearch;
    private RegeocodeQuery query;
    private Subscription addressSubscription;
    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // A failed search or an empty formatted address falls back to the stored address and
            // then asks Baidu. On a Baidu error nothing changes, so the stored address stays on screen.
            if (rCode == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null
                    && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                // Drops parentheses and any literal "null" text from the formatted address before
                // detail is appended.
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace("(", "").replace(")", "").replace("null", "");
                // Nearest road wins over POIs; the road distance is cut to whole metres, for
                // example 123.7 becomes 123, then the meter label follows.
                if (regeocodeResult.getRegeocodeAddress().getRoads() != null && regeocodeResult.getRegeocodeAddress().getRoads().size() > 0) {
                    RegeocodeRoad road = regeocodeResult.getRegeocodeAddress().getRoads().get(0);
                    int rodDis = (int) road.getDistance();
                    address = address + "，" + road.getName() + road.getDirection() + rodDis + getString(R.string.txt_meter);
                } else {
                    // With no roads, the first POI adds its snippet if present, otherwise its
                    // direction and distance.
                    if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                        PoiItem poiItem = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                        if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                            address = address + "，" + poiItem.getSnippet();
                        } else {
                            address = address + poiItem.getDirection() + poiItem.getDistance() + getString(R.string.txt_meter);
                        }
                    }
                }
                tvAddress.setText(getString(R.string.txt_address) + "：" + address);
            } else {
                tvAddress.setText(getString(R.string.txt_address) + "：" + infoBean.getAddr());
                // The Baidu request expects "latitude,longitude", so the order here must match.
                getAddressForLocation(infoBean.getLat() + "," + infoBean.getLon());
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null fixes and non-zero error codes only log; distance, camera and label keep their
        // previous values.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析aMapLocation获取相应内容。
                Log.e("kang", aMapLocation.getLatitude() + ", " + aMapLocation.getLongitude());
                userLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Straight-line distance in metres between user and device, not a route length.
                float distance = AMapUtils.calculateLineDistance(userLocation, carLocation);
                calcuteSize(distance);
                if (userLocation != null && carLocation != null) {
                    //找到中心点/比例点
                    zoomMap(userLocation, carLocation);
                }
                // Example: 2345.6 m is shown as formatValue(2.3456) + "km"; 999 m stays in metres
                // with the localized meter label.
                if (distance >= 1000) {
                    tvDistance.setText(Utils.formatValue(distance / 1000) + "km");
                } else {
                    tvDistance.setText(Utils.formatValue(distance) + getString(R.string.txt_meter));
                }
                if (mlocationClient != null) {
                    // Stops after one good fix, so the camera is fitted once per start and does
                    // not keep jumping while the user pans.
                    mlocationClient.stopLocation();
                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //缩放比例
        mZoom = cameraPosition.zoom;
    }

    /**
     * Picks the padding for zoomMap from the distance, so farther points get a wider margin.
     * Example: 7000 m falls in the second branch and gives 150; 250000 m gives 200.
     */
    private void calcuteSize(float distance) {
        if (distance <= 5000) {
            size = 120;
        } else if (distance > 5000 && distance <= 10000) {//5-10km: 15公分
            size = 150;
        } else if (distance > 10000 && distance < 100000) {//10-100km：18.0公分
            size = 180;
        } else if (distance > 100000 && distance < 500000) {//100-500km：20公分
            size = 200;
        } else if (distance > 500000 && distance < 1000000) {//500-1000km：25公分
            size = 250;
        } else if (distance > 1000000) {                    //1000km-：30公分
            size = 300;
        }
    }

    /**
     * 找到中心点/比例点
     *
     * @param peoLatLng
     * @param carLatLng
     */
    private void zoomMap(LatLng peoLatLng, LatLng carLatLng) {
        // Both branches build the same box, the smallest one covering both points, whichever point
        // lies farther north.
        if (peoLatLng.latitude < carLatLng.latitude) {
            bounds = new LatLngBounds.Builder().include(peoLatLng).include(carLatLng).build();
        } else {
            bounds = new LatLngBounds.Builder().include(peoLatLng).include(carLatLng).build();
        }
        // Animates the camera so both points fit inside the view with size as edge padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, size));
    }

    /**
     * Appended to the Baidu request as the mcode parameter, after the ak key.
     */
    private static String MCODE = "6A:C7:95:38:BB:5C:28:00:53:C9:7F:E0:3A:F4:D8:07:82:87:0B:8F;obnelin.neu.zoobiionline";

    /**
     * 根据坐标，获取地址
     *
     * @param location 纬度，经度
     */
    private void getAddressForLocation(String location) {
        // Asks for a 50 m search radius, JSON output and POIs, with the location read as WGS-84
        // latitude and longitude.
        String url = "https://api.map.baidu.com/geocoder/v2/" + "?ak=" + "YOUR_BAIDU_MAP_AK" + "&radius=50&output=json&coordtype=wgs84ll&pois=1&mcode=" + MCODE + "&location=" + location;
        // The request runs on the io scheduler and delivers on the main thread so onNext can touch
        // tvAddress; the Subscription is kept so onDestroy can cancel a pending reply.
        addressSubscription = ServiceManager.getMapService().getBaiduMapAddressTwo(url)
                .subscribeOn(Schedulers.io())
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
                        // Replaces the stored-address fallback shown by the geocode listener with
                        // Baidu's formatted address.
                        tvAddress.setText(getString(R.string.txt_address) + "：" + baiduMapAddressBean.getResult().getFormatted_address());
                    }
                });
    }

    /**
     * Returns a drawable resource for the device marker. The first saved entry whose IMEI matches
     * mImei supplies an icon id "0" to "10", picking the variant of the online, sleep or offline
     * set for deviceState. Example: state 2 with id "3" gives car_sleep_3. An id outside "0" to
     * "10" keeps the starting value car_online whatever the state.
     */
    private int drawableId() {
        int descriptor = R.drawable.car_online;
        if (iconBeans.size() != 0) {
            String select_iddd = "0";
            boolean isHasColor = false;
            for (CutIconSelectBean bean : iconBeans) {
                // Only the first match counts; break ends the search.
                if (bean.getImei().equals(mImei)) {
                    isHasColor = true;
                    select_iddd = bean.getIconId();
                    break;
                }
            }
            if (isHasColor) {
                if (deviceState == 1) {
                    switch (select_iddd) {
                        case "0":
                            descriptor = R.drawable.car_online;
                            break;
                        case "1":
                            descriptor = R.drawable.car_online_1;
                            break;
                        case "2":
                            descriptor = R.drawable.car_online_2;
                            break;
                        case "3":
                            descriptor = R.drawable.car_online_3;
                            break;
                        case "4":
                            descriptor = R.drawable.car_online_4;
                            break;
                        case "5":
                            descriptor = R.drawable.car_online_5;
                            break;
                        case "6":
                            descriptor = R.drawable.car_online_6;
                            break;
                        case "7":
                            descriptor = R.drawable.car_online_7;
                            break;
                        case "8":
                            descriptor = R.drawable.car_online_8;
                            break;
                        case "9":
                            descriptor = R.drawable.car_online_9;
                            break;
                        case "10":
                            descriptor = R.drawable.car_online_10;
                            break;
                    }
                } else if (deviceState == 2) {
                    switch (select_iddd) {
                        case "0":
                            descriptor = R.drawable.car_sleep;
                            break;
                        case "1":
                            descriptor = R.drawable.car_sleep_1;
                            break;
                        case "2":
                            descriptor = R.drawable.car_sleep_2;
                            break;
                        case "3":
                            descriptor = R.drawable.car_sleep_3;
                            break;
                        case "4":
                            descriptor = R.drawable.car_sleep_4;
                            break;
                        case "5":
                            descriptor = R.drawable.car_sleep_5;
                            break;
                        case "6":
                            descriptor = R.drawable.car_sleep_6;
                            break;
                        case "7":
                            descriptor = R.drawable.car_sleep_7;
                            break;
                        case "8":
                            descriptor = R.drawable.car_sleep_8;
                            break;
                        case "9":
                            descriptor = R.drawable.car_sleep_9;
                            break;
                        case "10":
                            descriptor = R.drawable.car_sleep_10;
                            break;
                    }
                } else {
                    switch (select_iddd) {
                        case "0":
                            descriptor = R.drawable.car_offline;
                            break;
                        case "1":
                            descriptor = R.drawable.car_offline_1;
                            break;
                        case "2":
                            descriptor = R.drawable.car_offline_2;
                            break;
                        case "3":
                            descriptor = R.drawable.car_offline_3;
                            break;
                        case "4":
                            descriptor = R.drawable.car_offline_4;
                            break;
                        case "5":
                            descriptor = R.drawable.car_offline_5;
                            break;
                        case "6":
                            descriptor = R.drawable.car_offline_6;
                            break;
                        case "7":
                            descriptor = R.drawable.car_offline_7;
                            break;
                        case "8":
                            descriptor = R.drawable.car_offline_8;
                            break;
                        case "9":
                            descriptor = R.drawable.car_offline_9;
                            break;
                        case "10":
                            descriptor = R.drawable.car_offline_10;
                            break;
                    }
                }
            } else {
                // No saved choice for this IMEI: base icon chosen by state alone.
                if (deviceState == 1) {
                    descriptor = R.drawable.car_online;
                } else if (deviceState == 2) {
                    descriptor = R.drawable.car_sleep;
                } else {
                    descriptor = R.drawable.car_offline;
                }
            }
        } else {
            // No saved choices at all: same state-only choice as above.
            if (deviceState == 1) {
                descriptor = R.drawable.car_online;
            } else if (deviceState == 2) {
                descriptor = R.drawable.car_sleep;
            } else {
                descriptor = R.drawable.car_offline;
            }
        }
        return descriptor;
    }

    @Override
    protected void onResume() {
        // Resumes the map and restarts location, which yields a fresh fix and distance each time
        // the screen returns.
        mapView.onResume();
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops location while the screen is hidden so fixes do not arrive in the background.
        mapView.onPause();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopping does not free the local location service; onDestroy on the client does, and
        // nulling it makes any later lifecycle callback skip the client.
        if (mlocationClient != null) {
            //停止定位后，本地定位服务并不会被销毁
            mlocationClient.stopLocation();
            //销毁定位客户端，同时销毁本地定位服务。
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (addressSubscription != null) {
            // Cancels a Baidu request still in flight so onNext cannot write to a destroyed view.
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
