/*
 * Shows a device's recorded track on an AMap map for one day, a time window or a range of days,
 * and replays it with a moving marker. Loading runs as a chain. initData asks the server which
 * dates hold data (request code 48), and processTrackState picks the latest of them and builds a
 * start and end time. requestHistoryTrack then fetches the points (code 49), and renderMap draws
 * the route, parking stops, base-station and Wi-Fi points and direction arrows. playData feeds
 * both the drawn line and playback, where SmoothMarker walks it and its move listener drives the
 * progress bar, camera and address panel. Addresses come from AMap reverse geocoding or a Baidu
 * web geocoder, and the shared mQuestType decides whether a reply fills a tapped marker's info
 * window or the playback panel.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.BaiduMapAddressBean;
import obnelin.neu.zoobiionline.mvp.bean.CutIconSelectBean;
import obnelin.neu.zoobiionline.mvp.bean.RoutePoint;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.TrackMapPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.TrackMapPresenter;
import obnelin.neu.zoobiionline.mvp.view.ITrackMapView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.BitmapHelper;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.GpsUtils;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Play;
import obnelin.neu.zoobiionline.utils.SmoothMarker;
import obnelin.neu.zoobiionline.utils.TrackEntity;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.haibin.Calendar;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.DateSelectPopupWindow;
import obnelin.neu.zoobiionline.weiget.TimeSelectDialog;

/**
 * The activity is its own info-window adapter and its own map-click, marker-click and camera
 * listener. initMap registers these hooks only when the map object exists, so none of them fire
 * before initData has run.
 */
