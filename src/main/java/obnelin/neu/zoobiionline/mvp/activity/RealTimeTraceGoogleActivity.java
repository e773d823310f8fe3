/*
 * Shows one tracked device on a Google map in near real time. While the screen is resumed, a
 * scheduled executor posts message 1 every 5 seconds and message 2 every 60 seconds to a handler
 * on the main thread. Message 1 requests the device's latest location. Message 2 sends a 60-second
 * temporary-tracking request and refreshes the user's own position. Location replies move a car
 * marker, whose icon depends on device state and a saved per-IMEI icon choice, and extend a green
 * path. The camera is recentered only on the first reply, and pausing stops both timers until the
 * next resume.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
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
import obnelin.neu.zoobiionline.utils.GoogleLocationUtils;
import obnelin.neu.zoobiionline.utils.GoogleMapUtils;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;

/**
 * 实时追踪
 */

public class RealTimeTraceGoogleActivity extends BaseRxActivity<RealTimeTracePresenter> implements IRealTimeTraceView, OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMyLocationClickListener {


    private DeviceLocationInfoBean infoBean;
    /**
     * Camera target used when the map first becomes ready; it is replaced by each parsed device
     * location, so it only matters until the first successful reply.
     */
    private LatLng centerPoint = new LatLng(39.909230, 116.397428);
    private String mImei;
    /**
     * Kept in step with the camera by onCameraChange, so the one-time recenter uses whatever zoom
     * the user has set by then.
     */
    private float mZoom = 15.0f;
    private String deviceNumber;
    /**
     * Compared against 1 and 2 in drawableId to pick the online, sleep or offline icon family; any
     * other value falls to the offline family.
     */
    private int deviceState;
    private Gson gson;
    /**
     * True until the first location reply is drawn, so only that reply moves the camera and later
     * replies leave the user's panning alone.
     */
    private boolean isFirstGet = true;
    /**
     * Chooses which temporary-tracking request the 60-second tick sends; it turns false only after
     * a reply with code 0, so a failed first attempt is retried with the same variant.
     */
    private boolean isFirstSubmit = true;
    /**
     * Every device position received since the activity started, in arrival order; it is the
     * source of the drawn path and is cleared in onDestroy.
     */
    private List<LatLng> followLat;
    private GoogleMap mGoogleMap;

    private Marker carMarker;
    /**
     * Holds only mImei, so each location request asks about a single device and the reply is read
     * at index 0.
     */
    private List<String> imeis;
    private LatLng myLocation;
    private Marker myLocationMarker;
    /**
     * Marker icon for the user's own position; it is set in onMapReady, so a marker created before
     * the map is ready would have no icon, but addMyLocalMaker also skips creation until
     * mGoogleMap exists.
     */
    private BitmapDescriptor gps_peo;

    /**
     * Saved per-IMEI icon choices; an empty list makes drawableId use the default state icons.
     */
    private List<CutIconSelectBean> iconBeans;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_real_time_trace_google;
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

