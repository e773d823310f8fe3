/*
 * Shows one device's stored track on a Baidu map, replays it with a moving marker, and looks up
 * street addresses for points. Startup asks the server which days have track data (request 48,
 * handled by processTrackState). A chosen day or range then becomes a time window for the point
 * request (request 49, handled by processHistoryTrack and then renderMap). renderMap fills
 * playData, which the seek bars and the Timer-driven onTrackPlayNow step through with playIndex.
 * Reverse geocoding goes through the AMap GeocodeSearch listener or the Baidu web geocoder; both
 * return asynchronously, and mQuestType picks the target: 1 for the marker info window (built in
 * stringBuilder), 2 for the playback address bar.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.BaiduMapAddressBean;
import obnelin.neu.zoobiionline.mvp.bean.CutIconSelectBean;
import obnelin.neu.zoobiionline.mvp.bean.RoutePointBaidu;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.TrackMapPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.TrackMapPresenter;
import obnelin.neu.zoobiionline.mvp.view.ITrackMapView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.BitmapHelperBaidu;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.GpsUtils;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.TrackEntryBaidu;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.haibin.Calendar;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.DateSelectPopupWindow;
import obnelin.neu.zoobiionline.weiget.TimeSelectDialog;

/**
 * Acts as its own map click, marker click and map status listener; initMap registers all three on
 * the map, and the presenter factory receives this activity as both context and view.
 */
