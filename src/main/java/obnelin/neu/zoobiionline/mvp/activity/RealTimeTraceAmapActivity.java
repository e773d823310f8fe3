/*
 * Shows one tracked device on an AMap map and keeps it updated while the screen is visible. On
 * resume, a scheduled pool posts message 1 every 5 seconds and message 2 every 60 seconds to a
 * main-thread Handler. Message 1 requests the device list for the stored IMEI; message 2 submits
 * temporary tracking, using SetTempTracking until one call succeeds and SetTempTrackingTwo after
 * that. Replies reach one shared listener keyed by request code 17 or 19; a location reply moves
 * the car marker, recenters the camera at the user's last zoom, appends the point to followLat and
 * redraws the trail. The phone's own position comes from an AMap location client started when the
 * map activates this LocationSource; the first fix frames phone and device together. onPause stops
 * the pool and drops queued messages, and onDestroy also cancels requests and stops location.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.route.RouteSearch;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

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
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;

/**
 * 高德地图地图实时追踪界面
 */

public class RealTimeTraceAmapActivity extends BaseRxActivity<RealTimeTracePresenter> implements IRealTimeTraceView, AMapLocationListener, AMap.OnCameraChangeListener, LocationSource {
    @BindView(R.id.mapView)
    MapView mapView;
    private AMap aMap;
    private Marker carMarker;
    private Marker myLocationMarker;
    private Polyline polyline;
    /**
     * Cleared after the first phone fix frames both points, so later fixes do not pull the camera
     * away again.
     */
    private boolean firstzoom = true;
    private LatLngBounds bounds;
    /**
     * Padding in pixels passed to newLatLngBounds; calcuteSize sets it from the phone-to-device
     * distance before zoomMap uses it.
     */
    private int size;
    /**
     * Zoom used each time the camera recenters on the device. onCameraChangeFinish overwrites it,
     * so a zoom the user chooses survives the 5-second updates.
     */
    private float mZoom = 16;
    /**
     * Latest parsed device location. onLocationChanged measures the phone's distance to its
     * lat/lon.
     */
    private DeviceLocationInfoBean infoBean;
    private RouteSearch routeSearch;
    private BitmapDescriptor gps_peo;
    private LatLng realLocation;
    /**
     * Last accepted phone fix; stays null until a fix with positive latitude and longitude
     * arrives.
     */
    private LatLng peo;
    /**
     * One-element list holding mImei, in the form getDeviceList expects.
     */
    private List<String> imeis;
    private String mImei;
    /**
     * At most one request of each kind is kept. Each new refresh or tracking submit cancels the
     * previous one before it replaces it.
     */
    private AllRequest refreshRequest, allRequest;
    private boolean isFlag = true;
    /**
     * Device trail: grows by one point per device update and is emptied only by cancelFollow.
     */
    public List<LatLng> followLat = new ArrayList<>();
    /**
     * Value 1 and value 2 each select their own marker label style and drawable family; any other
     * value selects the offline style.
     */
    private int deviceState;
    private List<CutIconSelectBean> iconBeans;
    private Gson gson;
    private String deviceNumber;
    private boolean isFirstSubmit = true;//第一次调用SetTempTracking，设置成功后调用SetTempTrackingTwo
    /**
     * Created in getCycleData and shut down in onPause and onDestroy; null while the screen is
     * paused.
     */
    private ScheduledExecutorService scheduledThreadPool;
    //what为1时刷新位置，为2时提交追踪
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                refreshDeviceLocation();
            } else if (msg.what == 2) {
                // isFirstSubmit becomes false only when a tracking reply returns code 0. Until
                // then every 60-second tick repeats the first-form call.
                if (isFirstSubmit) {
                    submitTempTracking();
                } else {
                    submitTempTrackingTwo();
                }
            }
        }
    };

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_real_time_trace_amap;
    }

    @Override
    protected RealTimeTracePresenter createPresenter() {
        return new RealTimeTracePresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_real_time_tracing);
        // MapView needs its lifecycle calls forwarded by hand; this one, with onResume, onPause,
        // onSaveInstanceState and onDestroy below, keeps it in step with the activity.
        mapView.onCreate(savedInstanceState);
    }


    @Override
    protected void initData() {
        // Starts from the cached device record, so the map shows a position before the first
        // network refresh returns.
        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        mImei = AccountUtils.getDeviceImei();
        deviceNumber = AccountUtils.getDeviceNumber();
        deviceState = AccountUtils.getDeviceState();
        iconBeans = new ArrayList<>();
        gson = new Gson();
        addIconData();
        imeis = new ArrayList<>();
        imeis.add(mImei);
        gps_peo = BitmapDescriptorFactory.fromResource(R.drawable.jz);
        aMap = mapView.getMap();
        // Registering as LocationSource and enabling my-location makes the map call activate,
        // which starts the phone location client.
        aMap.setLocationSource(this);
        // Needed so onCameraChangeFinish can record the user's zoom into mZoom.
        aMap.setOnCameraChangeListener(this);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        routeSearch = new RouteSearch(this);
        // Double.parseDouble needs numeric lat and lon strings in the cached record. This first
        // point also seeds followLat, so the first refresh already gives two points and the trail
        // appears.
        realLocation = new LatLng(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
        updateMapDisplay(realLocation, infoBean.getDirectionFloat());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * 重新读取已保存的图标类型
     */
    private void addIconData() {
        // Cleared first so a reload does not duplicate entries. If the stored JSON fails to parse,
        // the exception is caught and the list stays empty, which makes drawableId fall back to
        // the default icons.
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

    private void gpsClosePrompt() {
        // Runs on every resume, so the prompt appears again each time the user returns with GPS
        // still off. Confirm opens the system location settings; cancel does nothing.
        if (!Utils.isOPenGPS(this)) {
            AlertBean bean = new AlertBean();
            bean.setType(0);
            bean.setAlert(getString(R.string.txt_gps_author));
            AlertAppDialog dialog = new AlertAppDialog();
            dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }


    public void getCycleData() {
        // Shuts down any earlier pool so a repeated resume does not leave two sets of timers
        // posting messages.
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
        }
        scheduledThreadPool = Executors.newScheduledThreadPool(5);
        // Initial delay 0: one refresh and one tracking submit fire at once on resume, then every
        // 5 and 60 seconds respectively.
        scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 5, TimeUnit.SECONDS);
        scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    /**
     * 请求列表数据
     */
    private void refreshDeviceLocation() {
        // With no network this tick is skipped with a toast; the next 5-second tick tries again.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        Log.e("kang", "发起5秒请求数据");
        if (refreshRequest != null) {
            refreshRequest.cancelRequest();
        }
        refreshRequest = new AllRequest();
        // Code 17 makes allListener route the reply to refreshDeviceLocationResponse.
        refreshRequest.setAllListener(17, allListener);
        refreshRequest.requestWithPackage2(AllRequestData.getDeviceList(imeis));
    }

    /**
     * 首次提交临时追踪
     */
    private void submitTempTracking() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // Both tracking calls share allRequest and code 19, so a new submit cancels an unfinished
        // one of either form.
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        allRequest = new AllRequest();
        allRequest.setAllListener(19, allListener);
        allRequest.requestWithPackage2(AllRequestData.SetTempTracking(mImei, 60));
    }

    /**
     * 再次提交临时追踪
     */
    private void submitTempTrackingTwo() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        allRequest = new AllRequest();
        allRequest.setAllListener(19, allListener);
        allRequest.requestWithPackage2(AllRequestData.SetTempTrackingTwo(mImei, 60));
    }


    /**
     * Handles code-17 replies. On code 0 with at least one info entry, the first entry is cached
     * through AccountUtils and its state and location replace the fields, then the map is redrawn.
     * An empty list changes nothing. A non-zero code shows its error text. Parse or number-format
     * failures are caught, so the map simply keeps its last position.
     */
    private void refreshDeviceLocationResponse(byte[] result) {
        try {
            ProtoOne.GetDeviceInfoResponse cardDataSync = ProtoOne.GetDeviceInfoResponse.parseFrom(result);
            if (cardDataSync.getCode().getNumber() == 0) {
                if (cardDataSync.getInfoCount() > 0) {
                    AccountUtils.setDeviceData(cardDataSync.getInfo(0));
                    deviceState = cardDataSync.getInfo(0).getState();
                    infoBean = DeviceUtils.parseDeviceData(cardDataSync.getInfo(0).getLocInfo());
                    realLocation = new LatLng(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
                    updateMapDisplay(realLocation, infoBean.getDirectionFloat());
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(cardDataSync.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备实时追踪返回
     */
    private void submitTempTrackingResponse(byte[] result) {
        try {
            ProtoOne.Response tempTrack = ProtoOne.Response.parseFrom(result);
            if (tempTrack.getCode().getNumber() == 0) {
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
     * The icon is rebuilt on every update because deviceState may have changed. The camera
     * animates to the point at mZoom, so each 5-second update recenters on the device. The point
     * is appended even when it repeats the last one.
     */
    private void updateMapDisplay(LatLng latLngs, float direction) {
        if (carMarker != null) {
            carMarker.setPosition(latLngs);
            carMarker.setIcon(getMarkerIcon());
        } else {
            carMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.7f)
                    .position(latLngs).icon(getMarkerIcon()));
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngs, mZoom));
        followLat.add(latLngs);
        drawPolyline();
    }

    /**
     * Creates the phone marker once with the gps_peo icon and zIndex 1, then only moves it; a null
     * location is ignored.
     */
    private void addMyLocalMaker(LatLng location) {
        if (location != null) {
            if (myLocationMarker == null) {
                myLocationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(location)
                        .icon(gps_peo)
                        .zIndex(1));
            } else {
                myLocationMarker.setPosition(location);
            }
        }
    }


    /**
     * Labels the marker with deviceNumber, or with the IMEI when the number is empty. drawableId
     * picks the image and getDevState picks the label colors, then the inflated view is rendered
     * into a bitmap for the map.
     */
    public BitmapDescriptor getMarkerIcon() {
        View view = View.inflate(this, R.layout.layout_marker_item, null);
        TextView view1 = view.findViewById(R.id.tv_name);
        ImageView img = view.findViewById(R.id.iv_car);
        view1.setText(TextUtils.isEmpty(deviceNumber) ? mImei : deviceNumber);
        img.setImageResource(drawableId());
        getDevState(img, view1);
        return convertViewToBitmap(view);
    }

    /**
     * State 1 uses the online border and green text, state 2 the parking border and blue text, and
     * any other state the offline border and grey text.
     */
    public void getDevState(ImageView img, TextView view) {
        if (deviceState == 1) {
            view.setBackgroundResource(R.drawable.border_marker_online);
            view.setTextColor(getResources().getColor(R.color.color_73CA6C));
        } else if (deviceState == 2) {
            view.setBackgroundResource(R.drawable.border_marker_parking);
            view.setTextColor(getResources().getColor(R.color.color_00A7FF));
        } else {
            view.setBackgroundResource(R.drawable.border_marker_offline);
            view.setTextColor(getResources().getColor(R.color.color_AAAAAA));
        }
    }

    /**
     * View转BitmapDescriptor
     */
    public static BitmapDescriptor convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view take its natural size. layout must follow measure so the
        // drawing cache has a non-zero size to draw into.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Distance is in meters from calculateLineDistance; larger gaps get more padding. Example:
     * 7,000 m gives 150 px, 300,000 m gives 200 px, 2,000,000 m gives 300 px.
     */
    private void calcuteSize(float distance) {
        if (distance <= 5000f) {
            size = 120;
        } else if (distance > 5000f && distance <= 10000f) {
            size = 150;
        } else if (distance > 10000f && distance < 100000f) {
            size = 180;
        } else if (distance > 100000f && distance < 500000f) {
            size = 200;
        } else if (distance > 500000f && distance < 1000000f) {
            size = 250;
        } else if (distance > 1000000f) {
            size = 300;
        }
    }

    /**
     * 手机定位与设备保持一屏
     */
    private void zoomMap(LatLng peoLatLng, LatLng carLatLng) {
        // Both branches build the same bounds from the two points; moveCamera then fits them with
        // size pixels of padding, without animation.
        if (peoLatLng.latitude < carLatLng.latitude) {
            bounds = new LatLngBounds.Builder()
                    .include(peoLatLng)
                    .include(carLatLng)
                    .build();
        } else {
            bounds = new LatLngBounds.Builder()
                    .include(peoLatLng)
                    .include(carLatLng)
                    .build();
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, size));
    }

    /**
     * 绘制5s实时轨迹
     */
    public void drawPolyline() {
        // Lime green (50, 205, 50); the line needs at least two points, so one point draws
        // nothing.
        int color = Color.rgb(50, 205, 50);
        if (followLat == null)
            return;
        if (followLat.size() < 2)
            return;
        // The first call creates the polyline, 8 px wide. Later calls replace its points with the
        // whole followLat list rather than adding only the new point.
        if (polyline == null) {//判断是否画过轨迹 绘制轨迹 从无到有
            polyline = aMap.addPolyline(new PolylineOptions().addAll(followLat).width(8).color(color));
        } else {//采用setPoints方式实时添加点
            polyline.setPoints(followLat);
        }
    }

    /**
     * 取消轨迹绘制
     */
    public void cancelFollow() {
        // Empties the trail and removes the line from the map.
        followLat.clear();
        if (polyline != null) {
            polyline.remove();
        }
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        gpsClosePrompt();
        // Restarts the timers on each resume; onPause stopped them.
        getCycleData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        // Stopping the pool alone is not enough: messages already queued would still run, so the
        // handler queue is also emptied and no request fires while the screen is paused.
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
        }
        scheduledThreadPool = null;
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Before the pool and the requests are stopped, the trail is removed and location updates
        // end through deactivate.
        cancelFollow();
        deactivate();
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
        }
        scheduledThreadPool = null;
        if (routeSearch != null) {
            // The listener is cleared on RouteSearch before the reference is dropped.
            routeSearch.setRouteSearchListener(null);
            routeSearch = null;
        }
        if (refreshRequest != null) {
            refreshRequest.cancelRequest();
        }
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        // Removes any messages still queued so no handler work runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // mListener is non-null only between activate and deactivate, so fixes arriving after
        // deactivation are ignored.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // Only a fix with positive latitude and longitude is accepted; any other fix
                // returns silently and keeps the previous peo.
                if (aMapLocation.getLatitude() > 0 && aMapLocation.getLongitude() > 0) {
                    peo = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                } else {
                    return;
                }
                // The fix is not passed on to mListener; the phone's position is shown only by
                // this custom marker.
                addMyLocalMaker(peo);
                // Distance is measured to the lat/lon in infoBean, the latest device record, and
                // sets the padding for the framing below.
                float distance = AMapUtils.calculateLineDistance(peo, new LatLng(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon())));
                calcuteSize(distance);
                // Framing happens only on the first accepted fix; after that firstzoom stays false
                // and later fixes only move the phone marker.
                if (peo != null && realLocation != null && firstzoom) {
                    zoomMap(peo, realLocation);
                    firstzoom = false;
                }
            } else {
                // Failed fixes are only logged with their error code and text; the phone marker
                // keeps its last position.
                String errText = getString(R.string.txt_position_failed) + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Records the zoom once a camera move finishes, whether the user or an animation caused
        // it; the next updateMapDisplay reuses it.
        mZoom = cameraPosition.zoom;
    }

    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is replaced on every call, but the client is built only once until
        // deactivate clears it.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位间隔,单位毫秒,默认为2000ms，此处可以设置为2000ms以上
            mLocationOption.setHttpTimeOut(30000);
            // Both the HTTP timeout and the fix interval are 30,000 ms, so the phone position
            // updates about every 30 seconds in high-accuracy mode.
            mLocationOption.setInterval(30000);
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing mListener makes onLocationChanged ignore late callbacks. The client is
        // destroyed and nulled so a later activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    FBAllListener allListener = new FBAllListener() {
        @Override
        public void onSuccessResponse(int code, byte[] Result) {
            // Routes replies by the code given to setAllListener: 17 for location refresh and 19
            // for either tracking submit.
            switch (code) {
                case 17:
                    refreshDeviceLocationResponse(Result);
                    break;
                case 19:
                    submitTempTrackingResponse(Result);
                    break;
                default:
                    break;
            }
        }

        // Errors are ignored, so a failed request leaves the current state and the next timer tick
        // tries again.
        @Override
        public void onErrorResponse(int code, String error) {
        }
    };

    /**
     * Uses the saved icon choice for mImei, if any, together with deviceState to pick the
     * drawable. Example: an entry for this IMEI with iconId "3" and state 2 gives car_sleep_3.
     * With no saved entry the state alone picks car_online, car_sleep or car_offline. An iconId
     * outside "0" to "10" leaves id at car_online whatever the state.
     */
    private int drawableId() {
        int id = R.drawable.car_online;
        if (iconBeans.size() != 0) {//已设置icon
            boolean isHas = false;
            String cutId = "0";
            for (CutIconSelectBean bean : iconBeans) {
                // The first entry whose IMEI matches wins; later duplicates for the same IMEI are
                // ignored.
                if (bean.getImei().equals(mImei)) {
                    isHas = true;
                    cutId = bean.getIconId();
                    break;
                }
            }
            if (isHas) {
                if (deviceState == 1) {//在线
                    switch (cutId) {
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
                    return id;
                } else if (deviceState == 2) {//休眠
                    switch (cutId) {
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
                    return id;
                } else {//离线
                    switch (cutId) {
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
                    return id;
                }
            } else {
                if (deviceState == 1) {
                    id = R.drawable.car_online;
                } else if (deviceState == 2) {
                    id = R.drawable.car_sleep;
                } else {
                    id = R.drawable.car_offline;
                }
            }
        } else {
            if (deviceState == 1) {
                id = R.drawable.car_online;
            } else if (deviceState == 2) {
                id = R.drawable.car_sleep;
            } else {
                id = R.drawable.car_offline;
            }
        }
        return id;
    }
}