    /**
     * Restores the last known device data from AccountUtils, requests the map asynchronously and
     * prepares the lists; the IMEI is added last so imeis holds exactly one entry.
     */
    @Override
    protected void initData() {
        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        mImei = AccountUtils.getDeviceImei();
        deviceNumber = AccountUtils.getDeviceNumber();
        deviceState = AccountUtils.getDeviceState();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);
        imeis = new ArrayList<>();
        followLat = new ArrayList<>();
        iconBeans = new ArrayList<>();
        gson = new Gson();
        addIconData();
        imeis.add(mImei);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.setOnMapClickListener(this);
            mGoogleMap.setOnMyLocationClickListener(this);
            mGoogleMap.setOnCameraChangeListener(this);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(centerPoint).zoom(mZoom).bearing(0).tilt(0).build();
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        gps_peo = BitmapDescriptorFactory.fromResource(R.drawable.jz);
    }


    @Override
    public void onMyLocationClick(@NonNull Location location) {
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (myLocationMarker != null){
            myLocationMarker.setPosition(myLocation);
        }
        Log.e("kang", "location:mLatitude=" + myLocation.latitude + ", mLongitude=" + myLocation.longitude);
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mZoom = cameraPosition.zoom;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Reads the JSON list stored under "icon_type" and parses it into iconBeans. On a missing key
     * or a parse failure the exception is printed and the list is left empty, because the clear
     * runs first and fromJson throws before addAll.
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
     * Expects GoogleLocationUtils to return "latitude,longitude"; an empty result leaves the old
     * myLocation and marker unchanged.
     */
    public void getLocation() {
        String ll = GoogleLocationUtils.getLocation(this);
        if (!TextUtils.isEmpty(ll)) {
            String[] location = ll.split(",");
            myLocation = GoogleMapUtils.getGoogleLocation(location[0], location[1]);
            if (myLocation != null) {
                addMyLocalMaker(myLocation);
            }
        }
    }

    /**
     * Ignores a location whose latitude or longitude is exactly 0, treating that as no fix;
     * otherwise it reuses one marker instead of adding a new one on each tick.
     */
    private void addMyLocalMaker(LatLng location) {
        if (location != null && location.latitude != 0 && location.longitude != 0) {
            if (mGoogleMap != null) {
                if (myLocationMarker != null) {
                    myLocationMarker.setPosition(location);
                } else {
                    myLocationMarker = mGoogleMap.addMarker(new MarkerOptions()
                            .position(location)
                            .icon(gps_peo));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        gpsClosePrompt();
        getCycleData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
        }
        scheduledThreadPool = null;
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Created in getCycleData and set back to null whenever the timers stop, so a non-null value
     * means the timers are running.
     */
    private ScheduledExecutorService scheduledThreadPool;

    /**
     * Shuts down any earlier pool before creating a new one, so repeated resumes never stack
     * duplicate timers. Both tasks start at once (delay 0) and only post handler messages, so all
     * network and map work happens on the handler's thread.
     */
    public void getCycleData() {
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
        }
        scheduledThreadPool = Executors.newScheduledThreadPool(5);
        scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 5, TimeUnit.SECONDS);
        scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    /**
     * Each request type keeps its own AllRequest so a new 5-second refresh cancels only an
     * unfinished earlier refresh, not a tracking submission.
     */
    private AllRequest refreshRequest;
    private AllRequest allRequest;

    /**
     * Skips the request with a toast when offline. Otherwise it cancels any refresh still in
     * flight and sends a device-list query for imeis under code 17 (13 + 4), which allListener
     * routes to refreshDeviceLocationResponse.
     */
    private void refreshDeviceLocation() {
        if (!Utils.isNetworkAvailable(RealTimeTraceGoogleActivity.this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        Log.e("kang", "发起5秒请求数据");
        if (refreshRequest != null) {
            refreshRequest.cancelRequest();
        }
        refreshRequest = new AllRequest();
        refreshRequest.setAllListener(13 + 4, allListener);
        refreshRequest.requestWithPackage2(AllRequestData.getDeviceList(imeis));
    }

    /**
     * Used for the first 60-second tick and until one submission succeeds; it shares allRequest
     * and response code 19 (15 + 4) with submitTempTrackingTwo, so starting either cancels the
     * other.
     */
    private void submitTempTracking() {
        if (!Utils.isNetworkAvailable(RealTimeTraceGoogleActivity.this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        Log.e("kang", "下发60秒请求数据，生成操作记录");
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        allRequest = new AllRequest();
        allRequest.setAllListener(15 + 4, allListener);
        allRequest.requestWithPackage2(AllRequestData.SetTempTracking(mImei, 60));
    }

    /**
     * Same flow as submitTempTracking but built with SetTempTrackingTwo; it is used once
     * isFirstSubmit has turned false.
     */
    private void submitTempTrackingTwo() {
        if (!Utils.isNetworkAvailable(RealTimeTraceGoogleActivity.this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        Log.e("kang", "下发60秒请求数据，不生成操作记录");
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        allRequest = new AllRequest();
        allRequest.setAllListener(15 + 4, allListener);
        allRequest.requestWithPackage2(AllRequestData.SetTempTrackingTwo(mImei, 60));
    }

    /**
     * Routes replies by the code each request registered: 17 goes to the location handler and 19
     * to the tracking handler. Other codes and all errors are ignored.
     */
    FBAllListener allListener = new FBAllListener() {
        @Override
        public void onSuccessResponse(int what, byte[] value) {
            switch (what) {
                case 13 + 4:
                    refreshDeviceLocationResponse(value);
                    break;
                case 15 + 4:
                    submitTempTrackingResponse(value);
                    break;
            }
        }

        @Override
        public void onErrorResponse(int what, String error) {
        }
    };

    /**
     * Uses only the first device in a code-0 reply: it stores it through AccountUtils, updates
     * deviceState, parses its location text into centerPoint and redraws the map. Latitude or
     * longitude text that is not a number throws NumberFormatException, which the catch prints and
     * the map stays as it was.
     */
    private void refreshDeviceLocationResponse(byte[] value) {
        try {
            ProtoOne.GetDeviceInfoResponse cardDataSync = ProtoOne.GetDeviceInfoResponse.parseFrom(value);
            if (cardDataSync.getCode().getNumber() == 0) {
                if (cardDataSync.getInfoCount() > 0) {
                    AccountUtils.setDeviceData(cardDataSync.getInfo(0));
                    deviceState = cardDataSync.getInfo(0).getState();
                    infoBean = DeviceUtils.parseDeviceData(cardDataSync.getInfo(0).getLocInfo());
                    centerPoint = new LatLng(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
                    updateMapDisplay(centerPoint, infoBean.getDirectionFloat());
                }
            } else {
                // A non-zero code is turned into a readable message by ErrorValue and shown as a
                // toast; the map is left unchanged.
                ToastUtils.showShort(ErrorValue.getErrorText(cardDataSync.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a reply with code 0 switches later ticks to the second tracking variant; any other code
     * shows a toast and keeps isFirstSubmit true.
     */
    private void submitTempTrackingResponse(byte[] value) {
        try {
            ProtoOne.Response tempTrack = ProtoOne.Response.parseFrom(value);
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
     * Moves the camera without animation to centerPoint at the user's current zoom; centerPoint
     * equals the position just drawn, because the location handler sets it right before calling
     * updateMapDisplay.
     */
    private void updateMapCenter() {
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, mZoom));
    }

    /**
     * Creates the car marker on the first fix and afterwards moves it and re-picks its icon, so a
     * state change between online, sleep and offline shows on the next 5-second tick. The centered
     * anchor puts the icon's middle on the location.
     */
    private void updateMapDisplay(LatLng latLngs, float direction) {
        if (carMarker == null) {
            carMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLngs)
                    .icon(BitmapDescriptorFactory.fromResource(drawableId())));
        } else {
            carMarker.setPosition(latLngs);
            carMarker.setIcon(BitmapDescriptorFactory.fromResource(drawableId()));
        }
        // The point is appended before drawing so the new path ends at the marker's current
        // position.
        followLat.add(latLngs);
        if (isFirstGet) {
            updateMapCenter();
        }
        drawPolyline();
        isFirstGet = false;
    }

    /**
     * Handler created with the no-argument constructor, so it runs on the thread that builds the
     * activity; message 1 comes from the 5-second task and message 2 from the 60-second task.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                refreshDeviceLocation();
            } else if (msg.what == 2) {
                if (isFirstSubmit) {
                    submitTempTracking();
                } else {
                    submitTempTrackingTwo();
                }
                // The user's own position is refreshed on the same 60-second cadence as the
                // tracking request, not on the 5-second device refresh.
                getLocation();
            }
        }
    };

    /**
     * Adds a new polyline covering every collected point on each call, only once there are more
     * than two. For example, the first two fixes draw nothing, and the third draws a two-segment
     * line through all three.
     */
    private void drawPolyline() {
        int color = Color.rgb(50, 205, 50);
        if (followLat.size() > 2) {
            mGoogleMap.addPolyline(new PolylineOptions()
                    .addAll(followLat)
                    .width(8)
                    .color(color));
        }
    }

    /**
     * Runs on every resume while GPS is off. Confirming opens the system location settings;
     * cancelling simply closes the dialog, and the prompt shows again on the next resume.
     */
    private void gpsClosePrompt() {
        if (!Utils.isOPenGPS(RealTimeTraceGoogleActivity.this)) {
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

    /**
     * Starts from the online icon and uses the plain state icons when no choices are saved or none
     * matches mImei. Otherwise the first entry whose IMEI matches supplies an id from "0" to "10",
     * which picks the variant within the state family: for example, state 2 with id "3" gives
     * car_sleep_3, and state 5 with id "3" gives car_offline_3.
     */
    private int drawableId() {
        // unknown icon ids keep the online icon
        int drawable = R.drawable.car_online;
        if (iconBeans.size() == 0) {
            if (deviceState == 1) {
                drawable = R.drawable.car_online;
            } else if (deviceState == 2) {
                drawable = R.drawable.car_sleep;
            } else {
                drawable = R.drawable.car_offline;
            }
        } else {
            boolean isHas = false;
            // The "0" default is never read, because iconId is only used when isHas is true and a
            // matching entry has overwritten it.
            String iconId = "0";
            for (CutIconSelectBean item : iconBeans) {
                if (item.getImei().equals(mImei)) {
                    iconId = item.getIconId();
                    isHas = true;
                    break;
                }
            }
            if (isHas) {
                if (deviceState == 1) {
                    switch (iconId) {
                        case "0":
                            drawable = R.drawable.car_online;
                            break;
                        case "1":
                            drawable = R.drawable.car_online_1;
                            break;
                        case "2":
                            drawable = R.drawable.car_online_2;
                            break;
                        case "3":
                            drawable = R.drawable.car_online_3;
                            break;
                        case "4":
                            drawable = R.drawable.car_online_4;
                            break;
                        case "5":
                            drawable = R.drawable.car_online_5;
                            break;
                        case "6":
                            drawable = R.drawable.car_online_6;
                            break;
                        case "7":
                            drawable = R.drawable.car_online_7;
                            break;
                        case "8":
                            drawable = R.drawable.car_online_8;
                            break;
                        case "9":
                            drawable = R.drawable.car_online_9;
                            break;
                        case "10":
                            drawable = R.drawable.car_online_10;
                            break;
                    }
                } else if (deviceState == 2) {
                    switch (iconId) {
                        case "0":
                            drawable = R.drawable.car_sleep;
                            break;
                        case "1":
                            drawable = R.drawable.car_sleep_1;
                            break;
                        case "2":
                            drawable = R.drawable.car_sleep_2;
                            break;
                        case "3":
                            drawable = R.drawable.car_sleep_3;
                            break;
                        case "4":
                            drawable = R.drawable.car_sleep_4;
                            break;
                        case "5":
                            drawable = R.drawable.car_sleep_5;
                            break;
                        case "6":
                            drawable = R.drawable.car_sleep_6;
                            break;
                        case "7":
                            drawable = R.drawable.car_sleep_7;
                            break;
                        case "8":
                            drawable = R.drawable.car_sleep_8;
                            break;
                        case "9":
                            drawable = R.drawable.car_sleep_9;
                            break;
                        case "10":
                            drawable = R.drawable.car_sleep_10;
                            break;
                    }
                } else {
                    switch (iconId) {
                        case "0":
                            drawable = R.drawable.car_offline;
                            break;
                        case "1":
                            drawable = R.drawable.car_offline_1;
                            break;
                        case "2":
                            drawable = R.drawable.car_offline_2;
                            break;
                        case "3":
                            drawable = R.drawable.car_offline_3;
                            break;
                        case "4":
                            drawable = R.drawable.car_offline_4;
                            break;
                        case "5":
                            drawable = R.drawable.car_offline_5;
                            break;
                        case "6":
                            drawable = R.drawable.car_offline_6;
                            break;
                        case "7":
                            drawable = R.drawable.car_offline_7;
                            break;
                        case "8":
                            drawable = R.drawable.car_offline_8;
                            break;
                        case "9":
                            drawable = R.drawable.car_offline_9;
                            break;
                        case "10":
                            drawable = R.drawable.car_offline_10;
                            break;
                    }
                }
            } else {
                if (deviceState == 1) {
                    drawable = R.drawable.car_online;
                } else if (deviceState == 2) {
                    drawable = R.drawable.car_sleep;
                } else {
                    drawable = R.drawable.car_offline;
                }
            }
        }
        return drawable;
    }

    @Override
    protected void onDestroy() {
        followLat.clear();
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