public class TrackBaiduActivity extends BaseRxActivity<TrackMapPresenter> implements ITrackMapView, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.mapView)
    MapView mapView;
    private Gson gson;
    private String mImei, plate;
    private BaiduMap mBaiduMap;
    /**
     * Last zoom the user settled on, updated in onMapStatusChangeFinish and by renderMap; sizes
     * marker icons and keeps the camera zoom during playback and seeking.
     */
    private float zoom = 15.0f;
    /**
     * mPositionPoint is the clicked marker's position, kept so the asynchronous geocode callbacks
     * can open the info window at the right spot after the click has returned.
     */
    private LatLng targetLatLng, mPositionPoint;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.seekbar_process)
    SeekBar seekbarProcess;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_before_day)
    TextView tvBeforeDay;
    @BindView(R.id.tv_after_day)
    TextView tvAfterDay;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.ll_start_end_time)
    LinearLayout llStartEndTime;
    @BindView(R.id.rl_function)
    RelativeLayout rlFunction;
    @BindView(R.id.iv_show_jizhan)
    ImageView ivShowJizhan;
    @BindView(R.id.ll_show_jizhan)
    LinearLayout llShowJizhan;
    @BindView(R.id.seekbar_speed)
    SeekBar seekbarSpeed;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    /**
     * Base-station markers only; updateSwitch shows or hides exactly these when the switch flips.
     */
    private List<Marker> jzmarkerList;
    private List<Marker> markerList;
    /**
     * Query window sent with request 49: a date part, one space, then HH:mm:ss. EventOK splits on
     * that space to swap in a new time while keeping the date.
     */
    private String trackStartTime, trackEndTime;
    private TimeSelectDialog timeSelectDialog;
    private DateSelectPopupWindow dateSelectPopupWindow = null;
    private Calendar currentDay = null;
    private java.util.Calendar currentSelectDay = null;
    /**
     * trackDateList holds every day the server reported as having data and is passed to the date
     * picker; selectTrackDateList holds the days the user last picked.
     */
    private ArrayList<Calendar> selectTrackDateList, trackDateList;
    /**
     * qiMarket is the first-point marker and zongMarket the last-point marker, both removed in
     * resetData; parking holds the most recently created parking marker while renderMap loops.
     */
    private Marker qiMarket, jzMarker, parking, zongMarket;
    private Marker currentMarker, playCurrrentMarker;
    /**
     * True when zero or one day is picked, false when the picker returns a multi-day range.
     */
    private boolean isSignalMode = true;
    private boolean isShowBase = false;
    /**
     * True while the Timer is stepping through playData, since onTrackPlayNow sets it on each
     * step; onPlayTrack uses it to pick between pausing and starting.
     */
    private boolean isPauseNow = false;
    boolean isColor = true;
    private Timer onTimerPlay = null;
    /**
     * Index into playData of the point the play marker is on; pausing keeps it, so play resumes
     * from there, while resetData and the end of playback set it back to 0.
     */
    private int playIndex = 0;
    private int playSpeed = 1;
    private RoutePointBaidu lastRoutePoint;
    /**
     * Selects where a geocode result goes: 1 for the clicked marker's info window, 2 for the
     * playback address bar. Each request writes it before starting, so a later request redirects a
     * pending one.
     */
    private int mQuestType = 1;
    /**
     * Latitude and longitude strings of the point being geocoded; the failure paths show these raw
     * when no address comes back.
     */
    private String selectLonForPoint, selectLatForPoint;
    /**
     * playLongTime is the Timer period in milliseconds; lastPosition is the playData index of the
     * last parking point, where renderMap starts summing the next segment's distance.
     */
    private int playLongTime = 1000, lastPosition;
    private GeocodeSearch geocoderSearch;
    private Subscription addressSubscription;
    private RegeocodeQuery query;
    private AllRequest allRequest, allTrackRequest;
    private BitmapHelperBaidu bitmapHelper;
    private List<RoutePointBaidu> jzRouteList, playData;
    private List<CutIconSelectBean> iconBeans;
    /**
     * Icon id chosen for this device in drawableId(); only ids "0" to "3" get their play marker
     * rotated to the heading.
     */
    private String iconId = "0";
    private MapInfoWindow mapInfoWindow = new MapInfoWindow();
    /**
     * isGetSuccess is false while a playback geocode is pending, so at most one such lookup runs
     * at a time. isShowPop is set true only briefly inside the geocode callbacks.
     */
    private boolean isGetSuccess = true, isShowPop = false;
    /**
     * Info-window text for the clicked marker; getInfoWindow builds the first part, and a geocode
     * callback appends the address before the window is shown.
     */
    private StringBuilder stringBuilder;
    /**
     * Resource of the play marker icon, picked once in addIconData from the stored icon choice for
     * this IMEI.
     */
    private int drawableId = R.drawable.car_online;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_track_baidu;
    }

    @Override
    protected TrackMapPresenter createPresenter() {
        return new TrackMapPresenterFactory(this, this).create();
    }

    /**
     * Hides the base activity's toolbar and view bar; this screen draws its own back button over
     * the map.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
    }

    /**
     * Order matters: the lists must exist before requestTrackState, whose reply fills them. The
     * geocoder listener must be set before any marker can be clicked. drawableId is chosen before
     * any play marker is created. The default window is today 00:00:00 to 23:59:59, matching the
     * "00:00" and "23:59" labels that the day-change methods later parse.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        iconBeans = new ArrayList<>();
        gson = new Gson();
        SPUtils.getInstance().put("activity_status", false);
        mBaiduMap = mapView.getMap();
        mImei = AccountUtils.getDeviceImei();
        plate = AccountUtils.getDeviceNumber();
        selectTrackDateList = new ArrayList<>();
        markerList = new ArrayList<>();
        trackDateList = new ArrayList<>();
        jzmarkerList = new ArrayList<>();
        playData = new ArrayList<>();
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");
        trackStartTime = DateUtils.getTodayDateTime_3() + " 00:00:00";
        trackEndTime = DateUtils.getTodayDateTime_3() + " 23:59:59";
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);
        bitmapHelper = new BitmapHelperBaidu(this);
        rlAddress.setVisibility(View.GONE);
        currentSelectDay = java.util.Calendar.getInstance();
        addIconData();
        initMap();
        loadMapInfoWindow();
        updateSwitch();
        onSeekbarProcess();
        requestTrackState();
    }

    /**
     * Loads the saved icon choices as a JSON list of CutIconSelectBean from preferences. If the
     * JSON fails to parse, the exception is printed and the list stays empty, so drawableId falls
     * back to the default car icon.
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
        drawableId = drawableId();
    }

    /**
     * Zoom is limited to levels 4 to 20 and rotate gestures are off, so the map's rotation
     * normally stays at its default; renderMap still adds it to the arrow rotation.
     */
    private void initMap() {
        if (mBaiduMap != null) {
            mapView.showZoomControls(false);
            mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
            mBaiduMap.setMyLocationEnabled(true);
            mBaiduMap.setMaxAndMinZoomLevel(20.0f, 4.0f);
            mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
            mBaiduMap.setOnMarkerClickListener(this);
            mBaiduMap.setOnMapClickListener(this);
            mBaiduMap.setOnMapStatusChangeListener(this);
        }
    }

    /**
     * One inflated view is reused for every info window; getInfoWindow and the geocode callbacks
     * rewrite its two TextViews before each showInfoWindow call.
     */
    private void loadMapInfoWindow() {
        mapInfoWindow.viewInfoWindows = getLayoutInflater().inflate(R.layout.layout_infowindow, null);
        mapInfoWindow.snippet = mapInfoWindow.viewInfoWindows.findViewById(R.id.marker_snippet);
        mapInfoWindow.type = mapInfoWindow.viewInfoWindows.findViewById(R.id.marker_type);
    }

    /**
     * Applies isShowBase to the switch image and to each base-station marker. When first called
     * from initData the list is empty, so only the image changes.
     */
    private void updateSwitch() {
        ivShowJizhan.setImageResource(isShowBase ? R.drawable.switch_on_ex : R.drawable.switch_off_ex);
        if (jzmarkerList != null) {
            for (int i = 0; i < jzmarkerList.size(); i++) {
                jzmarkerList.get(i).setVisible(isShowBase);
            }
        }
    }

    private void onSeekbarProcess() {
        seekbarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Speed only applies on release. It is mapped to a Timer period: progress 0 or 1 gives
            // 1000 ms, 10 gives (55-10)*10+100 = 550 ms, and 50 gives 150 ms. Playback is paused
            // because the running Timer keeps its old period; the user must press play again.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playSpeed = seekBar.getProgress();
                if (playSpeed < 1) {
                    playSpeed = 1;
                }
                if (playSpeed == 1) {
                    playLongTime = 1000;
                } else {
                    playLongTime = (55 - playSpeed) * 10 + 100;
                }
                pausePlayTrack();
            }
        });
        seekbarProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking needs at least two points. The index is size*progress/100, so 250 points at
            // 40% gives index 100, and 100% gives 250, which is clamped to 249. The play marker is
            // created here if playback has not yet created it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playData != null && playData.size() > 1) {
                    playIndex = playData.size() * seekBar.getProgress() / 100;
                    if (playIndex >= playData.size()) {
                        playIndex = playData.size() - 1;
                    }
                    if (playCurrrentMarker == null) {
                        playCurrrentMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
                                .zIndex(100)
                                .position(playData.get(playIndex).point)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(drawableId))
                        );
                    } else {
                        playCurrrentMarker.setPosition(playData.get(playIndex).point);
                    }
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(playData.get(playIndex).point).zoom((float) zoom).build()));
                }
            }
        });
    }

    /**
     * A tap on empty map closes any open info window.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mBaiduMap != null) {
            mBaiduMap.hideInfoWindow();
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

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

    /**
     * Stores where the user left the camera so playback and seeking keep the same zoom.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        try {
            zoom = mapStatus.zoom;
            targetLatLng = mapStatus.target;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception while building the window, such as a malformed snippet, is printed and
     * dropped, so a bad marker cannot crash the screen.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            getInfoWindow(marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the info window for a clicked marker. Parking titles look like index + "Parking" +
     * type, for example "12ParkingGPS", so splitting on "Parking" leaves the type text to show. If
     * the snippet holds the address label, everything from that label on is cut off and replaced
     * by a geocoded address. The window is shown later by a geocode callback at mPositionPoint;
     * the check at the end shows it right away only if isShowPop is already true.
     */
    public void getInfoWindow(Marker marker) {
        currentMarker = marker;
        String titleString = marker.getTitle();
        if (TextUtils.isEmpty(titleString)) {
            titleString = "no title";
        }
        // Every marker built in renderMap carries a bundle with a "snippet" key; for a marker
        // without extra info this line throws, and onMarkerClick's catch absorbs it.
        String snippetString = (String) marker.getExtraInfo().get("snippet");
        if (TextUtils.isEmpty(snippetString)) {
            snippetString = "no snippet";
        }
        if (titleString.contains("Parking")) {
            String[] titleParts = titleString.split("Parking");
            mapInfoWindow.type.setText(titleParts[1]);
        } else {
            mapInfoWindow.type.setText(titleString);
        }
        boolean isSign = false;
        mPositionPoint = marker.getPosition();
        stringBuilder = new StringBuilder(snippetString);
        if (snippetString.contains(getString(R.string.txt_address))) {
            int index = snippetString.indexOf(getString(R.string.txt_address));
            // Skips three characters from where the label starts, so it relies on the label and
            // its colon being three characters together; what remains is the "lon,lat" text
            // written by the snippet builders.
            String originalAddress = snippetString.substring(index + 3);
            stringBuilder.delete(index, stringBuilder.length());
            String address;
            if (originalAddress.contains("@")) {
                String[] addr = originalAddress.split("@");
                address = addr[0];
            } else {
                address = originalAddress;
            }
            String parking = "";
            if (marker.getExtraInfo() != null) {
                // The "info" string is only set on parking markers: duration in ms, start time,
                // end time, segment mileage and average speed, comma separated in that order by
                // renderMap. Indexes 0 to 4 below depend on that order.
                String tmpStr = (String) marker.getExtraInfo().get("info");
                if (tmpStr != null && !TextUtils.isEmpty(tmpStr)) {
                    String[] parkingInfo = tmpStr.split(",");
                    long pt = Long.parseLong(parkingInfo[0]);
                    String parkingTime = Utils.parkingTime(pt);
                    if (!TextUtils.isEmpty(parkingInfo[1])) {
                        parking = parking + getString(R.string.txt_start_parking) + parkingInfo[1] + "\n";
                    }
                    if (!TextUtils.isEmpty(parkingInfo[2])) {
                        parking = parking + getString(R.string.txt_end_parking) + parkingInfo[2] + "\n";
                    }
                    if (!TextUtils.isEmpty(parkingTime)) {
                        parking = parking + getString(R.string.txt_static_time) + ":" + parkingTime + "\n";
                    }
                    if (!TextUtils.isEmpty(parkingInfo[3])) {
                        parking = parking + getString(R.string.txt_section_mileage) + parkingInfo[3] + "\n";
                    }
                    if (!TextUtils.isEmpty(parkingInfo[4])) {
                        parking = parking + getString(R.string.txt_speed_ex) + parkingInfo[4] + "\n";
                    }
                    if (!TextUtils.isEmpty(parking)) {
                        stringBuilder.insert(stringBuilder.length(), parking);
                    }
                }
                isShowPop = false;
                mQuestType = 1;
                // The snippet writes longitude first, so index 0 is longitude and index 1 is
                // latitude. Points inside China or Taiwan per GpsUtils go to the Baidu web
                // geocoder; others go to AMap with a 500 m radius.
                String[] location = address.split(",");
                selectLatForPoint = location[1];
                selectLonForPoint = location[0];
                boolean isChina = GpsUtils.isChinaTaiWan(Double.parseDouble(selectLatForPoint), Double.parseDouble(selectLonForPoint));
                if (isChina) {
                    getAddressForLocation(selectLatForPoint + "," + selectLonForPoint);
                } else {
                    LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
                    query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                }
                isSign = true;
            }
        }
        if (isShowPop) {
            mapInfoWindow.snippet.setText(stringBuilder.toString());
            //Set info window content and layout.
            if (isSign) {
                // The vertical offset is -35 for windows whose text includes an address and -15
                // for others, so the window sits above the marker icon.
                mBaiduMap.showInfoWindow(new InfoWindow(mapInfoWindow.viewInfoWindows, marker.getPosition(), -35));
            } else {
                mBaiduMap.showInfoWindow(new InfoWindow(mapInfoWindow.viewInfoWindows, marker.getPosition(), -15));
            }
        }
    }

    /**
     * Asks which days have data. The previous request is cancelled first so that only one reply
     * with id 48 arrives at fbAllListener. With no network the method returns before the progress
     * dialog is shown.
     */
    private void requestTrackState() {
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
     * Clears the map, playback and address bar before checking the network, so even an offline
     * attempt leaves an empty map. Its reply uses id 49.
     */
    private void requestHistoryTrack() {
        resetData();
        onResetAddressData();
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        if (allTrackRequest != null) {
            allTrackRequest.cancelRequest();
        }
        allTrackRequest = new AllRequest();
        allTrackRequest.setAllListener(49, fbAllListener);
        allTrackRequest.requestWithPackage2(AllRequestData.getTrackQuery(mImei, trackStartTime, trackEndTime));
    }

    /**
     * Routes replies by the id given to setAllListener. For 49 the progress dialog stays up until
     * processHistoryTrack or renderMap finishes drawing; any error closes it at once and toasts
     * the message.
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

    /**
     * The MapView must receive the activity's lifecycle calls for the Baidu SDK to pause, resume
     * and release its rendering.
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Stops the Timer, in-flight requests and the address subscription, so no late callback
     * touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        mapView = null;
        closeTimer();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Each action other than back and the base-station switch runs only when
     * Utils.isButtonQuickClick returns true for the current time. Playback is paused before any
     * date or time change because the new request resets playData.
     */
    @OnClick({R.id.iv_back, R.id.iv_play, R.id.tv_before_day, R.id.ll_data, R.id.ll_start_end_time, R.id.tv_after_day, R.id.iv_show_jizhan, R.id.ll_show_jizhan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onPlayTrack();
                }
                break;
            case R.id.tv_before_day:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    pausePlayTrack();
                    onBeforeDayTrack();
                }
                break;
            case R.id.tv_after_day:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    pausePlayTrack();
                    onAfterDayTrack();
                }

                break;
            case R.id.ll_data:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    pausePlayTrack();
                    onSelectData();
                }
                break;
            case R.id.ll_start_end_time:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    pausePlayTrack();
                    onSelectStartAndEndTime();
                }
                break;
            case R.id.iv_show_jizhan:
            case R.id.ll_show_jizhan:
                isShowBase = !isShowBase;
                updateSwitch();
                break;
            default:
                break;
        }
    }

    /**
     * isCompare tells the dialog whether the selected day is today. On OK the date part of each
     * window bound is kept and the new time set: a start of "08:30" turns "D 00:00:00" into "D
     * 08:30:00". The end gets ":00" seconds here rather than ":59".
     */
    private void onSelectStartAndEndTime() {
        boolean isCompare = false;
        java.util.Calendar calendarCompare = java.util.Calendar.getInstance();
        if ((currentSelectDay.get(java.util.Calendar.YEAR) == calendarCompare.get(java.util.Calendar.YEAR)) && (currentSelectDay.get(java.util.Calendar.MONTH) == calendarCompare.get(java.util.Calendar.MONTH)) && (currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH) == calendarCompare.get(java.util.Calendar.DAY_OF_MONTH))) {
            isCompare = true;
        }
        timeSelectDialog = new TimeSelectDialog(this, R.style.MsgDialogStyle, tvStartTime.getText().toString(), tvEndTime.getText().toString(), isCompare);
        timeSelectDialog.setDialogCallback(new TimeSelectDialog.DialogCallback() {
            @Override
            public void EventOK(String startTime, String endTime) {
                timeSelectDialog.dismiss();
                tvStartTime.setText(startTime);
                tvEndTime.setText(endTime);
                String strStart[] = trackStartTime.split(" ");
                trackStartTime = strStart[0] + " " + startTime + ":00";
                String strEnd[] = trackEndTime.split(" ");
                trackEndTime = strEnd[0] + " " + endTime + ":00";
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
     * Reads the hour from the "HH:mm" label, e.g. "23:59" gives 23; the three helpers below read
     * the other parts the same way.
     */
    private int getEndHour() {
        return Integer.parseInt(tvEndTime.getText().toString().trim().split(":")[0]);
    }

    private int getEndMinute() {
        return Integer.parseInt(tvEndTime.getText().toString().trim().split(":")[1]);
    }

    private int getStartHour() {
        return Integer.parseInt(tvStartTime.getText().toString().trim().split(":")[0]);
    }

    private int getStartMinute() {
        return Integer.parseInt(tvStartTime.getText().toString().trim().split(":")[1]);
    }

    /**
     * Labels are reset to 00:00 and 23:59 before the helpers read them, so moving a day always
     * drops any custom time window. currentSelectDay becomes the new day at 00:00:00, which
     * onAfterDayTrack relies on for its bound check.
     */
    @SuppressLint("SetTextI18n")
    private void onBeforeDayTrack() {
        if (currentSelectDay == null) {
            currentSelectDay = java.util.Calendar.getInstance();
        }
        currentSelectDay.add(java.util.Calendar.DATE, -1);
        tvData.setText(currentSelectDay.get(java.util.Calendar.YEAR) + "-" + (currentSelectDay.get(java.util.Calendar.MONTH) + 1) + "-" + currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH));
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");
        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
        startCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH), currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH), getStartHour(), getStartMinute(), 0);
        currentSelectDay = startCalendar;
        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
        endCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH), currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH), getEndHour(), getEndMinute(), 59);
        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
        requestHistoryTrack();
    }

    /**
     * Moves one day forward but not past now. Because currentSelectDay usually holds a day at
     * 00:00:00, stepping to today gives a time earlier than now and is allowed, while stepping to
     * tomorrow is undone with a toast. At startup currentSelectDay holds the current time, so +1
     * day is rejected.
     */
    @SuppressLint("SetTextI18n")
    private void onAfterDayTrack() {
        if (currentSelectDay == null) {
            currentSelectDay = java.util.Calendar.getInstance();
        }
        currentSelectDay.add(java.util.Calendar.DATE, 1);
        java.util.Calendar tmpDate = java.util.Calendar.getInstance();
        if (currentSelectDay.compareTo(tmpDate) > 0) {
            currentSelectDay.add(java.util.Calendar.DATE, -1);
            ToastUtils.showShort(getString(R.string.txt_max_date));
            return;
        }
        tvData.setText(currentSelectDay.get(java.util.Calendar.YEAR) + "-" + (currentSelectDay.get(java.util.Calendar.MONTH) + 1) + "-" + currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH));
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");
        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
        startCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH), currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH), getStartHour(), getStartMinute(), 0);
        currentSelectDay = startCalendar;
        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
        endCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH), currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH), getEndHour(), getEndMinute(), 59);
        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
        requestHistoryTrack();
    }

    /**
     * isPauseNow true means playback is running, so the button pauses; otherwise it starts or
     * resumes.
     */
    private void onPlayTrack() {
        if (isPauseNow) {
            pausePlayTrack();
        } else {
            playTrack();
        }
    }

    /**
     * Opens the date picker on the current day, converting java.util.Calendar's 0-based month to
     * the picker Calendar's 1-based month. Picking any day after today is rejected with a toast
     * and the popup stays open.
     */
    private void onSelectData() {
        if (currentDay == null) {
            currentDay = new Calendar();
        }
        if (currentSelectDay == null) {
            currentSelectDay = java.util.Calendar.getInstance();
        }
        currentDay.setYear(currentSelectDay.get(java.util.Calendar.YEAR));
        currentDay.setMonth(currentSelectDay.get(java.util.Calendar.MONTH) + 1);
        currentDay.setDay(currentSelectDay.get(java.util.Calendar.DAY_OF_MONTH));
        dateSelectPopupWindow = new DateSelectPopupWindow(this, trackDateList, currentDay);
        dateSelectPopupWindow.setCallbackAction(new DateSelectPopupWindow.CallbackAction() {
            @SuppressLint("SetTextI18n")
            @Override
            public void OnSelectDate(List<Calendar> calendarList) {
                java.util.Calendar tmpDate = java.util.Calendar.getInstance();
                Calendar currentDate = new Calendar();
                currentDate.setDay(tmpDate.get(java.util.Calendar.DAY_OF_MONTH));
                currentDate.setMonth(tmpDate.get(java.util.Calendar.MONTH) + 1);
                currentDate.setYear(tmpDate.get(java.util.Calendar.YEAR));
                boolean isRet = false;
                for (int i = 0; i < calendarList.size(); i++) {
                    if (calendarList.get(i).compareTo(currentDate) > 0) {
                        isRet = true;
                        break;
                    }
                }
                if (isRet) {
                    ToastUtils.showShort(getString(R.string.txt_max_date));
                    return;
                }
                dateSelectPopupWindow.dismiss();
                selectTrackDateList.clear();
                selectTrackDateList.addAll(calendarList);
                // An empty pick only sets the mode and sends no request. One day queries that day
                // within the current time labels. Several days use the first entry as the start
                // and the last as the end, so the picker's order decides the range.
                if (selectTrackDateList.size() == 0) {
                    isSignalMode = true;
                } else if (selectTrackDateList.size() == 1) {
                    isSignalMode = true;
                    java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                    startCalendar.set(selectTrackDateList.get(0).getYear(), selectTrackDateList.get(0).getMonth() - 1, selectTrackDateList.get(0).getDay(), getStartHour(), getStartMinute(), 0);
                    currentSelectDay = startCalendar;
                    java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                    endCalendar.set(selectTrackDateList.get(0).getYear(), selectTrackDateList.get(0).getMonth() - 1, selectTrackDateList.get(0).getDay(), getEndHour(), getEndMinute(), 59);
                    trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
                    trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
                    tvData.setText(selectTrackDateList.get(0).getYear() + "-" + selectTrackDateList.get(0).getMonth() + "-" + selectTrackDateList.get(0).getDay());
                    requestHistoryTrack();
                } else {
                    isSignalMode = false;
                    java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                    startCalendar.set(selectTrackDateList.get(0).getYear(), selectTrackDateList.get(0).getMonth() - 1, selectTrackDateList.get(0).getDay(), getStartHour(), getStartMinute(), 0);
                    currentSelectDay = startCalendar;
                    java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                    endCalendar.set(selectTrackDateList.get(selectTrackDateList.size() - 1).getYear(), selectTrackDateList.get(selectTrackDateList.size() - 1).getMonth() - 1, selectTrackDateList.get(selectTrackDateList.size() - 1).getDay(), getEndHour(), getEndMinute(), 59);
                    trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
                    trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
                    String rangeStart = selectTrackDateList.get(0).getYear() + "-" + selectTrackDateList.get(0).getMonth() + "-" + selectTrackDateList.get(0).getDay();
                    String rangeEnd = selectTrackDateList.get(selectTrackDateList.size() - 1).getYear() + "-" + selectTrackDateList.get(selectTrackDateList.size() - 1).getMonth() + "-" + selectTrackDateList.get(selectTrackDateList.size() - 1).getDay();
                    tvData.setText(rangeStart + "\n" + rangeEnd);
                    requestHistoryTrack();
                }
                seekbarProcess.setProgress(1);
            }
        });
        dateSelectPopupWindow.showAsDropDown(rlFunction, 0, 0);
    }

    /**
     * Collects the days that have data and finds the latest one. Years arrive as an offset from
     * 2000, so 24 becomes 2024. If the latest day is today, its track is loaded at once; otherwise
     * a dialog offers to load that day. With no data at all, today is shown with a toast.
     */
    @SuppressLint("SetTextI18n")
    private void processTrackState(byte[] data) {
        try {
            ProtoTwo.QueryIsTrackResponse responseQueryIsTrack = ProtoTwo.QueryIsTrackResponse.parseFrom(data);
            LogUtil.e("processTrackState" + responseQueryIsTrack.toString());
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
                            // Keeps the latest date by comparing year, then month, then day. From
                            // 2024-3-9 and 2024-5-2, the second wins on month, and its day 2 is
                            // taken even though it is smaller.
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
                    if (year != 0 && month != 0 && day != 0) {
                        currentDay = getCalendar(year, month, day);
                    }
                }
                if (currentDay == null) {
                    tvData.setText(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-" + String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "-" + String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)));
                    currentSelectDay = java.util.Calendar.getInstance();
                    ToastUtils.showShort(getString(R.string.txt_no_trace_data));
                } else {
                    java.util.Calendar tmpDate = java.util.Calendar.getInstance();
                    if ((year == tmpDate.get(java.util.Calendar.YEAR)) && month == (tmpDate.get(java.util.Calendar.MONTH) + 1) && day == tmpDate.get(java.util.Calendar.DAY_OF_MONTH)) {
                        tvData.setText(year + "-" + month + "-" + day);
                        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                        startCalendar.set(currentDay.getYear(), currentDay.getMonth() - 1, currentDay.getDay(), getStartHour(), getStartMinute(), 0);
                        currentSelectDay = startCalendar;
                        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                        endCalendar.set(currentDay.getYear(), currentDay.getMonth() - 1, currentDay.getDay(), getEndHour(), getEndMinute(), 59);
                        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
                        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
                        requestHistoryTrack();
                    } else {
                        tvData.setText(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-" + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "-" + java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
                        AlertBean bean = new AlertBean();
                        bean.setTitle(getString(R.string.txt_tip));
                        bean.setAlert(getString(R.string.txt_no_trace_data_ex));
                        bean.setType(0);
                        AlertAppDialog dialog = new AlertAppDialog();
                        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
                            @Override
                            public void onConfirm() {
                                try {
                                    tvData.setText(currentDay.getYear() + "-" + currentDay.getMonth() + "-" + currentDay.getDay());
                                    java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                                    startCalendar.set(currentDay.getYear(), currentDay.getMonth() - 1, currentDay.getDay(), getStartHour(), getStartMinute(), 0);
                                    currentSelectDay = startCalendar;
                                    java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                                    endCalendar.set(currentDay.getYear(), currentDay.getMonth() - 1, currentDay.getDay(), getEndHour(), getEndMinute(), 59);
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
                                    tvData.setText(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-" + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "-" + java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
                                    currentSelectDay = java.util.Calendar.getInstance();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(responseQueryIsTrack.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a picker Calendar with the 1-based month it is given and a scheme color, so the
     * picker marks days that have data.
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
     * Clearing the map also removes the base-station, wifi, arrow and parking markers and the
     * polyline; only the fields tracked here are nulled, and renderMap clears the marker lists.
     */
    private void resetData() {
        isPauseNow = false;
        if (onTimerPlay != null) {
            onTimerPlay.cancel();
            onTimerPlay = null;
        }
        playIndex = 0;
        ivPlay.setImageResource(R.drawable.bofang_3);
        if (qiMarket != null) {
            qiMarket.remove();
            qiMarket = null;
        }
        if (zongMarket != null) {
            zongMarket.remove();
            zongMarket = null;
        }
        if (currentMarker != null) {
            currentMarker.remove();
            currentMarker = null;
        }
        if (playCurrrentMarker != null) {
            playCurrrentMarker.remove();
            playCurrrentMarker = null;
        }
        playData.clear();
        mBaiduMap.clear();
        rlAddress.setVisibility(View.GONE);
    }

    private void onResetAddressData() {
        tvTime.setText("");
        tvSpeed.setText("");
        tvAddress.setText("");
    }

    /**
     * The map is already cleared by requestHistoryTrack, so an empty reply leaves a blank map and
     * a toast. TrackEntryBaidu splits the raw points into the lists renderMap reads, and renderMap
     * closes the progress dialog.
     */
    private void processHistoryTrack(byte[] data) {
        try {
            ProtoTwo.TrackQueryResponse trackQuery = ProtoTwo.TrackQueryResponse.parseFrom(data);
            LogUtil.e("processHistoryTrack" + trackQuery.toString());
            if (trackQuery.getCode().getNumber() == 0) {
                jzRouteList = null;
                if (trackQuery.getDataList().size() == 0) {
                    dismissProgressDialog();
                    ToastUtils.showShort(getString(R.string.txt_no_trace_data));
                    return;
                }
                ivPlay.setEnabled(true);
                TrackEntryBaidu trackEntity = new TrackEntryBaidu();
                trackEntity.parseNetData(trackQuery.getDataList(), trackQuery.getDstDis());
                renderMap(trackEntity);
            } else {
                dismissProgressDialog();
                ToastUtils.showShort(ErrorValue.getErrorText(trackQuery.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Draws one query's track: fits the camera to the bounds, builds playData from the route
     * points while adding parking markers, then adds start and end markers, the polyline,
     * base-station markers, wifi markers and direction arrows.
     */
    private void renderMap(TrackEntryBaidu entity) {
        jzRouteList = entity.getJzRoutePointList();
        List<RoutePointBaidu> wifiRoutePointList = entity.getWifiRoutePointList();
        List<RoutePointBaidu> routeRecordList = entity.getRoutePointList();
        List<RoutePointBaidu> arrowPointList = entity.getArrowPointList();
        List<RoutePointBaidu> allPointList = entity.getAllPointList();
        LatLngBounds.Builder bounds = entity.getBounds();
        markerList.clear();
        jzmarkerList.clear();
        try {
            if (routeRecordList.size() > 0) {
                targetLatLng = routeRecordList.get(0).point;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The camera is fitted only when the built bounds have a non-zero center latitude; the
        // 1000 by 1000 values are the width and height passed to the fit.
        if (bounds.build().getCenter().latitude != 0) {
            //地图自适应
            LatLngBounds latlngbounds = bounds.build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latlngbounds, 1000, 1000));
        }
        List<LatLng> lineList = new ArrayList<>();
        zoom = mBaiduMap.getMapStatus().zoom;
        if (routeRecordList.size() > 0) {
            List<RoutePointBaidu> parkList = new ArrayList<>();
            playData.clear();
            lastRoutePoint = routeRecordList.get(0);
            lastPosition = 0;
            // The first and last points are always kept. Middle points of static types 3, 4 and 5
            // become parking markers when the gap between their neighbours in allPointList is at
            // least 600000 ms (10 minutes). Shorter static stops are kept only for type 4 and
            // dropped for 3 and 5. All other points are kept as they are.
            if (routeRecordList.size() > 2) {
                playData.add(routeRecordList.get(0));
                for (int j = 1; j < routeRecordList.size() - 1; j++) {
                    int locationType = routeRecordList.get(j).getType();
                    if ((locationType == 4) || (locationType == 5) || (locationType == 3)) {
                        String timeSlot = lastRoutePoint.getTime();
                        int p = routeRecordList.get(j).getPosition();
                        // getPosition must index into allPointList with a point on each side; the
                        // two neighbours' times give the stop length.
                        String beforTime = allPointList.get(p - 1).getTime();
                        String lastTime = allPointList.get(p + 1).getTime();
                        long parkingTime = Utils.TransformationParking(lastTime, beforTime);
                        if (parkingTime >= 600000) {
                            playData.add(routeRecordList.get(j));
                            // Average speed covers the stretch since the previous parking point,
                            // or since the start. For 6000 m over 600 s, mileage is "6.00 km" and
                            // speed is 6000/600*3600/1000 = "36.00 km/h". The divisor uses whole
                            // seconds because tm/1000 is integer division.
                            long tm = Utils.TransformationParking(routeRecordList.get(j).getTime(), timeSlot);
                            float parkingSeconds = tm / (1000);
                            double distance = 0.0;
                            for (int k = lastPosition + 1; k < playData.size(); k++) {
                                distance = distance + DistanceUtil.getDistance(playData.get(k).getPoint(), playData.get(k - 1).getPoint());
                            }
                            String lastSnippetString = getParkingStringByType(routeRecordList.get(j));
                            String lastType = getTitleStringByType(locationType);
                            if (locationType == 4) {
                                // The j + "Parking" + type title lets getInfoWindow recognise
                                // parking markers and strip the prefix; the icon depends on the
                                // static type.
                                parking = (Marker) mBaiduMap.addOverlay(
                                        new MarkerOptions().zIndex(1).position(routeRecordList.get(j).point).title(j + "Parking" + lastType).perspective(false).icon(
                                                bitmapHelper.getBitmapGpsZoomLevel(zoom))
                                );
                            } else if (locationType == 3) {
                                parking = (Marker) mBaiduMap.addOverlay(
                                        new MarkerOptions().zIndex(1).position(routeRecordList.get(j).point).title(j + "Parking" + lastType).perspective(false).icon(
                                                bitmapHelper.getBitmapZoomLevel(zoom))
                                );
                            } else {
                                parking = (Marker) mBaiduMap.addOverlay(
                                        new MarkerOptions().zIndex(1).position(routeRecordList.get(j).point).title(j + "Parking" + lastType).perspective(false).icon(
                                                bitmapHelper.getBitmapWifiZoomLevel(zoom))
                                );
                            }
                            String slotMileage = String.format(Locale.CHINA, "%.2f km", distance / 1000.0);
                            String avgSpeed = String.format(Locale.CHINA, "%.2f km/h", distance / parkingSeconds * 3600 / 1000);
                            Bundle bundle = new Bundle();
                            bundle.putString("info", parkingTime + "," + beforTime + "," + lastTime + "," + slotMileage + "," + avgSpeed);
                            bundle.putString("snippet", lastSnippetString);
                            parking.setExtraInfo(bundle);
                            parking.setToTop();
                            markerList.add(parking);
                            lastRoutePoint = routeRecordList.get(j);
                            // Starts the next segment's distance sum at this parking point in
                            // playData.
                            lastPosition = playData.size() - 1;
                        } else if (locationType == 4) {
                            playData.add(routeRecordList.get(j));
                        }
                    } else {
                        playData.add(routeRecordList.get(j));
                    }
                }
                playData.add(routeRecordList.get(routeRecordList.size() - 1));
            } else {
                playData.addAll(routeRecordList);
            }
            // Start marker (flags true, false) and end marker (flags false, true) both use icon
            // type 6; the end marker exists only when playData has at least two points.
            if (playData.size() != 0) {
                int firstType = playData.get(0).type;
                String firstTitleString = getTitleStringByType(firstType);
                String firstSnippetString = getSnippetStringByType(playData.get(0));
                qiMarket = (Marker) mBaiduMap.addOverlay(
                        new MarkerOptions().zIndex(1).position(playData.get(0).point).title(firstTitleString).perspective(false).icon(
                                bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(6, zoom, true, false))
                );
                Bundle bundle = new Bundle();
                bundle.putString("snippet", firstSnippetString);
                qiMarket.setExtraInfo(bundle);
                qiMarket.setToTop();
                markerList.add(qiMarket);
            }
            if (playData.size() > 1) {
                int lastOnePosition = playData.size() - 1;
                int lastOneType = playData.get(lastOnePosition).type;
                String lastTitleString = getTitleStringByType(lastOneType);
                String lastSnippetString = getSnippetStringByType(playData.get(lastOnePosition));
                zongMarket = (Marker) mBaiduMap.addOverlay(new MarkerOptions().zIndex(1).position(playData.get(lastOnePosition).point).title(lastTitleString).perspective(false).icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(6, zoom, false, true)));
                Bundle bundle = new Bundle();
                bundle.putString("snippet", lastSnippetString);
                zongMarket.setExtraInfo(bundle);
                zongMarket.setToTop();
                markerList.add(zongMarket);
            }
            // A green 12-px polyline joins every kept point in order whenever there are two or
            // more of them.
            int color = Color.rgb(50, 205, 50);
            if (playData != null && playData.size() > 2) {
                for (int z = 0; z < playData.size(); z++) {
                    lineList.add(playData.get(z).point);
                }
                mBaiduMap.addOverlay(new PolylineOptions().points(lineList).width(12).color(color));
            } else if (playData.size() == 2) {
                for (int z = 0; z < playData.size(); z++) {
                    lineList.add(playData.get(z).getPoint());
                }
                mBaiduMap.addOverlay(new PolylineOptions().points(lineList).width(12).color(color));
            }
        }
        // Base-station markers start hidden or shown according to isShowBase and are collected in
        // jzmarkerList so the switch can toggle them later.
        if (jzRouteList != null && jzRouteList.size() > 0) {
            for (int j = 0; j < jzRouteList.size(); j++) {
                RoutePointBaidu routePointTmp = jzRouteList.get(j);
                int typeTmp = routePointTmp.getType();
                String titleStringTmp = getTitleStringByType(typeTmp);
                String snippetStringTmp = getBaseStationStringByType(routePointTmp);
                jzMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().anchor(0.5f, 0.5f).position(routePointTmp.point).title(titleStringTmp).perspective(false).icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(typeTmp, zoom, false, false)));
                Bundle bundle = new Bundle();
                bundle.putString("snippet", snippetStringTmp);
                jzMarker.setExtraInfo(bundle);
                jzMarker.setVisible(isShowBase);
                jzmarkerList.add(jzMarker);
            }
        }
        // Wifi markers are always visible and go into no list, so the base-station switch leaves
        // them unchanged.
        if (wifiRoutePointList != null && wifiRoutePointList.size() > 0) {
            for (int j = 0; j < wifiRoutePointList.size(); j++) {
                RoutePointBaidu routePointTmp = wifiRoutePointList.get(j);
                int typeTmp = routePointTmp.getType();
                String titleStringTmp = getTitleStringByType(typeTmp);
                String snippetStringTmp = getBaseStationStringByType(routePointTmp);
                jzMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().anchor(0.5f, 0.5f).position(routePointTmp.point).title(titleStringTmp).perspective(false).icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(typeTmp, zoom, false, false)));
                Bundle bundle = new Bundle();
                bundle.putString("snippet", snippetStringTmp);
                jzMarker.setExtraInfo(bundle);
                jzMarker.setVisible(true);
            }
        }
        // Arrows start from index 1 because each needs the previous arrow point for its heading;
        // static types are skipped because parking markers already cover them. The map's own
        // rotation is added so the arrow matches the displayed map.
        if (arrowPointList != null && arrowPointList.size() > 1) {
            for (int j = 1; j < arrowPointList.size(); j++) {
                RoutePointBaidu routePointTmp = arrowPointList.get(j);
                int typeTmp = routePointTmp.type;
                if ((typeTmp != 4) && (typeTmp != 3) && (typeTmp != 5)) {
                    LatLng posLast = arrowPointList.get(j - 1).point;
                    LatLng posCurrent = routePointTmp.point;
                    String titleString = getTitleStringByType(typeTmp);
                    String snippetString = getSnippetStringByType(routePointTmp);
                    Marker rotateMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().anchor(0.5f, 0.5f).position(posCurrent).title(titleString).perspective(false).icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(typeTmp, zoom, false, false)));
                    Bundle bundle = new Bundle();
                    bundle.putString("snippet", snippetString);
                    rotateMarker.setExtraInfo(bundle);
                    float fAng = Utils.getRotateBaidu(posLast, posCurrent);
                    rotateMarker.setRotate(360 - fAng + mBaiduMap.getMapStatus().rotate);
                    markerList.add(rotateMarker);
                }
            }
        }
        dismissProgressDialog();
    }

    /**
     * With isDefault false, each call flips isColor and alternates green and red: the first call
     * returns green, the next red, and so on. With isDefault true it always returns green and
     * leaves isColor unchanged.
     */
    public int resultColor(boolean isDefault) {
        int color = Color.rgb(50, 205, 50);
        if (!isDefault) {
            if (isColor) {
                isColor = false;
                color = Color.rgb(50, 205, 50);
            } else {
                isColor = true;
                color = Color.rgb(255, 0, 0);
            }
        }
        return color;
    }

    /**
     * Text for parking markers. The address line ends with "lon,lat", which getInfoWindow later
     * cuts out and sends for geocoding.
     */
    private String getParkingStringByType(RoutePointBaidu routePoint) {
        StringBuilder builder = new StringBuilder(getString(R.string.txt_device_name) + ":" + (TextUtils.isEmpty(plate) ? getString(R.string.txt_no_set) : plate));
        builder.append("\n" + getString(R.string.txt_time_location) + routePoint.getTime());
        builder.append("\n" + getString(R.string.txt_address) + ":" + routePoint.getLon() + "," + routePoint.getLat());
        return builder.toString();
    }

    /**
     * Like the parking text but without the device name; used for base-station and wifi markers.
     */
    private String getBaseStationStringByType(RoutePointBaidu routePoint) {

        StringBuilder builder = new StringBuilder(getString(R.string.txt_time_location) + routePoint.getTime());
        builder.append("\n" + getString(R.string.txt_address) + ":" + routePoint.getLon() + "," + routePoint.getLat());
        return builder.toString();
    }

    /**
     * Type codes 0 to 5 cover base station, GPS and wifi, each moving or static. Any other code
     * gives null, which getInfoWindow shows as "no title".
     */
    private String getTitleStringByType(int type) {
        switch (type) {
            case 0:
                return getString(R.string.txt_base_station);
            case 1:
                return getString(R.string.txt_location_gps);
            case 2:
                return getString(R.string.txt_location_wifi);
            case 3:
                return getString(R.string.txt_base_station_static);
            case 4:
                return getString(R.string.txt_location_gps_static);
            case 5:
                return getString(R.string.txt_location_wifi_static);
            default:
                return null;
        }
    }

    /**
     * If the speed text cannot be parsed, the exception is printed and the lines built so far are
     * returned, so the snippet ends before the speed and address lines.
     */
    @SuppressLint("DefaultLocale")
    private String getSnippetStringByType(RoutePointBaidu routePoint) {
        StringBuilder builder = new StringBuilder();
        try {
            builder = new StringBuilder(getString(R.string.txt_device_name) + ":" + (TextUtils.isEmpty(plate) ? getString(R.string.txt_no_set) : plate));
            builder.append("\n" + getString(R.string.txt_time_location) + routePoint.getTime());
            if (!TextUtils.isEmpty(routePoint.getSpeed())) {
                builder.append("\n" + getString(R.string.txt_speed) + ":" + String.format("%.3f", Double.parseDouble(routePoint.getSpeed())) + "km/h");
            } else {
                builder.append("\n" + getString(R.string.txt_speed) + ":0.00 km/h");
            }
            builder.append("\n" + getString(R.string.txt_address) + ":" + routePoint.getLon() + "," + routePoint.getLat());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    private void closeTimer() {
        if (onTimerPlay != null) {
            onTimerPlay.cancel();
            onTimerPlay = null;
        }
    }

    /**
     * Unlike pause, this also sends playIndex back to 0 and removes the last clicked marker.
     */
    private void stopPlayTrack() {
        playIndex = 0;
        closeTimer();
        if (currentMarker != null) {
            currentMarker.remove();
            currentMarker = null;
        }
        isPauseNow = false;
        ivPlay.setImageResource(R.drawable.bofang_3);
    }

    /**
     * Keeps playIndex and the play marker, so the next playTrack resumes from the same point.
     */
    private void pausePlayTrack() {
        closeTimer();
        isPauseNow = false;
        ivPlay.setImageResource(R.drawable.bofang_3);
    }

    /**
     * Gives a heading in degrees from the absolute longitude and latitude differences, then
     * adjusts by quadrant. Due north gives atan2(0,d) = 0, then 180 - 0 = 180; due east gives
     * about 90, which stays. onTrackPlayNow adds 180 before rotating the marker.
     */
    private float findAngWithPre(RoutePointBaidu pre, RoutePointBaidu next) {
        double dRotateAngle = Math.atan2(Math.abs(pre.getPoint().longitude - next.getPoint().longitude), Math.abs(pre.getPoint().latitude - next.getPoint().latitude)) * 180.0 / 3.14;
        if (next.getPoint().longitude >= pre.getPoint().longitude) {
            if (next.getPoint().latitude > pre.getPoint().latitude) {
                dRotateAngle = 180 - dRotateAngle;
            }
        } else {
            if (next.getPoint().latitude <= pre.getPoint().latitude) {
                dRotateAngle = 360 - dRotateAngle;
            } else {
                dRotateAngle = 180 + dRotateAngle;
            }
        }
        return (float) dRotateAngle;
    }

    /**
     * Needs at least three points. The marker is placed at the current playIndex so a resumed
     * replay starts where it paused. The TimerTask runs on a background thread and fires
     * immediately, then every playLongTime ms; each run posts onTrackPlayNow to the UI thread
     * through ivPlay, 100 ms later.
     */
    private void playTrack() {
        try {
            closeTimer();
            if (playData == null || playData.size() < 3) {
                ToastUtils.showShort(getString(R.string.txt_not_play));
                return;
            }
            rlAddress.setVisibility(View.VISIBLE);
            if (playCurrrentMarker == null) {
                playCurrrentMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
                        .zIndex(100)
                        .position(playData.get(playIndex).point)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(drawableId))
                );
            }
            ivPlay.setImageResource(R.drawable.tingzhi_4);
            try {
                onTimerPlay = new Timer();
                onTimerPlay.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // advance playback on the UI thread
                        ivPlay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onTrackPlayNow();
                            }
                        }, 100);
                    }
                }, 0, playLongTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the index forward before drawing, so the first step shows point 1; point 0 is only
     * where the marker was created. Progress is index*100/size: 50 points at index 25 gives 50.
     * Once the index passes the last point, playback stops, the index resets to 0 and the address
     * bar hides.
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void onTrackPlayNow() {
        if (seekbarProcess != null && playData.size() > 0) {
            playIndex++;
            seekbarProcess.setProgress(playIndex * 100 / playData.size());
            if (playIndex <= playData.size() - 1) {
                isPauseNow = true;
                playCurrrentMarker.setPosition(playData.get(playIndex).point);
                if (iconId.equals("0") || iconId.equals("1") || iconId.equals("2") || iconId.equals("3")) {
                    playCurrrentMarker.setRotate(findAngWithPre(playData.get(playIndex - 1), playData.get(playIndex)) + 180);
                }
                tvTime.setText(playData.get(playIndex).getTime());
                if (!TextUtils.isEmpty(playData.get(playIndex).getSpeed().trim())) {
                    if (Double.parseDouble(playData.get(playIndex).getSpeed()) != 0) {
                        tvSpeed.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(playData.get(playIndex).getSpeed().trim())) + "km/h");

                    } else {
                        tvSpeed.setText("0.00km/h");
                    }
                } else {
                    tvSpeed.setText("0.00km/h");
                }

                // Only starts a new address lookup when the last one has finished, so fast
                // playback skips addresses instead of queuing them. Points inside the
                // application's Baidu polygon go to AMap; points outside show the point's own
                // location text right away.
                if (isGetSuccess) {
                    isGetSuccess = false;
                    mQuestType = 2;
                    selectLatForPoint = playData.get(playIndex).getLat();
                    selectLonForPoint = playData.get(playIndex).getLon();
                    LatLng latLng = new LatLng(Double.parseDouble(selectLatForPoint), Double.parseDouble(selectLonForPoint));
                    boolean isChina = SpatialRelationUtil.isPolygonContainsPoint(MyApplication.getInstance().getBaiduListPoint(), latLng);
                    if (isChina) {
                        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(selectLatForPoint), Double.parseDouble(selectLonForPoint));
                        query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                        geocoderSearch.getFromLocationAsyn(query);
                    } else {
                        isGetSuccess = true;
                        tvAddress.setText(playData.get(playIndex).location);
                    }
                }
                // The camera follows the marker at the zoom the user last chose.
                targetLatLng = playData.get(playIndex).point;
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(targetLatLng).zoom((float) zoom).build()));
            } else {
                isPauseNow = false;
                ivPlay.setImageResource(R.drawable.bofang_3);
                closeTimer();
                playIndex = 0;
                rlAddress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the address from AMap's formatted address, stripping parentheses and the text "null".
     * It then adds the first road's name, direction and distance in meters, or, if there is no
     * road, the first POI's snippet or direction and distance. For a marker click a failed lookup
     * falls back to the Baidu web geocoder; for playback the raw coordinates are shown.
     */
    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace("(", "").replace(")", "").replace("null", "");
                if ((regeocodeResult.getRegeocodeAddress().getRoads() != null) && (regeocodeResult.getRegeocodeAddress().getRoads().size() > 0)) {
                    RegeocodeRoad regeocodeRoad = regeocodeResult.getRegeocodeAddress().getRoads().get(0);
                    int m = (int) regeocodeRoad.getDistance();
                    address = address + "，" + regeocodeRoad.getName() + regeocodeRoad.getDirection() + m + getString(R.string.txt_meter);
                } else if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                    PoiItem poiItem = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                    if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                        address = address + "，" + poiItem.getSnippet();
                    } else {
                        address = address + poiItem.getDirection() + poiItem.getDistance() + getString(R.string.txt_meter);
                    }
                }
                if (mQuestType == 1) {
                    address = getString(R.string.txt_address) + ":" + address;
                    if (stringBuilder != null) {
                        stringBuilder.insert(stringBuilder.length(), address);
                    }
                    isShowPop = true;
                    mapInfoWindow.snippet.setText(stringBuilder.toString());
                    mBaiduMap.showInfoWindow(new InfoWindow(mapInfoWindow.viewInfoWindows, mPositionPoint, -35));
                } else {
                    tvAddress.setText(getString(R.string.txt_address) + ":" + address);
                }
            } else {
                if (mQuestType == 1) {
                    getAddressForLocation(selectLatForPoint + "," + selectLonForPoint);
                } else {
                    isGetSuccess = true;
                    tvAddress.setText(getString(R.string.txt_address) + ":" + selectLonForPoint + "," + selectLatForPoint);
                }
            }
            // Cleared after every result so the next playback step can start a lookup and a later
            // click does not show the window early.
            isGetSuccess = true;
            isShowPop = false;
        }

        // No forward geocode is started here; if one reports back, it takes the same fallback as a
        // failed reverse lookup.
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            if (mQuestType == 1) {
                getAddressForLocation(selectLatForPoint + "," + selectLonForPoint);
            } else {
                isGetSuccess = true;
                tvAddress.setText(getString(R.string.txt_address) + ":" + selectLonForPoint + "," + selectLatForPoint);
            }
        }
    };

    /**
     * Queries the Baidu web geocoder for a "lat,lon" string in WGS84 with a 50 m radius. The
     * request runs on the io scheduler and results arrive on the main thread. The subscription is
     * kept so onDestroy can cancel it. On error the raw coordinates are shown in whichever target
     * mQuestType selects.
     */
    @SuppressLint("SetTextI18n")
    private void getAddressForLocation(String location) {
        String ak = "YOUR_BAIDU_AK", mcode = "YOUR_BAIDU_MCODE";
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=" + ak + "&radius=50&output=json&coordtype=wgs84ll&pois=1&mcode=" + mcode + "&location=" + location;
        addressSubscription = ServiceManager.getMapService()
                .getBaiduMapAddressTwo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaiduMapAddressBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mQuestType == 1) {
                            String address = getString(R.string.txt_address) + ":" + selectLatForPoint + "," + selectLonForPoint;
                            if (stringBuilder != null) {
                                stringBuilder.insert(stringBuilder.length(), address);
                            }
                            isShowPop = true;
                            mapInfoWindow.snippet.setText(stringBuilder.toString());
                            mBaiduMap.showInfoWindow(new InfoWindow(mapInfoWindow.viewInfoWindows, mPositionPoint, -35));
                        } else {
                            tvAddress.setText(getString(R.string.txt_address) + ":" + selectLatForPoint + "," + selectLonForPoint);
                        }
                        isGetSuccess = true;
                        isShowPop = false;
                    }

                    @Override
                    public void onNext(BaiduMapAddressBean baiduMapAddressBean) {
                        String address;
                        if (baiduMapAddressBean.getResult().getAddressComponent() != null) {
                            BaiduMapAddressBean.ResultBean.AddressComponentBean bean = baiduMapAddressBean.getResult().getAddressComponent();
                            // Joins country, province, city, district, street, number and
                            // direction without separators, then adds the distance with a meter
                            // unit when one is given; without an address component the formatted
                            // address is used.
                            address = bean.getCountry() + bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getStreet() + bean.getStreet_number() + bean.getDirection();
                            if (!TextUtils.isEmpty(bean.getDistance())) {
                                address = address + bean.getDistance() + getString(R.string.txt_meter);
                            }
                        } else {
                            address = baiduMapAddressBean.getResult().getFormatted_address();
                        }
                        if (mQuestType == 1) {
                            String putAddress = getString(R.string.txt_address) + ":" + address;
                            if (stringBuilder != null) {
                                stringBuilder.insert(stringBuilder.length(), putAddress);
                            }
                            isShowPop = true;
                            mapInfoWindow.snippet.setText(stringBuilder.toString());
                            mBaiduMap.showInfoWindow(new InfoWindow(mapInfoWindow.viewInfoWindows, mPositionPoint, -35));
                        } else {
                            tvAddress.setText(getString(R.string.txt_address) + ":" + address);
                        }
                        isGetSuccess = true;
                        isShowPop = false;
                    }
                });

    }

    /**
     * Finds the first saved entry whose IMEI matches this device and maps its icon id "0" to "10"
     * to a car drawable. An unknown id, no match or an empty list leaves the default icon.
     */
    private int drawableId() {
        int drawable = R.drawable.car_online;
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
            }
        }
        return drawable;
    }

    /**
     * Stops the Timer when the screen is no longer visible so playback does not keep posting
     * updates.
     */
    @Override
    protected void onStop() {
        closeTimer();
        super.onStop();
    }

    /**
     * Holds the single info window view and its snippet and type TextViews, filled by
     * loadMapInfoWindow.
     */
    class MapInfoWindow {
        public View viewInfoWindows = null;
        public TextView snippet = null;
        public TextView type = null;
    }
}