public class TrackAmapActivity extends BaseRxActivity<TrackMapPresenter> implements ITrackMapView,
        AMap.InfoWindowAdapter, AMap.OnMapClickListener,AMap.OnMarkerClickListener,AMap.OnCameraChangeListener{

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.iv_show_jizhan)
    ImageView ivShowJizhan;
    @BindView(R.id.seekbar_speed)
    SeekBar seekbarSpeed;
    @BindView(R.id.seekbar_process)
    SeekBar seekbarProcess;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rl_function)
    RelativeLayout rlFunction;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;

    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.ll_start_end_time)
    LinearLayout llStartEndTime;
    @BindView(R.id.ll_show_jizhan)
    LinearLayout llShowJizhan;
    @BindView(R.id.tv_before_day)
    TextView tvBeforeDay;
    @BindView(R.id.tv_after_day)
    TextView tvAfterDay;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    private DateSelectPopupWindow dateSelectPopupWindow;
    private TimeSelectDialog timeSelectDialog;
    private String mImei;
    /**
     * Whether base-station markers are shown. The switch row toggles it, updateSwitch applies it
     * to existing markers, and renderMap uses it as the initial visibility of new ones.
     */
    private boolean isShowBase = false;
    private List<RoutePoint> jzRouteList;//存储每条轨迹点集合
    /**
     * Parking, start, end and arrow markers from the last render. allMarkerVisual makes each of
     * them visible during playback.
     */
    private List<Marker> markerList;
    /**
     * Holds only base-station markers, so updateSwitch can change their visibility without
     * redrawing the track.
     */
    private List<Marker> jzmarkerList;
    /**
     * Points that are joined by the route line and replayed. renderMap rebuilds it from the
     * filtered route and resetData clears it. playTrack needs at least three entries and seeking
     * needs more than three.
     */
    private List<RoutePoint> playData;
    /**
     * Every date the server reports as having data, filled in processTrackState and handed to the
     * date picker so those days can be marked.
     */
    private ArrayList<Calendar> trackDateList;
    private ArrayList<Calendar> selectTrackDateList;
    /**
     * Text of the info window being shown. It is a field so that the asynchronous address replies
     * can append to it and refresh the same window.
     */
    private StringBuilder stringBuilder;
    /**
     * True for a single selected day and false once the picker returns two or more days.
     */
    private boolean isSignalMode = true;
    /**
     * A single holder whose inflated view is reused for every marker's info window.
     */
    private MapInfoWindow mapInfoWindow = new MapInfoWindow();
    /**
     * Last known camera zoom, updated when the camera settles. It sizes marker icons in renderMap
     * and is the zoom used for camera moves during playback.
     */
    private float zoom = 15;

    private java.util.Calendar currentSelectDay;//当前显示的日期
    private Calendar currentDay;
    /**
     * When false, the next playback step calls allMarkerVisual to make every marker in markerList
     * visible again.
     */
    private boolean isMakeAllVisual = true;
    /**
     * True while playback is paused, either by the user or after seeking. playTrack reads it to
     * choose between pausing and resuming.
     */
    private boolean isPauseNow = false;
    boolean isColor = true;
    /**
     * Index in playData of the last parking stop, or 0 before the first stop. The distance sum for
     * the next stop starts from here.
     */
    private int lastPosition;
    /**
     * Route point where the previous leg began, used to time the leg that ends at the next parking
     * stop.
     */
    private RoutePoint lastRoutePoint;
    /**
     * Speed bar value, clamped to at least 1. Both places that set a duration turn it into (55 -
     * playSpeed) * 10 + 10.
     */
    private int playSpeed = 1;
    /**
     * Index in playData where the current playback began. The move listener adds it to the
     * marker's own index, so progress is measured against the whole track.
     */
    private int processPosition = 0;
    /**
     * Query window sent with request 49, each value held as "date time" text. The time dialog
     * replaces only the part after the space.
     */
    private String trackStartTime;
    private String trackEndTime;
    /**
     * playData index chosen by releasing the progress bar.
     */
    private int playIndex = 0;
    private Marker jzMarker;
    private Marker qiMarket;
    private Marker zongMarket;
    private Gson gson;
    private List<CutIconSelectBean> iconBeans;
    private AllRequest allRequest;
    private AllRequest allTrackRequest;
    private SmoothMarker smoothMoveMarker;
    private String plate;
    private GeocodeSearch geocoderSearch;
    private Subscription addressSubscription;
    private RegeocodeQuery query;
    private Marker currentMarker;
    /**
     * Set to false while a playback address lookup is in flight, so each step starts a new lookup
     * only after the previous one has answered. Every reply path and fallback sets it back to
     * true.
     */
    private boolean isGetSuccess = true;
    /**
     * Coordinates of the point being geocoded, kept so the failure paths can show the raw values
     * or send them to the Baidu lookup.
     */
    private String selectLatForPoint;
    private String selectLonForPoint;
    private AMap gaoDeMap;
    private BitmapHelper bitmapHelper;
    private Marker parking;
    private LatLng targetLatLng;
    private String putAddress = "";
    private int mQuestType = 1;//1表示标注反地址查询类型，2表示播放中实时反地址查询类型
    /**
     * Car image for the moving marker and the icon id passed to SmoothMarker. drawableId() sets
     * both from the saved icon preferences.
     */
    private int drawableId = R.drawable.car_online;
    private String iconId = "0";

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_track_amap;
    }

    @Override
    protected TrackMapPresenter createPresenter() {
        return new TrackMapPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // Collections are created first because the callbacks and helpers started below write into
        // them.
        iconBeans = new ArrayList<>();
        gson = new Gson();
        // Stores false under the "activity_status" preference key.
        SPUtils.getInstance().put("activity_status", false);
        trackDateList = new ArrayList<>();
        selectTrackDateList = new ArrayList<>();
        markerList = new ArrayList<>();
        jzmarkerList = new ArrayList<>();
        playData = new ArrayList<>();
        mImei = AccountUtils.getDeviceImei();
        plate = AccountUtils.getDeviceNumber();
        rlAddress.setVisibility(View.GONE);
        // The default window is the whole current day. getStartHour and the other helpers parse
        // these labels back, so they must keep the "HH:mm" form.
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");
        trackStartTime = DateUtils.getTodayDateTime_3() + " 00:00:00";
        trackEndTime = DateUtils.getTodayDateTime_3() + " 23:59:59";

        // The order of the calls below matters. Icon data must be loaded before any SmoothMarker
        // is built, and the info-window view before a marker can be tapped. The track-state
        // request comes last because its reply starts the load chain that relies on the rest.
        gaoDeMap = mapView.getMap();
        bitmapHelper = new BitmapHelper(this);
        currentSelectDay = java.util.Calendar.getInstance();
        addIconData();
        initMap();
        loadMapInfoWindow();
        onSeekbarProcess();
        updateSwitch();
        requestTrackState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the MapView receives its own onCreate call with the saved state.
        ButterKnife.bind(this);
        mapView.onCreate(savedInstanceState);//此方法必须重写   onCreate
    }

    /**
     * Reloads the saved icon choices from the "icon_type" JSON preference. A parse error is only
     * logged and leaves the list empty, and drawableId() then falls back to the default car icon.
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
        // Resolves both drawableId and iconId, which generateSmoothMarker and the speed bar later
        // pass to SmoothMarker.
        drawableId = drawableId();
    }

    //地图初始化(添加地图覆盖物等)
    private void initMap() {
        if (gaoDeMap != null) {
            gaoDeMap.getUiSettings().setScaleControlsEnabled(true); //比例尺是否显示
            gaoDeMap.getUiSettings().setRotateGesturesEnabled(false);//是否可用旋转地图
            //高德地图缩放按钮
            gaoDeMap.getUiSettings().setZoomControlsEnabled(false);
            gaoDeMap.getUiSettings().setMyLocationButtonEnabled(false);//是否显示定位按钮
            gaoDeMap.setInfoWindowAdapter(this);
            gaoDeMap.setOnMarkerClickListener(this);
            gaoDeMap.setOnMapClickListener(this);
            gaoDeMap.setOnCameraChangeListener(this);
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(listener);
    }

    private void onSeekbarProcess() {
        seekbarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the position at release counts. Clamping to 1 caps the duration: speed 1
                // gives (55 - 1) * 10 + 10 = 550, and speed 50 gives 60.
                playSpeed = seekBar.getProgress();
                if (playSpeed < 1) playSpeed = 1;
                // A marker is created if none exists yet, so the duration can be stored before
                // playback starts. generateSmoothMarker later replaces it and reapplies the
                // duration from playSpeed.
                if (smoothMoveMarker == null) {
                    smoothMoveMarker = new SmoothMarker(gaoDeMap, iconId);
                }
                int duration = (55 - playSpeed) * 10 + 10;
                Log.e("Error", String.format("onStopTrackingTouch Index: %d:%d:%d;", smoothMoveMarker.getIndex(), playSpeed, duration));
                smoothMoveMarker.setTotalDuration(duration);
            }
        });

        seekbarProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking needs more than three points. With 200 points and the bar at 37, the
                // index is 200 * 37 / 100 = 74. At 100 the result, 200, is clamped to 199.
                if (playData != null && playData.size() > 3) {
                    playIndex = playData.size() * seekBar.getProgress() / 100;
                    if (playIndex >= playData.size()) {
                        playIndex = playData.size() - 1;
                    }
                    // A fresh marker starts at the chosen index and is paused at once. isPauseNow
                    // is set and the play icon is shown, so the next tap on play resumes from
                    // there.
                    generateSmoothMarker(playData, playIndex);
                    isPauseNow = true;
                    smoothMoveMarker.pauseMove();
                    ivPlay.setImageResource(R.drawable.bofang_3);
                }
            }
        });
    }

    /**
     * Applies isShowBase to the switch icon and to each base-station marker. processHistoryTrack
     * calls it after every render so new markers and the icon agree.
     */
    private void updateSwitch() {
        ivShowJizhan.setImageResource(isShowBase ? R.drawable.switch_on_ex : R.drawable.switch_off_ex);
        if (jzmarkerList != null) {
            for (int i = 0; i < jzmarkerList.size(); i++) {
                jzmarkerList.get(i).setVisible(isShowBase);
            }
        }
    }

    /**
     * Inflates the shared info-window layout once. getInfoWindow and the address callbacks only
     * write into its two text views.
     */
    private void loadMapInfoWindow() {
        mapInfoWindow.viewInfoWindows = getLayoutInflater().inflate(R.layout.layout_infowindow, null);
        mapInfoWindow.snippet = mapInfoWindow.viewInfoWindows.findViewById(R.id.marker_snippet);
        mapInfoWindow.type = mapInfoWindow.viewInfoWindows.findViewById(R.id.marker_type);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Remembered so that a tap on empty map can hide this window.
        currentMarker = marker;
        String titleString = marker.getTitle();
        if (TextUtils.isEmpty(titleString)) {
            titleString = "no title";
        }
        String snippetString = marker.getSnippet();
        if (TextUtils.isEmpty(snippetString)) {
            snippetString = "no snippet";
        }
        // Parking titles are built as index + "Parking" + type title. "12Parking" followed by
        // title T splits into "12" and T, and only T is shown.
        if (titleString.contains("Parking")) {
            String[]location_id = null;
            location_id = titleString.split("Parking");
            mapInfoWindow.type.setText(location_id[1]);
        } else {
            mapInfoWindow.type.setText(titleString);
        }
        // A new builder is made on every call. Async address replies append to whichever window
        // text was built last.
        stringBuilder = new StringBuilder(snippetString);

        // Only snippets that contain the address label get the parking block and an address
        // lookup; others are shown unchanged.
        if (snippetString.contains(getString(R.string.txt_address))) {
            int index = snippetString.indexOf(getString(R.string.txt_address));
            // The text three characters past the label's start is taken as the coordinate pair.
            // The builder is then cut at the label, so the raw coordinate line is replaced by the
            // looked-up address later.
            String originalAddress = snippetString.substring(index + 3);
            stringBuilder.delete(index, stringBuilder.length());
            String address;
            // Anything after an "@" is dropped, so "lon,lat@x" keeps "lon,lat".
            if (originalAddress.contains("@")) {
                String[] addr = originalAddress.split("@");
                address = addr[0];
            } else {
                address = originalAddress;
            }
            String parking = "";
            // Only parking markers carry an object. It holds five comma-separated fields from
            // renderMap: field 0 is a long duration passed to Utils.parkingTime, then start time,
            // end time, mileage and speed. Empty fields add no line.
            if (marker.getObject() != null) {
                String[] parkingInfo = marker.getObject().toString().split(",");
                // A first field that is not a number throws here. getInfoWindow has no catch of
                // its own.
                long pt = Long.parseLong(parkingInfo[0]);
                String parkingTime = Utils.parkingTime(pt);
                if (!TextUtils.isEmpty(parkingInfo[1])) {
                    parking += getString(R.string.txt_start_parking) + parkingInfo[1] + "\n";
                }
                if (!TextUtils.isEmpty(parkingInfo[2])) {
                    parking += getString(R.string.txt_end_parking) + parkingInfo[2] + "\n";
                }
                if (!TextUtils.isEmpty(parkingTime)) {
                    parking += getString(R.string.txt_static_time) + ":" + parkingTime + "\n";
                }
                if (!TextUtils.isEmpty(parkingInfo[3])) {
                    parking += getString(R.string.txt_section_mileage) + parkingInfo[3] + "\n";
                }
                if (!TextUtils.isEmpty(parkingInfo[4])) {
                    parking += getString(R.string.txt_speed_ex) + parkingInfo[4] + "\n";
                }
                if (!TextUtils.isEmpty(parking)) {
                    // Inserting at the builder's length appends the parking lines after the text
                    // that came before the address label.
                    stringBuilder.insert(stringBuilder.length(), parking);
                }
            }
            // mQuestType 1 sends the coming reply into this info window instead of the playback
            // panel.
            mQuestType = 1;
            // The snippets write longitude first, so index 1 is latitude and index 0 is longitude.
            String[] location = address.split(",");
            selectLatForPoint = location[1];
            selectLonForPoint = location[0];
            // If GpsUtils.isChinaTaiWan is true for the point, the Baidu web geocoder is queried
            // with "lat,lon". Otherwise AMap reverse geocoding searches a 500 m radius, and if
            // that fails it falls back to the Baidu path.
            if (GpsUtils.isChinaTaiWan(Double.parseDouble(selectLatForPoint), Double.parseDouble(selectLonForPoint))) {
                getAddressForLocation(selectLatForPoint + "," + selectLonForPoint);
            } else {
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
                query = new RegeocodeQuery(latLonPoint, 500.0f, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                geocoderSearch.getFromLocationAsyn(query);
            }
        }
        // The window first shows the text without the looked-up address. The reply later refreshes
        // the same text view.
        mapInfoWindow.snippet.setText(stringBuilder.toString());
        return mapInfoWindow.viewInfoWindows;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        try {
            zoom = cameraPosition.zoom;
            targetLatLng = cameraPosition.target;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击非marker地图位置时
    @Override
    public void onMapClick(LatLng latLng) {
        // Hides only the window of the most recently built marker.
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
    }

    //impl mark click
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true on every path consumes the tap and replaces AMap's default handling. Taps
        // on the moving playback marker do nothing, and any other marker opens its info window.
        try {
            if (smoothMoveMarker != null && smoothMoveMarker.getMarker().equals(marker)) {
                return true;
            } else {
                marker.showInfoWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 请求设备轨迹状态
     */
    private void requestTrackState() {
        // The offline check comes first. The previous state request is cancelled before a new one
        // is registered under code 48, which fbAllListener routes to processTrackState.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        allRequest = new AllRequest();
        allRequest.setAllListener(48, fbAllListener);
        allRequest.requestWithPackage2(AllRequestData.requestTerminalTrackState(mImei));
    }

    /**
     * 查询快速定位的轨迹
     */
    private void requestHistoryTrack() {

        // Playback, map overlays and labels are cleared before the network check, so the old track
        // disappears even when no request can be sent.
        cancelSmoothMarker();
        resetData();
        onResetAddressData();
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        // The previous history request is cancelled and replaced. Its reply arrives under code 49
        // and covers the window in trackStartTime and trackEndTime.
        if (allTrackRequest != null) {
            allTrackRequest.cancelRequest();
        }
        allTrackRequest = new AllRequest();
        allTrackRequest.setAllListener(49, fbAllListener);
        allTrackRequest.requestWithPackage2(AllRequestData.getTrackQuery(mImei, trackStartTime, trackEndTime));
    }

    /**
     * Routes replies by code. For 48 the progress dialog is closed before the dates are parsed.
     * For 49, closing is left to processHistoryTrack and renderMap, so the dialog stays up while
     * drawing. Errors for either code close it and show the message, and other codes are ignored.
     */
    private FBAllListener fbAllListener = new FBAllListener() {
        @Override
        public void onSuccessResponse(int state, byte[] data) {
            switch (state) {
                case 48:
                    dismissProgressDialog();
                    processTrackState(data);
                    break;

                case 49:
                    processHistoryTrack(data);
                    break;

                default:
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
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()

        mapView.onDestroy();
        // Queued handler messages, the playback marker, both network requests and the address
        // subscription are all dropped or cancelled with the map.
        handler.removeCallbacksAndMessages(null);
        if (smoothMoveMarker != null) {
            smoothMoveMarker.destroy();
        }
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        if (allTrackRequest != null) {
            allTrackRequest.cancelRequest();
        }
        if (addressSubscription != null) {
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.tv_before_day, R.id.tv_after_day, R.id.ll_show_jizhan, R.id.iv_play, R.id.tv_data,
            R.id.ll_data, R.id.ll_start_end_time})
    public void onViewClicked(View view) {
        // Most actions first pass Utils.isButtonQuickClick with the current time, which gates
        // rapid repeated taps. The base-station switch toggles without that check, and tv_data
        // does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                //快速点击校验
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    playTrack();
                }
                break;
            case R.id.tv_data:
                break;
            case R.id.ll_data:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onSelectData();
                }
                break;
            case R.id.ll_start_end_time:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onSelectStartAndEndTime();
                }
                break;
            case R.id.ll_show_jizhan:
                isShowBase = !isShowBase;
                updateSwitch();
                break;
            case R.id.tv_after_day:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onAfterDayTrack();
                }
                break;
            case R.id.tv_before_day:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onBeforeDayTrack();
                }
                break;
        }
    }

    private void onSelectStartAndEndTime() {
        // isCompare is true only when the selected day has today's year, month and date. It is
        // passed to the dialog along with the current label times.
        boolean isCompare;
        java.util.Calendar calendarCompare = java.util.Calendar.getInstance();
        if (currentSelectDay.get(java.util.Calendar.YEAR) == calendarCompare.get(java.util.Calendar.YEAR) &&
                currentSelectDay.get(java.util.Calendar.MONTH) == calendarCompare.get(java.util.Calendar.MONTH) &&
                currentSelectDay.get(java.util.Calendar.DATE) == calendarCompare.get(java.util.Calendar.DATE)) {
            isCompare = true;
        } else {
            isCompare = false;
        }
        timeSelectDialog = new TimeSelectDialog(this, R.style.MsgDialogStyle, tvStartTime.getText().toString(),
                tvEndTime.getText().toString(), isCompare);
        timeSelectDialog.setDialogCallback(new TimeSelectDialog.DialogCallback() {
            @Override
            public void EventOK(String startTime, String endTime) {
                // Only the time after the space is replaced, so the date stays, or the first and
                // last dates of a range stay. Both times get ":00", so a chosen end of 18:30
                // becomes "<date> 18:30:00".
                timeSelectDialog.dismiss();
                tvStartTime.setText(startTime);
                tvEndTime.setText(endTime);
                String[] start = trackStartTime.split(" ");
                trackStartTime = start[0] + " " + startTime + ":00";
                String[] end = trackEndTime.split(" ");
                trackEndTime = end[0] + " " + endTime + ":00";
                requestHistoryTrack();
            }

            @Override
            public void EventCancel() {
                timeSelectDialog.dismiss();
            }
        });
        timeSelectDialog.show();
    }

    /**
     * The four helpers parse the "HH:mm" labels: "08:30" gives hour 8 and minute 30. A label
     * without a colon throws an index exception.
     */
    private int getEndHour() {
        String[]endArr = tvEndTime.getText().toString().trim().split(":");
        return Integer.parseInt(endArr[0]);
    }

    private int getEndMinute() {
        String[]endArr = tvEndTime.getText().toString().trim().split(":");
        return Integer.parseInt(endArr[1]);
    }

    private int getStartHour() {
        String[] startArr = tvStartTime.getText().toString().trim().split(":");
        return Integer.parseInt(startArr[0]);
    }

    private int getStartMinute() {
        String[] startArr = tvStartTime.getText().toString().trim().split(":");
        return Integer.parseInt(startArr[1]);
    }

    @SuppressLint("SetTextI18n")
    private void onBeforeDayTrack() {
        if (currentSelectDay == null) {
            currentSelectDay = java.util.Calendar.getInstance();
        }
        // Calendar.add rolls across month and year ends, so the first day of a month steps back to
        // the last day of the previous one.
        currentSelectDay.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONTH counts from zero, hence the +1 for display.
        tvData.setText(currentSelectDay.get(java.util.Calendar.YEAR) + "-"
                + (currentSelectDay.get(java.util.Calendar.MONTH) + 1) + "-" + currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH));
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");
        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
        startCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH)
                , currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH), getStartHour(), getStartMinute(), 0);
        currentSelectDay = startCalendar;
        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
        endCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH)
                , currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH), getEndHour(), getEndMinute(), 59);
        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
        requestHistoryTrack();
    }

    @SuppressLint("SetTextI18n")
    private void onAfterDayTrack() {
        if (currentSelectDay == null) {
            currentSelectDay = java.util.Calendar.getInstance();
        }
        currentSelectDay.add(java.util.Calendar.DAY_OF_MONTH, 1);
        java.util.Calendar tmpDate = java.util.Calendar.getInstance();
        if (currentSelectDay.compareTo(tmpDate) > 0) {
            currentSelectDay.add(java.util.Calendar.DAY_OF_MONTH, -1);
            ToastUtils.showShort(getString(R.string.txt_max_date));
            return;
        }
        tvData.setText(currentSelectDay.get(java.util.Calendar.YEAR) + "-"
                + (currentSelectDay.get(java.util.Calendar.MONTH) + 1) + "-" + currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH));
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");
        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
        startCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH)
                , currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH), getStartHour(), getStartMinute(), 0);
        currentSelectDay = startCalendar;
        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
        endCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH)
                , currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH), getEndHour(), getEndMinute(), 59);
        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
        requestHistoryTrack();
    }

    /**
     * Opens the picker on the selected day with trackDateList marked. The picker's Calendar uses
     * 1-based months, hence the +1 from java.util.Calendar.
     */
    private void onSelectData() {
        if (currentDay == null) {
            currentDay = new Calendar();
        }
        if (currentSelectDay==null){
            currentSelectDay=java.util.Calendar.getInstance();
        }
        currentDay.setYear(currentSelectDay.get(java.util.Calendar.YEAR));
        currentDay.setMonth(currentSelectDay.get(java.util.Calendar.MONTH)+1);
        currentDay.setDay(currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH));
        dateSelectPopupWindow = new DateSelectPopupWindow(this, trackDateList, currentDay);
        dateSelectPopupWindow.setCallbackAction(new DateSelectPopupWindow.CallbackAction() {
            @SuppressLint("SetTextI18n")
            @Override
            public void OnSelectDate(List<Calendar> calendarList) {
                // If any chosen date is after today, the selection is refused with a toast and the
                // popup stays open.
                boolean isRet = false;
                java.util.Calendar compareCalendar = java.util.Calendar.getInstance();
                Calendar currentDate = new Calendar();
                currentDate.setDay(compareCalendar.get(java.util.Calendar.DAY_OF_MONTH));
                currentDate.setMonth(compareCalendar.get(java.util.Calendar.MONTH) + 1);
                currentDate.setYear(compareCalendar.get(java.util.Calendar.YEAR));
                for (int i = 0; i < calendarList.size(); i++) {
                    if (calendarList.get(i).compareTo(currentDate) > 0) {
                        isRet = true;
                        break;
                    }
                }
                if (isRet) {
                    ToastUtils.showShort(getString(R.string.txt_max_date));
                } else {
                    dateSelectPopupWindow.dismiss();
                    selectTrackDateList.clear();
                    selectTrackDateList.addAll(calendarList);
                    // An empty selection only closes the popup and sets single-day mode, with no
                    // request. One date loads that day with the label times. More dates run from
                    // the first entry's date and start time to the last entry's date and end time,
                    // in list order. Each getMonth() - 1 converts back to zero-based months.
                    if (selectTrackDateList.size() == 0) {
                        isSignalMode = true;
                    } else if (selectTrackDateList.size() == 1) {
                        isSignalMode = true;
                        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                        startCalendar.set(selectTrackDateList.get(0).getYear(), selectTrackDateList.get(0).getMonth() - 1, selectTrackDateList.get(0).getDay(),
                                getStartHour(),getStartMinute(), 0);
                        currentSelectDay = startCalendar;
                        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                        endCalendar.set(selectTrackDateList.get(0).getYear(), selectTrackDateList.get(0).getMonth() - 1, selectTrackDateList.get(0).getDay(),
                                getEndHour(), getEndMinute(), 59);
                        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
                        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
                        tvData.setText(selectTrackDateList.get(0).getYear() + "-" + selectTrackDateList.get(0).getMonth() + "-" + selectTrackDateList.get(0).getDay());
                        requestHistoryTrack();
                    } else {
                        isSignalMode = false;
                        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                        startCalendar.set(selectTrackDateList.get(0).getYear(), selectTrackDateList.get(0).getMonth() - 1, selectTrackDateList.get(0).getDay(),
                                getStartHour(), getStartMinute(), 0);
                        currentSelectDay = startCalendar;
                        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                        endCalendar.set(selectTrackDateList.get(selectTrackDateList.size() - 1).getYear(),
                                selectTrackDateList.get(selectTrackDateList.size() - 1).getMonth() - 1,
                                selectTrackDateList.get(selectTrackDateList.size() - 1).getDay(),
                                getEndHour(), getEndMinute(), 59);
                        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
                        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
                        String rangeStart = selectTrackDateList.get(0).getYear() + "-" + selectTrackDateList.get(0).getMonth() + "-" + selectTrackDateList.get(0).getDay();
                        String rangeEnd = selectTrackDateList.get(selectTrackDateList.size() - 1).getYear() + "-" + selectTrackDateList.get(selectTrackDateList.size() - 1).getMonth()
                                + "-" + selectTrackDateList.get(selectTrackDateList.size() - 1).getDay();
                        // A range is shown on two lines, first date above last.
                        tvData.setText(rangeStart + "\n" + rangeEnd);
                        requestHistoryTrack();
                    }
                    // Reset to 1 after every accepted selection, including an empty one.
                    seekbarProcess.setProgress(1);
                }
            }
        });
        dateSelectPopupWindow.showAsDropDown(rlFunction, 0, 0);
    }

    /**
     * Builds a picker date with a 1-based month. processTrackState uses it for every date with
     * data, so all of them carry this scheme colour.
     */
    private Calendar getCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(getResources().getColor(R.color.color_00A7FF));
        return calendar;
    }

    /**
     * gaoDeMap.clear() removes every overlay, so the start, end and current marker references are
     * nulled along with them. Queued handler messages from the previous playback are dropped, and
     * the progress position returns to 0.
     */
    private void resetData() {
        qiMarket = null;
        zongMarket = null;
        currentMarker = null;
        playData.clear();
        gaoDeMap.clear();
        processPosition = 0;
        ivPlay.setImageResource(R.drawable.bofang_3);
        rlAddress.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
    }

    private void onResetAddressData() {
        tvTime.setText("");
        tvSpeed.setText("");
        tvAddress.setText("");
    }

    /**
     * Parses which days hold data. Each info entry gives a year offset from 2000, a month and a
     * list of days, and each combination becomes a picker date. The latest date is found by
     * comparing year, then month, then day. Within one year, month 3 day 9 loses to month 4 day 1
     * because the month decides first.
     */
    @SuppressLint("SetTextI18n")
    private void processTrackState(byte[] data) {
        ProtoTwo.QueryIsTrackResponse responseQueryIsTrack;
        try {
            responseQueryIsTrack = ProtoTwo.QueryIsTrackResponse.parseFrom(data);
            LogUtil.e("processTrackState= " + responseQueryIsTrack.toString());
            if (responseQueryIsTrack.getCode().getNumber() == 0) {
                int year = 0, month = 0, day = 0;
                if (responseQueryIsTrack.getInfoCount() > 0) {
                    if (trackDateList != null) {
                        trackDateList.clear();
                    }
                    for (int i = 0; i < responseQueryIsTrack.getInfoCount(); i++) {
                        for (int j = 0; j < responseQueryIsTrack.getInfoList().get(i).getDayCount(); j++) {
                            int tmpYear = responseQueryIsTrack.getInfoList().get(i).getYear() + 2000;
                            int tmpMonth = responseQueryIsTrack.getInfoList().get(i).getMonth();
                            int tmpDay = (int) responseQueryIsTrack.getInfoList().get(i).getDay(j);
                            trackDateList.add(getCalendar(tmpYear, tmpMonth, tmpDay));
                            if (tmpYear > year) {
                                year = tmpYear;
                                month = tmpMonth;
                                day = tmpDay;
                            } else if (tmpYear == year) {
                                if (tmpMonth > month) {
                                    month = tmpMonth;
                                    day = tmpDay;
                                } else if (tmpMonth == month) {
                                    if (tmpDay > day) {
                                        day = tmpDay;
                                    }
                                }
                            }
                        }
                    }
                    // currentDay is set only when year, month and day are all non-zero.
                    if (year != 0 && month != 0 && day != 0) {
                        currentDay = getCalendar(year, month, day);
                    }
                }
                // With no dates, today is shown with a toast. If the latest date is today it is
                // loaded directly. Otherwise today is shown and an alert offers to jump to the
                // latest date; confirming loads that date, and cancelling keeps today without a
                // request.
                if (currentDay == null) {
                    tvData.setText(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-"
                            + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "-" + java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
                    currentSelectDay = java.util.Calendar.getInstance();
                    ToastUtils.showShort(getString(R.string.txt_no_trace_data));
                } else {
                    java.util.Calendar tmpDate = java.util.Calendar.getInstance();
                    if (year == tmpDate.get(java.util.Calendar.YEAR)
                            && month == (tmpDate.get(java.util.Calendar.MONTH) + 1) && day == tmpDate.get(java.util.Calendar.DAY_OF_MONTH)) {
                        tvData.setText(year + "-" + month + "-" + day);
                        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                        startCalendar.set(currentDay.getYear(), currentDay.getMonth() - 1, currentDay.getDay(),
                                getStartHour(), getStartMinute(), 0);
                        currentSelectDay = startCalendar;
                        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                        endCalendar.set(currentDay.getYear(), currentDay.getMonth() - 1, currentDay.getDay(),
                                getEndHour(), getEndMinute(), 59);
                        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
                        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
                        requestHistoryTrack();
                    } else {
                        tvData.setText(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-"
                                + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "-" + java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
                        AlertBean bean = new AlertBean();
                        bean.setTitle(getString(R.string.txt_tip));
                        bean.setAlert(getString(R.string.txt_no_trace_data_ex));
                        bean.setType(0);
                        AlertAppDialog alertDialog = new AlertAppDialog();
                        alertDialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
                            @Override
                            public void onConfirm() {
                                try {
                                    tvData.setText(currentDay.getYear() + "-" + currentDay.getMonth() + "-" + currentDay.getDay());
                                    java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                                    startCalendar.set(currentDay.getYear(), currentDay.getMonth() - 1, currentDay.getDay(),
                                            getStartHour(), getStartMinute(), 0);
                                    currentSelectDay = startCalendar;
                                    java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                                    endCalendar.set(currentDay.getYear(), currentDay.getMonth() - 1, currentDay.getDay(),
                                            getEndHour(), getEndMinute(), 59);
                                    trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
                                    trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
                                    requestHistoryTrack();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                                try {
                                    tvData.setText(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-"
                                            + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "-" + java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
                                    currentSelectDay = java.util.Calendar.getInstance();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } else {
                // A non-zero code shows its error text. Parse exceptions are only logged, and the
                // dialog was already closed for code 48.
                ToastUtils.showShort(ErrorValue.getErrorText(responseQueryIsTrack.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jzRouteList is nulled first so an empty reply does not keep the previous list. TrackEntity
     * splits the points into the lists and bounds that renderMap reads, and updateSwitch then
     * applies the base-station setting. Any exception, including one thrown inside renderMap, is
     * logged and closes the dialog.
     */
    private void processHistoryTrack(byte[] data) {
        ProtoTwo.TrackQueryResponse trackQuery;
        try {
            trackQuery = ProtoTwo.TrackQueryResponse.parseFrom(data);
            LogUtil.e("processHistoryTrack= " + trackQuery.toString());
            if (trackQuery.getCode().getNumber() == 0) {
                jzRouteList = null;
                if (trackQuery.getDataList().size() == 0) {
                    dismissProgressDialog();
                    ToastUtils.showShort(getString(R.string.txt_no_trace_data));
                    return;
                } else {
                    ivPlay.setEnabled(true);
                    TrackEntity trackEntity = new TrackEntity();
                    trackEntity.parseNetData(trackQuery.getDataList(), trackQuery.getDstDis(), TrackAmapActivity.this);
                    renderMap(trackEntity);
                    updateSwitch();
                }
            } else {
                dismissProgressDialog();
                ToastUtils.showShort(ErrorValue.getErrorText(trackQuery.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    private void renderMap(TrackEntity entity) {

        // Every list and the bounds come from the parsed entity. The marker lists are emptied
        // here, while processHistoryTrack's request path already cleared the map through
        // resetData.
        jzRouteList = entity.getJzRoutePointList();
        List<RoutePoint> wifiRoutePointList = entity.getWifiRoutePointList();
        List<RoutePoint> routeRecordList = entity.getRoutePointList();
        List<RoutePoint> arrowPointList = entity.getArrowPointList();
        List<RoutePoint> allPointList = entity.getAllPointList();

        LatLngBounds bounds = entity.getBounds();
        markerList.clear();
        jzmarkerList.clear();

        // The camera is fitted to the track bounds with 200 px padding. The zoom is read right
        // after and used to pick icon sizes for all markers drawn below.
        gaoDeMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

        zoom = gaoDeMap.getCameraPosition().zoom;

        List<LatLng> lineList = new ArrayList<>();
        //路线轨迹
        //先画有效点
        if (routeRecordList.size() > 0) {
            ArrayList<Integer> parkingType = new ArrayList<>();
            playData.clear();
            lastRoutePoint = routeRecordList.get(0);
            lastPosition = 0;
            if (routeRecordList.size() > 2) {
                playData.add(routeRecordList.get(0));
                for (int i = 1; i < routeRecordList.size() - 1; i++) {
                    int locationType = routeRecordList.get(i).getType();//定位类型
                    if (locationType == 4 || locationType == 5 || locationType == 3) {
                        String timeSlot = lastRoutePoint.getTime();//开始停车时间
                        // position indexes the point in allPointList, and both neighbours must
                        // exist there. A missing one throws, and processHistoryTrack catches it.
                        int position = routeRecordList.get(i).getPosition();
                        String beforTime = allPointList.get(position - 1).getTime();//前一点时间
                        String lastTime = allPointList.get(position + 1).getTime();//后一点时间
                        long parkingTime = Utils.TransformationParking(lastTime, beforTime);
                        // The gap between the neighbours is compared with 600000. The division by
                        // 1000 into seconds below treats these values as milliseconds, which makes
                        // the limit ten minutes.
                        if (parkingTime >= 10 * 60 * 1000) {//判断是否为停车点  大于大于10分钟的
                            playData.add(routeRecordList.get(i));
                            // Leg time runs from the previous stop, or the start, to this point.
                            // It is divided as a long, so fractions of a second drop before the
                            // float conversion.
                            float time = Utils.TransformationParking(routeRecordList.get(i).getTime(), timeSlot) / 1000;//单位秒
                            float distance = 0;
                            // Sums segment lengths from the point after the previous stop up to
                            // this stop, which was just appended. With lastPosition 0 and four
                            // entries it adds segments 1-0, 2-1 and 3-2.
                            for (int h = lastPosition + 1; h < playData.size(); h++) {  //计算两点之间的距离（米）
                                distance += AMapUtils.calculateLineDistance((playData.get(h).getPoint()), (playData.get(h - 1).getPoint()));
                            }
                            String lastSnippetString = getParkingStringByType(routeRecordList.get(i));
                            String lastType = getTitleStringByType(locationType);
                            if (locationType == 4) {   //gps定位类型绘图
                                // Each static type gets its own icon. The title index + "Parking"
                                // + type title is what getInfoWindow splits on "Parking".
                                parking = gaoDeMap.addMarker(new MarkerOptions().zIndex(1).position(routeRecordList.get(i).point)
                                        .title(i + "Parking" + lastType).snippet(lastSnippetString)
                                        .perspective(false)
                                        .icon(bitmapHelper.getBitmapGpsZoomLevel(zoom)));
                            } else if (locationType == 3) {//静止基站定位
                                parking = gaoDeMap.addMarker(new MarkerOptions().zIndex(1).position(routeRecordList.get(i).point)
                                        .title(i + "Parking" + lastType).snippet(lastSnippetString)
                                        .perspective(false)
                                        .icon(bitmapHelper.getBitmapZoomLevel(zoom)));
                            } else {//静止wifi定位
                                parking = gaoDeMap.addMarker(new MarkerOptions().zIndex(1).position(routeRecordList.get(i).point)
                                        .title(i + "Parking" + lastType).snippet(lastSnippetString)
                                        .perspective(false)
                                        .icon(bitmapHelper.getBitmapWifiZoomLevel(zoom)));
                            }
                            // Example: 3000 m over 600 s gives "3.00 km", and 3000 / 600 = 5 m/s
                            // times 3600 / 1000 gives "18.00 km/h". Locale.CHINA keeps "." as the
                            // decimal mark, so commas in the joined string only separate fields.
                            String slotMileage = String.format(Locale.CHINA, "%.2f km", distance / 1000f);//km
                            String avgSpeed = String.format(Locale.CHINA, "%.2f km/h", ((distance / time) * 3600f) / 1000f);//km/h
                            // getInfoWindow reads these five fields back as duration, start time,
                            // end time, mileage and average speed.
                            String slotTime = parkingTime + "," + beforTime + "," + lastTime + "," + slotMileage + "," + avgSpeed;
                            parking.setObject(slotTime);
                            markerList.add(parking);
                            // This stop becomes the starting point for timing and measuring the
                            // next leg.
                            lastRoutePoint = routeRecordList.get(i);
                            lastPosition = playData.size() - 1;
                        } else {
                            // Short static GPS points stay on the route. Short static base-station
                            // and Wi-Fi points are left out of playData.
                            if (locationType == 4) {
                                playData.add(routeRecordList.get(i));
                            }
                        }
                    } else {
                        playData.add(routeRecordList.get(i));
                    }
                }
                playData.add(routeRecordList.get(routeRecordList.size() - 1));
            } else {
                // With one or two route points, all of them are kept without any parking checks.
                playData.addAll(routeRecordList);
            }
            // The start marker needs one point and the end marker needs two. Both are raised above
            // other markers and added to markerList.
            if (playData.size() != 0) {
                int type = playData.get(0).type;
                String firstTitleString = getTitleStringByType(type);
                String firstSnippetString = getSnippetStringByType(playData.get(0));
                qiMarket = gaoDeMap.addMarker(new MarkerOptions().zIndex(1).position(playData.get(0).point)
                        .title(firstTitleString).snippet(firstSnippetString).perspective(false)
                        .icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(6, zoom, true, false)));
                qiMarket.setToTop();
                markerList.add(qiMarket);
            }

            if (playData.size() > 1) {
                int position = playData.size() - 1;
                int type = playData.get(position).type;
                String lastTitleString = getTitleStringByType(type);
                String lastSnippetString = getSnippetStringByType(playData.get(position));
                zongMarket = gaoDeMap.addMarker(new MarkerOptions().zIndex(1).position(playData.get(position).point)
                        .title(lastTitleString).snippet(lastSnippetString).perspective(false)
                        .icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(6, zoom, false, true)));
                zongMarket.setToTop();
                markerList.add(zongMarket);
            }

            //画线
            int routeColor = Color.rgb(50, 205, 50);
            if (playData != null && playData.size() > 2) {
                for (int i = 0; i < playData.size(); i++) {
                    lineList.add(playData.get(i).point);
                }
                gaoDeMap.addPolyline(new PolylineOptions().addAll(lineList).width(14).color(routeColor));

            } else if (playData.size() == 2) {
                for (int i = 0; i < playData.size(); i++) {
                    lineList.add(playData.get(i).getPoint());
                }
                gaoDeMap.addPolyline(new PolylineOptions().addAll(lineList).width(14).color(routeColor));
            }
        }

        //画基站点
        if (jzRouteList != null && jzRouteList.size() > 0) {
            for (int j = 0; j < jzRouteList.size(); j++) {
                RoutePoint routePointTmp = jzRouteList.get(j);
                int typeTmp = routePointTmp.getType();
                String titleStringTmp = getTitleStringByType(typeTmp);
                String snippetStringTmp = getBaseStationStringByType(routePointTmp);
                jzMarker = gaoDeMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(routePointTmp.point)
                        .title(titleStringTmp).snippet(snippetStringTmp)
                        .perspective(false).visible(isShowBase)
                        .icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(typeTmp, zoom, false, false)));
                jzmarkerList.add(jzMarker);
            }
        }
        //画WiFi点
        if (wifiRoutePointList.size() > 0) {
            for (int j = 0; j < wifiRoutePointList.size(); j++) {
                RoutePoint routePointTmp = wifiRoutePointList.get(j);
                int typeTmp = routePointTmp.getType();
                String titleStringTmp = getTitleStringByType(typeTmp);
                String snippetStringTmp = getBaseStationStringByType(routePointTmp);
                jzMarker = gaoDeMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(routePointTmp.point)
                        .title(titleStringTmp).snippet(snippetStringTmp)
                        .perspective(false).visible(true)
                        .icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(typeTmp, zoom, false, false)));
            }
        }
        //最后画非静止(4、5、3以外)定位点的方向箭头
        if (arrowPointList != null && arrowPointList.size() > 1) {
            for (int i = 1; i < arrowPointList.size(); i++) {
                RoutePoint routePoint = arrowPointList.get(i);
                int type = routePoint.type;
                if (type != 4 && type != 3 && type != 5) {
                    LatLng pre = arrowPointList.get(i - 1).point;
                    LatLng next = routePoint.point;
                    String titleString = getTitleStringByType(type);
                    String snippetString = getSnippetStringByType(routePoint);
                    Marker rotateMarker = gaoDeMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(next)
                            .title(titleString).snippet(snippetString)
                            .perspective(false)
                            .icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(type, zoom, false, false)));
                    float rotate = Utils.getRotate(pre, next);
                    rotateMarker.setRotateAngle(360 - rotate + gaoDeMap.getCameraPosition().bearing);
                    markerList.add(rotateMarker);
                }
            }
        }
        // Closes the dialog left open by the code 49 path once drawing ends.
        dismissProgressDialog();
    }

    /**
     * With isDefault true it always returns green. Otherwise each call flips isColor, so starting
     * from true the calls return green, red, green and so on.
     */
    public int resultColor(boolean isDefault) {
        int lineColor = Color.rgb(50, 205, 50);
        if (!isDefault) {
            if (isColor) {
                isColor = false;
                lineColor = Color.rgb(50, 205, 50);
            } else {
                isColor = true;
                lineColor = Color.rgb(255, 0, 0);
            }
        }
        return lineColor;
    }

    /**
     * 点击的图标定位点类型，返回组成的提示内容
     */
    private String getParkingStringByType(RoutePoint routePoint) {
        String snippet = getString(R.string.txt_device_name) + ":" + (TextUtils.isEmpty(plate) ? getString(R.string.txt_no_set) : plate);
        snippet += "\n" + getString(R.string.txt_time_location) + routePoint.getTime();
        snippet += "\n" + getString(R.string.txt_address) + ":" + routePoint.getLon() + "," + routePoint.getLat();
        return snippet;
    }

    /**
     * 点击的图标定位点类型，返回组成的提示内容
     */
    private String getBaseStationStringByType(RoutePoint routePoint) {
        String snippet = getString(R.string.txt_time_location) + routePoint.getTime();
        snippet += "\n" + getString(R.string.txt_address) + ":" + routePoint.getLon() + "," + routePoint.getLat();
        return snippet;
    }

    /**
     * 点击的图标定位点类型，再返回相应的title对应相应的坐标名字
     */
    private String getTitleStringByType(int type) {
        String type_title = null;
        switch (type) {
            case 0:
                type_title = getString(R.string.txt_base_station);
                break;
            case 1:
                type_title = getString(R.string.txt_location_gps);
                break;
            case 2:
                type_title = getString(R.string.txt_location_wifi);
                break;
            case 3:
                type_title = getString(R.string.txt_base_station_static);
                break;
            case 4:
                type_title = getString(R.string.txt_location_gps_static);
                break;
            case 5:
                type_title = getString(R.string.txt_location_wifi_static);
                break;
        }
        return type_title;
    }

    /**
     * 点击的图标定位点类型，返回组成的提示内容
     */
    @SuppressLint("DefaultLocale")
    private String getSnippetStringByType(RoutePoint routePoint) {
        String snippet = "";
        try {
            snippet = getString(R.string.txt_device_name) + ":" + (TextUtils.isEmpty(plate) ? getString(R.string.txt_no_set) : plate);
            snippet += "\n" + getString(R.string.txt_time_location) + routePoint.getTime();
            if (!TextUtils.isEmpty(routePoint.getSpeed())) {
                snippet += "\n" + getString(R.string.txt_speed) + ":" + String.format("%.3f", Double.parseDouble(routePoint.getSpeed())) + "km/h";
            } else {
                snippet += "\n" + getString(R.string.txt_speed) + ":0.00 km/h";
            }
            snippet += "\n" + getString(R.string.txt_address) + ":" + routePoint.getLon() + "," + routePoint.getLat();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return snippet;
    }

    /**
     * 快速定位轨迹回放
     */
    private void playTrack() {
        if (playData == null || playData.size() < 3) {
            ToastUtils.showShort(getString(R.string.txt_not_play));
            return;
        }
        if (smoothMoveMarker == null) {
            ivPlay.setImageResource(R.drawable.tingzhi_4);
            generateSmoothMarker(playData, 0);
        } else {
            if (smoothMoveMarker.getRemainDistance() == 0) {
                ivPlay.setImageResource(R.drawable.tingzhi_4);
                generateSmoothMarker(playData, 0);
            } else {
                if (smoothMoveMarker.isPauseAnimationNow()) {
                    return;
                }
                if (!isPauseNow) {
                    ivPlay.setImageResource(R.drawable.bofang_3);
                    isPauseNow = true;
                    smoothMoveMarker.pauseMove();
                } else {
                    ivPlay.setImageResource(R.drawable.tingzhi_4);
                    isPauseNow = false;
                    gaoDeMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(smoothMoveMarker.getPosition(), zoom, 0, 0)));
                    Log.e("Error", "playTrack: ");
                    smoothMoveMarker.resumeMove();
                }
            }
        }
    }

    /**
     * Any previous marker is destroyed first. AMap's calShortestDistancePoint finds the list index
     * nearest the point at index, and playback covers data from there to the end. subList gives a
     * view backed by data, not a copy. The camera starts centred on that point, the duration comes
     * from playSpeed, and the listeners are attached before the move begins. Errors are only
     * logged.
     */
    private void generateSmoothMarker(List<RoutePoint> data, int index) {
        try {
            if (data == null || data.size() == 0) {
                ToastUtils.showShort(getString(R.string.txt_no_trace_data));
                return;
            }
            if (smoothMoveMarker != null) {
                smoothMoveMarker.destroy();
                smoothMoveMarker = null;
            }
            Log.e("Error", "generateSmoothMarker: ");
            // Shows the time, speed and address panel that the move listener fills.
            rlAddress.setVisibility(View.VISIBLE);
            List<LatLng> llstList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                RoutePoint routePoint = data.get(i);
                llstList.add(routePoint.getPoint());
            }
            smoothMoveMarker = new SmoothMarker(gaoDeMap, iconId);
            smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), drawableId)));
            LatLng last = llstList.get(index);
            processPosition = index;
            Pair<Integer, LatLng> pair = com.amap.api.maps.utils.SpatialRelationUtil.calShortestDistancePoint(llstList, last);
            // The nearest slot is overwritten with the chosen point. This changes llstList only,
            // not data or the sublist taken from it.
            llstList.set(pair.first, last);
            List<RoutePoint> subList = data.subList(pair.first, llstList.size());
            smoothMoveMarker.setPoints(subList,play);
            gaoDeMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(last,zoom, 0, 0)));
            int duration = (55 - playSpeed) * 10 + 10;
            smoothMoveMarker.setTotalDuration(duration);
            smoothMoveMarker.setMoveListener(smoothListener);
            smoothMoveMarker.setFinishMoveListener(smoothFinishMoveListener);
            smoothMoveMarker.startSmoothMove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * State 0 queues the reset message, fills the progress bar and clears the pause flag.
     */
    Play play = new Play() {
        @Override
        public void complete(int state) {
            if (state == 0){
                handler.sendEmptyMessage(256);
                seekbarProcess.setProgress(100);
                isPauseNow =false;
            }
        }
    };

    //256: 播放结束复位界面，512: 刷新基站显示开关
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                rlAddress.setVisibility(View.GONE);
                ivPlay.setImageResource(R.drawable.bofang_3);
            } else if (msg.what == 512) {
                updateSwitch();
            }
        }
    };

    /**
     * Acts only when a marker exists. Because it nulls the marker and clears the pause flag, the
     * next playTrack starts again from index 0.
     */
    private void cancelSmoothMarker() {
        if (smoothMoveMarker != null) {
            rlAddress.setVisibility(View.GONE);
            smoothMoveMarker.destroy();
            smoothMoveMarker = null;
            isPauseNow = false;
            ivPlay.setImageResource(R.drawable.bofang_3);
        }
    }

    /**
     * Posts to the UI thread before queueing the reset message and clearing the pause flag.
     */
    private SmoothMarker.SmoothFinishMoveListener smoothFinishMoveListener = new SmoothMarker.SmoothFinishMoveListener() {
        @Override
        public void onFinishMove() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(256);
                    isPauseNow = false;
                }
            });
        }
    };

    private void allMarkerVisual() {
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).setVisible(true);
        }
        isMakeAllVisual = true;
    }

    /**
     * Each step updates views on the UI thread. Progress is (processPosition + index) * 100 /
     * size: starting at 74 with index 26 out of 200 gives 50. The camera follows the current point
     * at the saved zoom. An address lookup starts only when none is pending.
     */
    private SmoothMarker.SmoothMarkerMoveListener smoothListener = new SmoothMarker.SmoothMarkerMoveListener() {
        @Override
        public void move(double remainDistance, RoutePoint currentPoint, RoutePoint nextPoint) {

            runOnUiThread(new Runnable() {
                @SuppressLint({"SetTextI18n", "DefaultLocale"})
                @Override
                public void run() {
                    try {
                        if (playData == null || playData.size() < 3) {
                            return;
                        }
                        //进度条
                        if (smoothMoveMarker != null) {
                            int process = 0;
                            process = (processPosition + smoothMoveMarker.getIndex()) * 100 / playData.size();
                            seekbarProcess.setProgress(process);
                        }
                        if (!isMakeAllVisual) {
                            allMarkerVisual();
                        }
                        //将地图中心位置随移动点向前走，并将视图中心移动到点
                        gaoDeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentPoint.getPoint().latitude,
                                currentPoint.getPoint().longitude), zoom));
                        //反查当前点地址
                        if (isGetSuccess) {
                            isGetSuccess = false;
                            selectLatForPoint = currentPoint.getLat();
                            selectLonForPoint = currentPoint.getLon();
                            mQuestType = 2;
                            boolean isChina = false;
                            com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(Double.parseDouble(selectLatForPoint),Double.parseDouble(selectLonForPoint));
                            // The polygon comes from MyApplication.getBaiduListPoint and is tested
                            // with Baidu's SpatialRelationUtil. Inside it, AMap reverse geocoding
                            // runs as request type 2. Outside it, the point's stored location text
                            // is shown directly and the lookup flag is reset.
                            if (SpatialRelationUtil.isPolygonContainsPoint(MyApplication.getInstance().getBaiduListPoint(), latLng)){
                                isChina = true;
                            }
                            if (isChina) {
                                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(selectLatForPoint), Double.parseDouble(selectLonForPoint));
                                query = new RegeocodeQuery(latLonPoint, 500.0f, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                                geocoderSearch.getFromLocationAsyn(query);
                            } else {
                                isGetSuccess = true;
                                tvAddress.setText(getString(R.string.txt_address) + ":" + currentPoint.getLocation());
                            }
                        }
                        tvTime.setText( currentPoint.getTime());
                        //处理当前速度
                        if (!TextUtils.isEmpty(currentPoint.getSpeed())) {
                            if (Double.parseDouble(currentPoint.getSpeed()) != 0) {
                                tvSpeed.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(currentPoint.getSpeed())) + "km/h");
                            } else {
                                tvSpeed.setText("0.00km/h");
                            }
                        } else {
                            tvSpeed.setText("0.00km/h");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * On success, the formatted address is kept with parentheses and literal "null" removed. The
     * first road's name, direction and distance are appended, with the distance cut to whole
     * metres, so 37.8 becomes 37. Without roads, the first POI's snippet is used, or else its
     * direction and distance. Type 1 appends to the info window and type 2 fills the panel.
     */
    @SuppressLint("SetTextI18n")
    private GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
        /**
         * 逆地理编码查询回调
         */
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            String address;
            if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())) {
                address = result.getRegeocodeAddress().getFormatAddress().replace("(", "").replace(")", "").replace("null", "");
                String building = "";
                if (result.getRegeocodeAddress().getRoads() != null && result.getRegeocodeAddress().getRoads().size() > 0) {
                    RegeocodeRoad road = result.getRegeocodeAddress().getRoads().get(0);
                    int dis = (int) road.getDistance();
                    building = "，" + road.getName() + road.getDirection() + dis + getString(R.string.txt_meter);
                    address += building;
                } else if (result.getRegeocodeAddress().getPois().size() > 0) {
                    PoiItem poiItem = result.getRegeocodeAddress().getPois().get(0);
                    if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                        building += "，" + poiItem.getSnippet();
                    } else {
                        building += poiItem.getDirection() + poiItem.getDistance() + getString(R.string.txt_meter);
                    }
                    address += building;
                }
                if (mQuestType == 1) {
                    putAddress = getString(R.string.txt_address) + ":" + address;
                    if (stringBuilder != null) {
                        stringBuilder.insert(stringBuilder.length(), putAddress);
                    }
                    mapInfoWindow.snippet.setText(stringBuilder.toString());
                } else {
                    tvAddress.setText(getString(R.string.txt_address) + ":" + address);
                }
            } else {
                // On failure, type 1 retries through the Baidu geocoder and type 2 shows the raw
                // "lon,lat". The flag is reset afterwards either way.
                if (mQuestType == 1) {
                    getAddressForLocation(selectLatForPoint + "," + selectLonForPoint);
                } else {
                    isGetSuccess = true;
                    tvAddress.setText(getString(R.string.txt_address) + ":" + selectLonForPoint + "," + selectLatForPoint);
                }
            }
            isGetSuccess = true;
        }

        /**
         * 地理编码查询回调
         */
        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
            // A forward-geocode reply is handled the same way as a failed reverse lookup.
            if (mQuestType == 1) {
                getAddressForLocation(selectLatForPoint + "," + selectLonForPoint);
            } else {
                isGetSuccess = true;
                tvAddress.setText(getString(R.string.txt_address) + ":" + selectLonForPoint + "," + selectLatForPoint);
            }
        }
    };

    /**
     * 根据经纬度获取地址信息
     */
    @SuppressLint("SetTextI18n")
    private void getAddressForLocation(String location) {
        String mcode = "YOUR_SHA1_FINGERPRINT;obnelin.neu.zoobiionline";
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&radius=50&output=json&coordtype=wgs84ll&pois=1&mcode=" + mcode + "&location=" + location;
        addressSubscription = ServiceManager.getMapService().getBaiduMapAddressTwo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaiduMapAddressBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, the raw coordinates are shown in "lat,lon" order.
                        if (mQuestType == 1) {
                            putAddress = getString(R.string.txt_address) + ":" + selectLatForPoint + "," + selectLonForPoint;
                            if (stringBuilder != null) {
                                stringBuilder.insert(stringBuilder.length(), putAddress);
                            }
                            mapInfoWindow.snippet.setText(stringBuilder.toString());
                        } else {
                            tvAddress.setText(getString(R.string.txt_address) + ":" + selectLatForPoint + "," + selectLonForPoint);
                        }
                        isGetSuccess = true;
                    }

                    @Override
                    public void onNext(BaiduMapAddressBean baiduMapAddressBean) {
                        String address;
                        // Joins the address components from country down to street number and
                        // direction, adding the distance and a metre unit when present. Without
                        // components, the formatted address is used.
                        if (baiduMapAddressBean.getResult().getAddressComponent() != null) {
                            BaiduMapAddressBean.ResultBean.AddressComponentBean bean = baiduMapAddressBean.getResult().getAddressComponent();
                            address = bean.getCountry() + bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getStreet() + bean.getStreet_number() + bean.getDirection();
                            if (!TextUtils.isEmpty(bean.getDistance())) {
                                address += bean.getDistance() + getString(R.string.txt_meter);
                            }
                        } else {
                            address = baiduMapAddressBean.getResult().getFormatted_address();
                        }
                        if (mQuestType == 1) {
                            putAddress = getString(R.string.txt_address) + ":" + address;
                            if (stringBuilder != null) {
                                stringBuilder.insert(stringBuilder.length(), putAddress);
                            }
                            mapInfoWindow.snippet.setText(stringBuilder.toString());
                        } else {
                            tvAddress.setText(getString(R.string.txt_address) + ":" + address);
                        }
                        isGetSuccess = true;
                    }
                });
    }

    /**
     * Holder for the one shared info-window view and its two text views.
     */
    class MapInfoWindow {
        public View viewInfoWindows = null;
        public TextView snippet = null;
        public TextView type = null;
    }

    /**
     * When the saved list is not empty, iconId resets to "0" and then takes the id of the first
     * entry whose IMEI matches this device. Ids "0" to "10" map to the car_online images, and any
     * other id or no match keeps car_online. With an empty list, iconId keeps its current value.
     */
    private int drawableId() {
        int drawableIdTmp = R.drawable.car_online;
        if (iconBeans.size() != 0) {
            boolean isHas = false;
            iconId = "0";
            for (CutIconSelectBean bean : iconBeans) {
                if (bean.getImei().equals(mImei)) {
                    iconId = bean.getIconId();
                    isHas = true;
                    break;
                }
            }
            if (isHas) {
                switch (iconId) {
                    case "0":
                        drawableIdTmp = R.drawable.car_online;
                        break;
                    case "1":
                        drawableIdTmp = R.drawable.car_online_1;
                        break;
                    case "2":
                        drawableIdTmp = R.drawable.car_online_2;
                        break;
                    case "3":
                        drawableIdTmp = R.drawable.car_online_3;
                        break;
                    case "4":
                        drawableIdTmp = R.drawable.car_online_4;
                        break;
                    case "5":
                        drawableIdTmp = R.drawable.car_online_5;
                        break;
                    case "6":
                        drawableIdTmp = R.drawable.car_online_6;
                        break;
                    case "7":
                        drawableIdTmp = R.drawable.car_online_7;
                        break;
                    case "8":
                        drawableIdTmp = R.drawable.car_online_8;
                        break;
                    case "9":
                        drawableIdTmp = R.drawable.car_online_9;
                        break;
                    case "10":
                        drawableIdTmp = R.drawable.car_online_10;
                        break;
                }
            }
        }
        return drawableIdTmp;
    }
}
