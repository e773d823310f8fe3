/*
 * Shows a tracked device's history on a Google map and replays it. Once the map is ready, a state
 * request (listener tag 48) returns the days that have data. processTrackState picks the latest of
 * those days. When that day is today, or the user confirms the dialog, requestHistoryTrack (tag
 * 49) fetches the points between trackStartTime and trackEndTime. renderMap turns the parsed
 * TrackEntryGoogle into markers, a line and the playData list, which a Timer walks one point per
 * tick. Marker taps and playback resolve addresses through AMap, the Baidu web geocoder or the
 * Android Geocoder, and mQuestType decides whether the text goes into the info window or the
 * address bar.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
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
import obnelin.neu.zoobiionline.mvp.bean.RoutePointGoogle;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.TrackMapPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.TrackMapPresenter;
import obnelin.neu.zoobiionline.mvp.view.ITrackMapView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.BitmapHelperGoogle;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.GoogleMapUtils;
import obnelin.neu.zoobiionline.utils.GpsUtils;
import obnelin.neu.zoobiionline.utils.TrackEntryGoogle;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.haibin.Calendar;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.DateSelectPopupWindow;
import obnelin.neu.zoobiionline.weiget.TimeSelectDialog;

/**
 * The activity is its own map callback, info-window adapter, marker-click listener and camera
 * listener, so every map event lands in the methods below and shares the fields of this one
 * instance.
 */
public class TrackGoogleActivity extends BaseRxActivity<TrackMapPresenter> implements ITrackMapView, OnMapReadyCallback, GoogleMap.InfoWindowAdapter,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener
{

    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs; resetData, renderMap and playback all dereference it, so they
     * assume the map has already loaded.
     */
    private GoogleMap mGoogleMap;
    /**
     * Zoom used to size marker icons in renderMap and to keep the playback camera at the user's
     * zoom; onCameraChange overwrites it on every camera move.
     */
    private float mZoom = 15f;
    private LatLng mPositionPoint;
    /**
     * Overwritten by onCameraChange and by each playback tick, which then moves the camera to it.
     */
    private LatLng targetLatLng = new LatLng(39.90923, 116.397428);//中心点

    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.ll_data) LinearLayout llData;
    /**
     * Shows the selected day as year-month-day without zero padding, or two such lines for a range
     * of days.
     */
    @BindView(R.id.tv_data) TextView tvData;
    @BindView(R.id.tv_time) TextView tvTime;
    /**
     * Address bar for playback; lookups made with mQuestType 2 write their result here.
     */
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.rl_bottom)  RelativeLayout rlBottom;
    @BindView(R.id.rl_address) RelativeLayout rlAddress;
    @BindView(R.id.tv_after_day) TextView tvAfterDay;
    @BindView(R.id.tv_before_day) TextView tvBeforeDay;

    @BindView(R.id.iv_play) ImageView ivPlay;
    @BindView(R.id.seekbar_speed) SeekBar seekbarSpeed;
    @BindView(R.id.ll_start_end_time) LinearLayout llStartEndTime;
    @BindView(R.id.tv_start_time) TextView tvStartTime;
    @BindView(R.id.tv_end_time) TextView tvEndTime;
    @BindView(R.id.tv_speed) TextView tvSpeed;
    @BindView(R.id.seekbar_process) SeekBar seekbarProcess;
    @BindView(R.id.rl_function) RelativeLayout rlFunction;
    @BindView(R.id.iv_show_jizhan) ImageView ivShowJizhan;
    @BindView(R.id.ll_show_jizhan) LinearLayout llShowJizhan;


    /**
     * Built anew each time the date bar is tapped.
     */
    private DateSelectPopupWindow dateSelectPopupWindow = null;
    private TimeSelectDialog timeSelectDialog;
    /**
     * Day passed to the date popup. processTrackState sets it to the latest day with data, and
     * onSelectData overwrites its fields from currentSelectDay before each popup.
     */
    private Calendar currentDay = null;
    /**
     * Day the shown track starts on; its hour and minute follow the start time label, and the
     * previous-day and next-day buttons move it by one date.
     */
    private java.util.Calendar currentSelectDay = null;
    private ArrayList<Calendar> selectTrackDateList;//选中的日期
    /**
     * Set by the date popup callback; it is false only when more than one day was picked.
     */
    private boolean isSignalMode = true;
    private boolean isShowBase = false;//是否显示基站
    /**
     * onTrackPlayNow sets it true on each frame, and pausePlayTrack and resetData clear it, so
     * onPlayTrack reads it to choose between stopping and starting.
     */
    private boolean isPauseNow = false;//是否正在播放
    /**
     * Days that have track data, built by processTrackState and handed to the date popup.
     */
    private ArrayList<Calendar> trackDateList;

    /**
     * Query bounds in the form 'date HH:mm:ss'; onSelectStartAndEndTime splits them on the space
     * and keeps only the date part.
     */
    private String trackStartTime;
    private String trackEndTime;
    private List<RoutePointGoogle> jzRouteList;
    /**
     * Points the playback walks, a filtered copy of the route built by renderMap; playIndex and
     * the process seek bar both refer to indexes in this list.
     */
    private List<RoutePointGoogle> playData;

    private String mImei;
    private String plate;
    /**
     * Start, end, info-window and playback markers; resetData removes each of them and sets it to
     * null before a new track is drawn.
     */
    private Marker qiMarket, zongMarket, currentMarker, playCurrrentMarker, jzMarker;

    private LatLng currentPoint;
    private LatLng lastPoint;
    private float mPlayRotate;
    /**
     * Track markers of the current render; jzmarkerList holds only the base-station markers, so
     * updateSwitch can toggle them as a group.
     */
    private List<Marker> markerList;
    private List<Marker> jzmarkerList;
    /**
     * Previous stop (or the first point) and its index in playData, so renderMap can measure the
     * time and distance between consecutive stops.
     */
    private RoutePointGoogle lastRoutePoint;
    private int lastPosition;
    boolean isColor = true;//路线颜色 红绿交替
    private GeocodeSearch geocoderSearch;
    private Subscription addressSubscription;
    private RegeocodeQuery query;
    /**
     * One Timer per playback run; closeTimer cancels it and sets it to null before any new one is
     * created.
     */
    private Timer onTimerPlay = null;
    private int playIndex = 0;//播放记录
    private int playSpeed = 1;//播放速度
    /**
     * Milliseconds between playback ticks, derived from the speed seek bar.
     */
    private int playLongTime = 1000;//播放时间
    /**
     * Snippet text of the marker whose info window was built last; the async address callbacks
     * append to it after getInfoWindow has returned.
     */
    private StringBuilder stringBuilder;
    private MapInfoWindow mapInfoWindow = new MapInfoWindow();
    /**
     * Coordinates of the point being geocoded, kept as strings so the fallback paths can print
     * them when a lookup fails.
     */
    private String selectLatForPoint, selectLonForPoint;
    /**
     * Kept so that a newer request can cancel the older one and onDestroy can cancel both.
     */
    private AllRequest allRequest, allTrackRequest;
    /**
     * Gate for playback lookups: a tick starts a new address lookup only while this is true, and
     * each lookup path sets it back to true when it finishes.
     */
    private boolean isGetSuccess = true;
    private boolean isShowPop = false;
    /**
     * Last address line appended to an info window, label included.
     */
    private String putAddress = "";
    /**
     * Every address callback reads this to decide whether the text goes to stringBuilder or to
     * tvAddress.
     */
    private int mQuestType = 1;//1 点击marker   2   轨迹回放点位
    /**
     * Resource of the playback marker icon, picked by drawableId from the saved icon list.
     */
    private int drawableId = R.drawable.car_online;
    private BitmapHelperGoogle bitmapHelper;
    /**
     * Per-device icon choices read from shared preferences.
     */
    private List<CutIconSelectBean> iconBeans;
    private Gson gson;
    /**
     * Icon id of the matched entry; only ids 0 to 3 have their playback marker turned to the
     * heading.
     */
    private String iconId = "0";
    /**
     * Last stop marker added in renderMap; each new stop overwrites it.
     */
    private Marker parking;

    @Override
    protected int setLayoutResID()
    {
        return R.layout.activity_track_google;
    }

    @Override
    protected TrackMapPresenter createPresenter()
    {
        return new TrackMapPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);
        // The toolbar and bar of the base activity are hidden, as this layout has its own back
        // button.
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.google_map);
        // getMapAsync returns at once; mGoogleMap stays null until onMapReady is called with the
        // loaded map.
        mapFragment.getMapAsync(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData()
    {
        iconBeans = new ArrayList();
        gson = new Gson();
        // Reads the icon list and stores the playback icon once; playTrack later builds the marker
        // from drawableId.
        addIconData();
        SPUtils.getInstance().put("activity_status",false);
        // IMEI and plate of the device selected in AccountUtils; the plate appears in the
        // snippets, the IMEI in every request.
        mImei = AccountUtils.getDeviceImei();
        plate = AccountUtils.getDeviceNumber();
        selectTrackDateList = new ArrayList<>();
        markerList = new ArrayList<>();
        trackDateList = new ArrayList<>();
        jzmarkerList = new ArrayList<>();
        playData = new ArrayList<>();
        // The default range is the whole of today, from 00:00:00 to 23:59:59. The start and end
        // labels are also what getStartHour and the other getters parse later, so they must hold
        // HH:mm text.
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");
        // DateUtils.getTodayDateTime_3 supplies the date part; the time parts are fixed here.
        trackStartTime = DateUtils.getTodayDateTime_3() + " 00:00:00";
        trackEndTime = DateUtils.getTodayDateTime_3() + " 23:59:59";

        // One AMap GeocodeSearch serves both marker taps and playback; aMaplistener receives both
        // kinds of answer and tells them apart by mQuestType.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);
        rlAddress.setVisibility(View.GONE);
        bitmapHelper = new BitmapHelperGoogle(this);
        // Today, until processTrackState or a date change replaces it.
        currentSelectDay = java.util.Calendar.getInstance();
        // The info window view is inflated once here and reused for every marker.
        loadMapInfoWindow();
        updateSwitch();
        onSeekbarProcess();
    }

    /**
     * Rebuilds iconBeans from the JSON stored under 'icon_type' and then picks the playback icon.
     * A missing value, or one that fails to parse (the exception is only printed), leaves the list
     * empty, so drawableId falls back to car_online.
     */
    private void addIconData()
    {
        iconBeans.clear();
        String icon_list = SPUtils.getInstance().getString("icon_type");
        if (!TextUtils.isEmpty(icon_list))
        {
            try
            {
                iconBeans.addAll(gson.fromJson(icon_list, new TypeToken<List<CutIconSelectBean>>()
                {
                }.getType()));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        this.drawableId = drawableId();
    }

    private void loadMapInfoWindow()
    {
        mapInfoWindow.viewInfoWindows = getLayoutInflater().inflate(R.layout.layout_infowindow, null);
        mapInfoWindow.snippet = (TextView) mapInfoWindow.viewInfoWindows.findViewById(R.id.marker_snippet);
        mapInfoWindow.type = (TextView) mapInfoWindow.viewInfoWindows.findViewById(R.id.marker_type);
    }

    /**
     * Syncs the switch image and the visibility of every base-station marker with isShowBase;
     * markers added later take the flag in renderMap.
     */
    private void updateSwitch()
    {
        ivShowJizhan.setImageResource(isShowBase ? R.drawable.switch_on_ex : R.drawable.switch_off_ex);
        if (jzmarkerList != null)
        {
            for (int i = 0; i < jzmarkerList.size(); i++)
            {
                jzmarkerList.get(i).setVisible(isShowBase);
            }
        }
    }

    /**
     * Both seek bars act only when the thumb is released, not while it moves.
     */
    private void onSeekbarProcess()
    {
        seekbarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Maps the speed bar to a tick interval. Progress 1, or 0 raised to 1, gives 1000
                // ms; any other value gives 100 + (55 − progress) × 10, so progress 10 gives 550
                // ms and progress 55 gives 100 ms. Playback is then stopped, so the new interval
                // only applies when play is tapped again and playTrack schedules a new Timer.
                playSpeed = seekBar.getProgress();
                if (playSpeed < 1)
                {
                    playSpeed = 1;
                }
                if (playSpeed == 1)
                {
                    playLongTime = 1000;
                } else
                {
                    playLongTime = 100 + (55 - playSpeed) * 10;
                }
                pausePlayTrack();
            }
        });

        seekbarProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Seeks to a share of playData: with 40 points and progress 50 the index becomes
                // 20, and progress 100 gives 40, which is clamped to the last index, 39. playTrack
                // then restarts playback from there, and the camera jumps to that point at the
                // current zoom.
                if (playData != null && playData.size() > 1)
                {
                    playIndex = (playData.size() * seekBar.getProgress()) / 100;
                    if (playIndex >= playData.size())
                    {
                        playIndex = playData.size() - 1;
                    }
                    playTrack();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(playData.get(playIndex).point, mGoogleMap.getCameraPosition().zoom));
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Rotation gestures are turned off, and this activity is registered for info windows,
        // marker taps and camera moves before any marker exists.
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.setInfoWindowAdapter(this);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnCameraChangeListener(this);
        // The first request only fetches which days have data. processTrackState decides whether
        // to load a track from that, onto this map.
        requestTrackState();
    }

    /**
     * Builds the shared info window for a marker and starts an address lookup for it. The title
     * goes into the type field, cut after 'Parking' for stop markers. The snippet up to the
     * address label is kept in stringBuilder, and the stop details from the marker tag are
     * appended. The address for the coordinates at the end of the snippet is appended later, by
     * whichever lookup runs.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getInfoWindow(Marker marker)
    {
        // Remembered so that resetData removes it before the next track is drawn.
        currentMarker = marker;
        String titleString = marker.getTitle();
        if (TextUtils.isEmpty(titleString))
        {
            titleString = "no title";
        }
        String snippetString = marker.getSnippet();
        if (TextUtils.isEmpty(snippetString))
        {
            snippetString = "no snippet";
        }
        if (titleString.contains("Parking"))
        {
            // A title such as '7Parking' followed by the type splits into the index and the type,
            // and element 1, the type, is shown.
            String[] location_id = titleString.split("Parking");
            mapInfoWindow.type.setText(location_id[1]);
        } else
        {
            mapInfoWindow.type.setText(titleString);
        }
        stringBuilder = new StringBuilder(snippetString);
        // Snippets built by the three get...StringByType helpers end with the address label, a
        // colon and 'lon,lat', which is what this branch takes apart.
        if (snippetString.contains(getString(R.string.txt_address)))
        {
            // The coordinate text is read from three characters after the start of the label.
            // Everything from the label onward is removed from the builder, so the address found
            // by the lookup takes its place.
            int index = snippetString.indexOf(getString(R.string.txt_address));
            String originalAddress = snippetString.substring(index + 3);
            stringBuilder.delete(index, stringBuilder.length());
            String address;
            // Only the part before an '@', if there is one, is kept as the coordinate pair.
            if (originalAddress.contains("@"))
            {
                String[] addr = originalAddress.split("@");
                address = addr[0];
            } else
            {
                address = originalAddress;
            }
            String parking = "";
            // The tag is set only on stop markers, as
            // 'parkingMillis,startTime,endTime,mileage,speed'. Field 0 must be a whole number for
            // Long.parseLong and is turned into a duration by Utils.parkingTime, and each
            // non-empty field adds one labelled line.
            if (marker.getTag() != null)
            {
                String[] parkingInfo = marker.getTag().toString().split(",");
                long pt = Long.parseLong(parkingInfo[0]);
                String parkingTime = Utils.parkingTime(pt);
                if (!TextUtils.isEmpty(parkingInfo[1]))
                {
                    parking += getString(R.string.txt_start_parking) + parkingInfo[1] + "\n";
                }
                if (!TextUtils.isEmpty(parkingInfo[2]))
                {
                    parking += getString(R.string.txt_end_parking) + parkingInfo[2] + "\n";
                }
                if (!TextUtils.isEmpty(parkingTime))
                {
                    parking += getString(R.string.txt_static_time) + ":" + parkingTime + "\n";
                }
                if (!TextUtils.isEmpty(parkingInfo[3]))
                {
                    parking += getString(R.string.txt_section_mileage) + parkingInfo[3] + "\n";
                }
                if (!TextUtils.isEmpty(parkingInfo[4]))
                {
                    parking += getString(R.string.txt_speed_ex) + parkingInfo[4] + "\n";
                }
                if (!TextUtils.isEmpty(parking))
                {
                    stringBuilder.insert(stringBuilder.length(), parking);
                }
            }
            // The pair is 'lon,lat', so index 1 is the latitude and index 0 the longitude. The
            // literal 'null' in both places means the point had no coordinates, and the address
            // line is left empty.
            String[] location = address.split(",");
            selectLatForPoint = location[1];
            selectLonForPoint = location[0];
            if (selectLatForPoint.equals("null") && selectLonForPoint.equals("null"))
            {
                tvAddress.setText(getString(R.string.txt_address) + ": ");
                isGetSuccess = true;
            } else
            {
                // Baidu's SpatialRelationUtil tests the point against the polygon from
                // MyApplication. Inside it, points that pass GpsUtils.isChinaTaiWan go to the
                // Baidu web geocoder, and the rest go to an AMap reverse lookup with a 500 m
                // radius. Both answer through callbacks that read mQuestType, so it is set to 1
                // before either query starts.
                com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(Double.parseDouble(location[1]), Double.parseDouble(location[0]));//位置点
                boolean isChina = SpatialRelationUtil.isPolygonContainsPoint(
                        MyApplication.getInstance().getBaiduListPoint(), latLng);
                if (isChina)
                {
                    mQuestType = 1;//查询
                    if (GpsUtils.isChinaTaiWan(Double.parseDouble(selectLatForPoint), Double.parseDouble(selectLonForPoint)))
                    {
                        getAddressForLocation(selectLatForPoint + "," + selectLonForPoint);
                    } else
                    {
                        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
                        // The query is sent asynchronously; aMaplistener.onRegeocodeSearched
                        // receives the answer.
                        query = new RegeocodeQuery(latLonPoint, 500, "autonavi");
                        geocoderSearch.getFromLocationAsyn(query);
                    }
                } else
                {
                    // Outside the polygon the Android Geocoder is asked on a thread of its own, as it
                    // waits on the network. Up to the first three address lines are joined with
                    // commas, and the result is appended on the main thread, as the async lookups do.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String addressText = "";
                            try
                            {
                                Geocoder geocoder = new Geocoder(TrackGoogleActivity.this, Locale.ENGLISH);
                                // Asks for at most one result; if the lookup throws, the raw
                                // coordinate text is shown instead.
                                List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(location[1]), Double.parseDouble(location[0]), 1);
                                if (addresses != null && addresses.size() > 0)
                                {
                                    Address addressInfo = addresses.get(0);
                                    if (addressInfo.getMaxAddressLineIndex() >= 0)
                                    {
                                        addressText = addressText + addressInfo.getAddressLine(0);
                                    }
                                    if (addressInfo.getMaxAddressLineIndex() >= 1)
                                    {
                                        if (!"".equals(addressText))
                                        {
                                            addressText = addressText + ",";
                                        }
                                        addressText = addressText + addressInfo.getAddressLine(1);
                                    }
                                    if (addressInfo.getMaxAddressLineIndex() >= 2)
                                    {
                                        if (!"".equals(addressText))
                                        {
                                            addressText = addressText + ",";
                                        }
                                        addressText = addressText + addressInfo.getAddressLine(2);
                                    }
                                }
                            } catch (Exception e)
                            {
                                addressText = address;
                                e.printStackTrace();
                            }
                            final String text = addressText;
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    putAddress = getString(R.string.txt_address) + ":" + text;
                                    stringBuilder.insert(stringBuilder.length(), putAddress);
                                    mapInfoWindow.snippet.setText(stringBuilder.toString());
                                }
                            });
                        }
                    }).start();
                }
            }
        }
        // Shown at once with whatever is in the builder; the address is added when its lookup
        // returns.
        mapInfoWindow.snippet.setText(stringBuilder.toString());
        return mapInfoWindow.viewInfoWindows;
    }

    /**
     * getInfoWindow returns a view on every path, so the content-only variant is not needed and
     * returns null.
     */
    @Override
    public View getInfoContents(Marker marker)
    {
        return null;
    }

    /**
     * Prepares the info window content; any exception while parsing the snippet or tag is printed
     * and swallowed. Returning false keeps the map's default reaction, which centres on the marker
     * and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        try
        {
            getInfoWindow(marker);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the last zoom and centre, so the camera moves during playback keep the zoom the user
     * chose.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {
        try
        {
            //手势移动后   停止移动后
            mZoom = cameraPosition.zoom;
            targetLatLng = cameraPosition.target;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Asks for the days that have track data for mImei. With no network it only shows a toast, and
     * nothing further loads. Any earlier state request is cancelled and replaced, and the answer
     * arrives in fbAllListener under tag 48.
     */
    private void requestTrackState()
    {
        if (!Utils.isNetworkAvailable(this))
        {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        if (allRequest != null)
        {
            allRequest.cancelRequest();
        }
        allRequest = new AllRequest();
        allRequest.setAllListener(48, fbAllListener);
        allRequest.requestWithPackage2(AllRequestData.requestTerminalTrackState(mImei));
    }

    /**
     * Clears the map, the playback state and the address labels before the network check, so a
     * failed check still leaves an empty map. A new AllRequest cancels and replaces the previous
     * one, and the response for the current trackStartTime and trackEndTime comes back under tag
     * 49.
     */
    private void requestHistoryTrack()
    {
        resetData();
        onResetAddressData();
        if (!Utils.isNetworkAvailable(this))
        {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        if (allTrackRequest != null)
        {
            allTrackRequest.cancelRequest();
        }
        allTrackRequest = new AllRequest();
        allTrackRequest.setAllListener(49, fbAllListener);
        allTrackRequest.requestWithPackage2(AllRequestData.getTrackQuery(mImei, trackStartTime, trackEndTime));
    }

    /**
     * Both requests share this listener, and the tag passed to setAllListener tells them apart.
     * For tag 49 the progress dialog stays up until processHistoryTrack or renderMap dismisses it.
     */
    private FBAllListener fbAllListener = new FBAllListener()
    {
        @Override
        public void onSuccessResponse(int state, byte[] data)
        {
            switch (state)
            {
                case 48:
                    dismissProgressDialog();
                    processTrackState(data);
                    break;
                case 49:
                    processHistoryTrack(data);
                    break;
            }
        }

        // An error from either request only closes the dialog and shows the message; the map keeps
        // whatever resetData left.
        @Override
        public void onErrorResponse(int state, String error)
        {
            dismissProgressDialog();
            ToastUtils.showShort(error);
        }
    };

    /**
     * Receives AMap answers for both marker taps and playback; mQuestType, set by whichever caller
     * queried last, decides where the text goes.
     */
    @SuppressLint("SetTextI18n")
    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener()
    {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i)
        {//根据经纬度
            // A result counts only with the success code and a non-empty formatted address;
            // parentheses and the word 'null' are stripped from that address.
            if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress()))
            {
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace("(", "").replace(")", "").replace("null", "");//地址
                // The first road adds its name, its direction and its distance cast to whole
                // metres, so 120.7 becomes 120. Without roads, the first POI adds its snippet, or
                // its direction and distance when the snippet is empty.
                if (regeocodeResult.getRegeocodeAddress().getRoads() != null && regeocodeResult.getRegeocodeAddress().getRoads().size() > 0)
                {
                    RegeocodeRoad regeocodeRoad = regeocodeResult.getRegeocodeAddress().getRoads().get(0);//路径方位
                    int distance = (int) regeocodeRoad.getDistance();//距离
                    address = address + "，" + regeocodeRoad.getName() + regeocodeRoad.getDirection() + distance + getString(R.string.txt_meter);
                } else
                {
                    if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0)
                    {
                        PoiItem item = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                        if (!TextUtils.isEmpty(item.getSnippet()))
                        {
                            address = address + "，" + item.getSnippet();
                        } else
                        {
                            address = address + item.getDirection() + item.getDistance() + getString(R.string.txt_meter);
                        }
                    }
                }
                // Type 1 appends to the info window text; type 2 replaces the text of the playback
                // address bar.
                if (mQuestType == 1)
                {
                    putAddress = getString(R.string.txt_address) + ":" + address;
                    if (stringBuilder != null)
                    {
                        stringBuilder.insert(stringBuilder.length(), putAddress);
                    }
                    mapInfoWindow.snippet.setText(stringBuilder.toString());
                } else
                {
                    tvAddress.setText(getString(R.string.txt_address) + ":" + address);
                }
            } else
            {
                // A failed AMap lookup for a tap falls back to the Baidu web geocoder; for
                // playback, the raw lon,lat is shown instead.
                if (mQuestType == 1)
                {
                    getAddressForLocation(selectLatForPoint + "," + selectLonForPoint);
                } else
                {
                    isGetSuccess = true;
                    tvAddress.setText(getString(R.string.txt_address) + ":" + selectLonForPoint + "," + selectLatForPoint);
                }
            }
            // Set on every path so playback may start its next lookup, even while the Baidu
            // fallback for a tap is still pending.
            isGetSuccess = true;
        }

        // This class only sends reverse queries; this handler applies the same fallbacks as a
        // failed reverse lookup.
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i)
        {//根据地址名
            if (mQuestType == 1)
            {
                getAddressForLocation(selectLatForPoint + "," + selectLonForPoint);
            } else
            {
                isGetSuccess = true;
                tvAddress.setText(getString(R.string.txt_address) + ":" + selectLonForPoint + "," + selectLatForPoint);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Every action except the base-station switch is guarded by Utils.isButtonQuickClick, and each
     * action that changes the date or time range stops playback first.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.iv_back,R.id.ll_data, R.id.tv_after_day, R.id.tv_before_day, R.id.iv_play, R.id.ll_start_end_time, R.id.ll_show_jizhan, R.id.rl_address})
    public void onViewClicked(View view) {
        switch (view.getId()){
            /*返回*/
            case R.id.iv_back:
                finish();
                break;
            /*点选时间*/
            case R.id.ll_data:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())){
                    pausePlayTrack();
                    onSelectData();  //点选时间
                }
                break;
            /*前一天*/
            case R.id.tv_before_day:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())){
                    pausePlayTrack();
                    onBeforeDayTrack();
                }
                break;
            /*后一天*/
            case R.id.tv_after_day:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())){
                    pausePlayTrack();
                    onAfterDayTrack();
                }
                break;
            /*播放按钮*/
            case R.id.iv_play:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())){
                    onPlayTrack();
                }
                break;
            /*选择开始和结束时间*/
            case R.id.ll_start_end_time:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())){
                    pausePlayTrack();
                    onSelectStartAndEndTime();
                }
                break;
            /*显示基站的开关*/
            case R.id.ll_show_jizhan:
                isShowBase = !isShowBase;
                updateSwitch(); //基站开关
                break;
        }
    }

    /**
     * Moves the selected day back one date and loads that whole day. The labels are reset to 00:00
     * and 23:59 before the calendars are built, because getStartHour and the other getters read
     * the labels. The range becomes 00:00:00 to 23:59:59 of the new day.
     */
    @SuppressLint("SetTextI18n")
    private void onBeforeDayTrack()
    {
        if (currentSelectDay == null)
        {
            currentSelectDay = java.util.Calendar.getInstance();
        }
        // Calendar.add rolls over months and years, so stepping back from day 1 of a month lands
        // on the last day of the previous month.
        currentSelectDay.add(java.util.Calendar.DATE, -1);
        tvData.setText(currentSelectDay.get(java.util.Calendar.YEAR) + "-" + (currentSelectDay.get(java.util.Calendar.MONTH) + 1) + "-" + currentSelectDay.get(java.util.Calendar.DATE));
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");
        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
        startCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH), currentSelectDay.get(java.util.Calendar.DATE), getStartHour(), getStartMinute(), 0);
        // currentSelectDay is replaced by a calendar set to the start time, which onAfterDayTrack
        // later compares with the current time.
        currentSelectDay = startCalendar;
        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
        endCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH), currentSelectDay.get(java.util.Calendar.DATE), getEndHour(), getEndMinute(), 59);
        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
        requestHistoryTrack();
    }

    /**
     * Moves forward one date but refuses to go past the current time. Stepping from today at 00:00
     * gives tomorrow at 00:00, which is later than now, so the step is undone and a toast is
     * shown.
     */
    @SuppressLint("SetTextI18n")
    private void onAfterDayTrack()
    {
        if (currentSelectDay == null)
        {
            currentSelectDay = java.util.Calendar.getInstance();
        }

        currentSelectDay.add(java.util.Calendar.DATE, 1);
        java.util.Calendar tmpDate = java.util.Calendar.getInstance();
        if (currentSelectDay.compareTo(tmpDate) > 0)
        {
            currentSelectDay.add(java.util.Calendar.DATE, -1);
            ToastUtils.showShort(getString(R.string.txt_max_date));
            return;
        }
        tvData.setText(currentSelectDay.get(java.util.Calendar.YEAR) + "-" + (currentSelectDay.get(java.util.Calendar.MONTH) + 1) + "-" + currentSelectDay.get(java.util.Calendar.DATE));
        tvStartTime.setText("00:00");
        tvEndTime.setText("23:59");
        java.util.Calendar startCalendar = java.util.Calendar.getInstance();
        startCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH), currentSelectDay.get(java.util.Calendar.DATE), getStartHour(), getStartMinute(), 0);
        currentSelectDay = startCalendar;
        java.util.Calendar endCalendar = java.util.Calendar.getInstance();
        endCalendar.set(currentSelectDay.get(java.util.Calendar.YEAR), currentSelectDay.get(java.util.Calendar.MONTH), currentSelectDay.get(java.util.Calendar.DATE), getEndHour(), getEndMinute(), 59);
        trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
        trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
        requestHistoryTrack();
    }

    private void onPlayTrack()
    {
        if (isPauseNow)
        {
            pausePlayTrack();
        } else
        {
            playTrack();
        }
    }

    /**
     * Opens the date popup below rlFunction with trackDateList and the current day. The callback
     * rejects the choice, leaving the popup open, when any picked day is after today.
     */
    private void onSelectData()
    {
        if (currentDay == null)
        {
            currentDay = new Calendar();
        }
        if (currentSelectDay == null)
        {
            currentSelectDay = java.util.Calendar.getInstance();
        }


        // The popup's Calendar uses 1-based months and java.util.Calendar uses 0-based months,
        // hence the + 1 here and the − 1 when converting back.
        currentDay.setYear(currentSelectDay.get(java.util.Calendar.YEAR));
        currentDay.setMonth(currentSelectDay.get(java.util.Calendar.MONTH) + 1);
        currentDay.setDay(currentSelectDay.get(java.util.Calendar.DATE));
        dateSelectPopupWindow = new DateSelectPopupWindow(this, trackDateList, currentDay);
        dateSelectPopupWindow.setCallbackAction(new DateSelectPopupWindow.CallbackAction()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void OnSelectDate(List<Calendar> calendarList)
            {
                java.util.Calendar compareCalendar = java.util.Calendar.getInstance();
                Calendar currentDate = new Calendar();
                currentDate.setDay(compareCalendar.get(java.util.Calendar.DATE));
                currentDate.setMonth(compareCalendar.get(java.util.Calendar.MONTH) + 1);
                currentDate.setYear(compareCalendar.get(java.util.Calendar.YEAR));
                boolean isRet = false;
                for (int i = 0; i < calendarList.size(); i++)
                {
                    if (calendarList.get(i).compareTo(currentDate) > 0)
                    {
                        isRet = true;
                        break;
                    }
                }
                if (isRet)
                {
                    ToastUtils.showShort(getString(R.string.txt_max_date));
                    return;
                }
                dateSelectPopupWindow.dismiss();
                selectTrackDateList.clear();
                selectTrackDateList.addAll(calendarList);
                // With no days picked, only single mode is set and nothing is loaded. With one
                // day, that day is loaded from the start label to the end label. With several, the
                // range runs from the start time of the first list entry to the end time of the
                // last, so it depends on the popup returning the days in order.
                if (selectTrackDateList.size() == 0)
                {
                    isSignalMode = true;
                } else if (selectTrackDateList.size() == 1)
                {
                    isSignalMode = true;
                    java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                    // Month 6 from the popup becomes Calendar month 5.
                    startCalendar.set(selectTrackDateList.get(0).getYear(), selectTrackDateList.get(0).getMonth() - 1, selectTrackDateList.get(0).getDay(),
                            getStartHour(), getStartMinute(), 0);
                    currentSelectDay = startCalendar;
                    java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                    endCalendar.set(selectTrackDateList.get(0).getYear(), selectTrackDateList.get(0).getMonth() - 1, selectTrackDateList.get(0).getDay(),
                            getEndHour(), getEndMinute(), 59);
                    trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
                    trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
                    tvData.setText(selectTrackDateList.get(0).getYear() + "-" + selectTrackDateList.get(0).getMonth() + "-" + selectTrackDateList.get(0).getDay());
                    requestHistoryTrack();
                } else
                {
                    isSignalMode = false;
                    java.util.Calendar startCalendar = java.util.Calendar.getInstance();
                    startCalendar.set(selectTrackDateList.get(0).getYear(), selectTrackDateList.get(0).getMonth() - 1, selectTrackDateList.get(0).getDay(),
                            getStartHour(), getStartMinute(), 0);
                    currentSelectDay = startCalendar;
                    java.util.Calendar endCalendar = java.util.Calendar.getInstance();
                    endCalendar.set(selectTrackDateList.get(selectTrackDateList.size() - 1).getYear(), selectTrackDateList.get(selectTrackDateList.size() - 1).getMonth() - 1, selectTrackDateList.get(selectTrackDateList.size() - 1).getDay(),
                            getEndHour(), getEndMinute(), 59);

                    trackStartTime = DateUtils.convertTimeToString(startCalendar.getTimeInMillis());
                    trackEndTime = DateUtils.convertTimeToString(endCalendar.getTimeInMillis());
                    String ss = selectTrackDateList.get(0).getYear() + "-" + selectTrackDateList.get(0).getMonth() + "-" + selectTrackDateList.get(0).getDay();
                    String sh = selectTrackDateList.get(selectTrackDateList.size() - 1).getYear() + "-" + selectTrackDateList.get(selectTrackDateList.size() - 1).getMonth() + "-" + selectTrackDateList.get(selectTrackDateList.size() - 1).getDay();
                    tvData.setText(ss + "\n" + sh);
                    requestHistoryTrack();
                }
                seekbarProcess.setProgress(1);
            }
        });
        dateSelectPopupWindow.showAsDropDown(rlFunction, 0, 0);
    }

    /**
     * Opens the time dialog with the current labels; isCompare tells it whether the selected day
     * is today. On OK the labels are replaced and only the clock part of the query bounds changes.
     * For example, 'D 00:00:00' with a start of 08:30 becomes 'D 08:30:00', and the end also gets
     * ':00' seconds.
     */
    private void onSelectStartAndEndTime()
    {
        boolean isCompare = false;
        java.util.Calendar calendarCompare = java.util.Calendar.getInstance();
        // Compares year, month and date only, so any time of day today counts as today.
        if (currentSelectDay.get(java.util.Calendar.YEAR) == calendarCompare.get(java.util.Calendar.YEAR) && currentSelectDay.get(java.util.Calendar.MONTH) == calendarCompare.get(java.util.Calendar.MONTH) && currentSelectDay.get(java.util.Calendar.DATE) == calendarCompare.get(java.util.Calendar.DATE))
        {
            isCompare = true;
        }
        timeSelectDialog = new TimeSelectDialog(this, R.style.MsgDialogStyle, tvStartTime.getText().toString(), tvEndTime.getText().toString(), isCompare);
        timeSelectDialog.setDialogCallback(new TimeSelectDialog.DialogCallback()
        {
            @Override
            public void EventOK(String startTime, String endTime)
            {
                timeSelectDialog.dismiss();
                tvStartTime.setText(startTime);
                tvEndTime.setText(endTime);
                // For a multi-day range, the start keeps the first day's date and the end keeps
                // the last day's date.
                String[] start = trackStartTime.split(" ");
                trackStartTime = start[0] + " " + startTime + ":00";
                String[] end = trackEndTime.split(" ");
                trackEndTime = end[0] + " " + endTime + ":00";
                requestHistoryTrack();
            }

            @Override
            public void EventCancel()
            {
                timeSelectDialog.dismiss();
            }
        });
        timeSelectDialog.show();
    }

    /**
     * Parses the list of days with data and decides what to load. A non-zero code shows its error
     * text; parse errors are only printed, so the screen stays as it was.
     */
    @SuppressLint("SetTextI18n")
    private void processTrackState(byte[] data)
    {
        try
        {
            ProtoTwo.QueryIsTrackResponse responseQueryIsTrack = ProtoTwo.QueryIsTrackResponse.parseFrom(data);
            if (responseQueryIsTrack.getCode().getNumber() == 0)
            {
                // Collects every day into trackDateList and tracks the latest by comparing year,
                // then month, then day. Within one year, month 5 day 30 and month 6 day 2 give
                // month 6 day 2, because a higher month replaces the day as well.
                int year = 0, month = 0, day = 0;
                if (responseQueryIsTrack.getInfoCount() > 0)
                {
                    if (trackDateList != null)
                    {
                        trackDateList.clear();
                    }
                    for (int i = 0; i < responseQueryIsTrack.getInfoCount(); i++)
                    {
                        for (int j = 0; j < responseQueryIsTrack.getInfoList().get(i).getDayCount(); j++)
                        {
                            // Years arrive as an offset from 2000, and months are 1-based.
                            int tmpYear = responseQueryIsTrack.getInfoList().get(i).getYear() + 2000;
                            int tmpMonth = responseQueryIsTrack.getInfoList().get(i).getMonth();
                            int tmpDay = (int) responseQueryIsTrack.getInfoList().get(i).getDay(j);
                            trackDateList.add(getCalendar(tmpYear, tmpMonth, tmpDay));
                            if (tmpYear > year)
                            {
                                year = tmpYear;
                                month = tmpMonth;
                                day = tmpDay;
                            } else if (tmpYear == year)
                            {
                                if (tmpMonth > month)
                                {
                                    month = tmpMonth;
                                    day = tmpDay;
                                } else if (tmpMonth == month)
                                {
                                    if (tmpDay > day)
                                    {
                                        day = tmpDay;
                                    }
                                }
                            }
                        }
                    }
                    // currentDay only changes when a latest day was found; an empty response keeps
                    // any earlier value.
                    if (year != 0 && month != 0 && day != 0)
                    {
                        currentDay = getCalendar(year, month, day);
                    }
                }
                // With no day at all, today is shown and nothing is requested.
                if (currentDay == null)
                {
                    tvData.setText(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-" + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "-" + java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
                    currentSelectDay = java.util.Calendar.getInstance();
                    ToastUtils.showShort(getString(R.string.txt_no_trace_data));
                } else
                {
                    // The latest day with data is loaded at once only when it is today. Otherwise
                    // today is shown and a dialog asks: confirming loads the latest day, and
                    // cancelling keeps today without loading anything.
                    java.util.Calendar tmpDate = java.util.Calendar.getInstance();
                    if (year == tmpDate.get(java.util.Calendar.YEAR) && month == tmpDate.get(java.util.Calendar.MONTH) + 1 && day == tmpDate.get(java.util.Calendar.DATE))
                    {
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
                    } else
                    {
                        tvData.setText(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-" + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "-" + java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
                        AlertBean bean = new AlertBean();
                        bean.setTitle(getString(R.string.txt_tip));
                        bean.setAlert(getString(R.string.txt_no_trace_data_ex));
                        bean.setType(0);
                        AlertAppDialog dialog = new AlertAppDialog();
                        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange()
                        {
                            @Override
                            public void onConfirm()
                            {
                                try
                                {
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
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel()
                            {
                                try
                                {
                                    tvData.setText(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-" + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "-" + java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
                                    currentSelectDay = java.util.Calendar.getInstance();
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } else
            {
                ToastUtils.showShort(ErrorValue.getErrorText(responseQueryIsTrack.getCode().getNumber()));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The four getters parse 'HH:mm' labels, so '08:30' gives 8 and 30; text without a colon, or
     * with non-digits, throws NumberFormatException.
     */
    private int getEndHour()
    {
        return Integer.parseInt(tvEndTime.getText().toString().trim().split(":")[0]);
    }

    private int getEndMinute()
    {
        return Integer.parseInt(tvEndTime.getText().toString().trim().split(":")[1]);
    }

    private int getStartHour()
    {
        return Integer.parseInt(tvStartTime.getText().toString().trim().split(":")[0]);
    }

    private int getStartMinute()
    {
        return Integer.parseInt(tvStartTime.getText().toString().trim().split(":")[1]);
    }

    /**
     * Builds a popup day with a 1-based month and the highlight colour used for days that have
     * data.
     */
    private Calendar getCalendar(int year, int month, int day)
    {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(getResources().getColor(R.color.color_00A7FF));
        return calendar;
    }

    /**
     * Removes the named markers, stops playback and empties playData, so the next track starts
     * from its first point. mGoogleMap.clear removes every other overlay, including the stop,
     * arrow, Wi-Fi and base-station markers and the line. It needs mGoogleMap, so it must run
     * after onMapReady.
     */
    private void resetData()
    {
        if (qiMarket != null)
        {
            qiMarket.remove();
            qiMarket = null;
        }
        if (zongMarket != null)
        {
            zongMarket.remove();
            zongMarket = null;
        }
        if (currentMarker != null)
        {
            currentMarker.remove();
            currentMarker = null;
        }
        if (playCurrrentMarker != null)
        {
            playCurrrentMarker.remove();
            playCurrrentMarker = null;
        }
        isPauseNow = false;
        if (onTimerPlay != null)
        {
            onTimerPlay.cancel();
            onTimerPlay = null;
        }
        playIndex = 0;
        ivPlay.setImageResource(R.drawable.bofang_3);
        playData.clear();
        // Clearing the map also removes markers still referenced in markerList and jzmarkerList;
        // renderMap empties those lists.
        mGoogleMap.clear();
        rlAddress.setVisibility(View.GONE);
    }

    private void onResetAddressData()
    {
        tvTime.setText("");
        tvSpeed.setText("");
        tvAddress.setText("");
    }

    /**
     * Parses the track answer. An empty list leaves the map cleared and shows a toast, and any
     * parse or render failure is printed and closes the dialog. TrackEntryGoogle splits the points
     * into the lists renderMap draws, with getDstDis passed along.
     */
    private void processHistoryTrack(byte[] data)
    {
        try
        {
            ProtoTwo.TrackQueryResponse trackQuery = ProtoTwo.TrackQueryResponse.parseFrom(data);
            if (trackQuery.getCode().getNumber() == 0)
            {
                // Cleared so that a failure before renderMap leaves no base-station list from the
                // previous track.
                jzRouteList = null;//基站信息
                if (trackQuery.getDataList().size() == 0)
                {
                    dismissProgressDialog();
                    ToastUtils.showShort(getString(R.string.txt_no_trace_data));
                    return;
                }
                // Play is enabled again once a non-empty track has arrived.
                ivPlay.setEnabled(true);
                TrackEntryGoogle trackEntity = new TrackEntryGoogle();
                trackEntity.parseNetData(trackQuery.getDataList(), trackQuery.getDstDis());
                renderMap(trackEntity);
            } else
            {
                dismissProgressDialog();
                ToastUtils.showShort(ErrorValue.getErrorText(trackQuery.getCode().getNumber()));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Draws one parsed track and builds playData from it. Route points become playback points, and
     * stops of ten minutes or more get a marker with their details. Then the start and end
     * markers, the line, the base-station and Wi-Fi markers and the heading arrows are added.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void renderMap(TrackEntryGoogle entity)
    {
        ivPlay.setEnabled(true);
        jzRouteList = entity.getJzRoutePointList();//基站路线
        List<RoutePointGoogle> wifiRoutePointList = entity.getWifiRoutePointList();
        List<RoutePointGoogle> routeRecordList = entity.getRoutePointList();//当前路线
        List<RoutePointGoogle> arrowPointList = entity.getArrowPointList();//箭头--弧度、时间
        List<RoutePointGoogle> allPointList = entity.getAllPointList();//弹框数据
        LatLngBounds latLngBounds = entity.getBounds();//   矩形范围，设置输入点的中包含的地理范围
        // The marker lists are emptied here, not in resetData.
        markerList.clear();
        jzmarkerList.clear();
        // Fits the camera to the track with 200 px of padding. The zoom read next is the one from
        // before this animation ends, and it is used to size the icons.
        if (latLngBounds != null)
        {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 200));//自适应屏幕
        }
        List<LatLng> lineList = new ArrayList<>();
        mZoom = mGoogleMap.getCameraPosition().zoom;//地图缩放的级别(放大缩小)
        if (routeRecordList.size() > 0)
        {//有轨迹
            playData.clear();
            // The time and distance of the first stop are measured from the first point.
            lastRoutePoint = routeRecordList.get(0);
            lastPosition = 0;
            // Tracks of one or two points are copied whole. Longer tracks keep their first and
            // last points and filter the points between them.
            if (routeRecordList.size() > 2)
            {
                playData.add(routeRecordList.get(0));
                for (int i = 1; i < routeRecordList.size() - 1; i++)
                {
                    int locationType = routeRecordList.get(i).getType();
                    // Types 3, 4 and 5, the ones with static titles, are candidate stops. The stop
                    // length is the time between the point's neighbours in allPointList (position
                    // − 1 and position + 1), so the point must not be the first or last entry
                    // there.
                    if (locationType == 4 || locationType == 5 || locationType == 3)
                    {
                        String timeSlot = lastRoutePoint.getTime();
                        int position = routeRecordList.get(i).getPosition();
                        String beforTime = allPointList.get(position - 1).getTime();
                        String lastTime = allPointList.get(position + 1).getTime();
                        long parkingTime = Utils.TransformationParking(lastTime, beforTime);
                        if (parkingTime >= 600000)
                        {//相邻点间隔不少于10分钟视为停留点
                            playData.add(routeRecordList.get(i));
                            // Seconds since the previous stop, or since the first point for the
                            // first stop; the division is done on whole milliseconds before the
                            // cast to float.
                            float time = Utils.TransformationParking(routeRecordList.get(i).getTime(), timeSlot) / 1000;//时间，单位为秒
                            double distance = 0;
                            // Sums the straight-line distances between playData points from just
                            // after the previous stop up to this stop. With the previous stop at
                            // index 3 and points at 4 and 5, the legs 3–4 and 4–5 are added.
                            for (int h = lastPosition + 1; h < playData.size(); h++)
                            {
                                distance += GoogleMapUtils.toRadiusMeters(playData.get(h).getPoint(), playData.get(h - 1).getPoint());
                            }
                            String lastSnippetString = getParkingStringByType(routeRecordList.get(i));
                            String lastType = getTitleStringByType(locationType);
                            // The icon depends on the type: 4 uses the GPS icon, 3 the plain icon
                            // and 5 the Wi-Fi icon, each sized for mZoom.
                            if (locationType == 4)
                            {
                                parking = mGoogleMap.addMarker(new MarkerOptions().zIndex(1).position(routeRecordList.get(i).point)
                                        .title(i + "Parking" + lastType)
                                        .snippet(lastSnippetString)
                                        .icon(bitmapHelper.getBitmapGpsZoomLevel(mZoom)));//轨迹点   点上图标
                            } else if (locationType == 3)
                            {
                                parking = mGoogleMap.addMarker(new MarkerOptions().zIndex(1).position(routeRecordList.get(i).point)
                                        .title(i + "Parking" + lastType)
                                        .snippet(lastSnippetString)
                                        .icon(bitmapHelper.getBitmapZoomLevel(mZoom)));//轨迹点   点上图标
                            } else
                            {
                                parking = mGoogleMap.addMarker(new MarkerOptions().zIndex(1).position(routeRecordList.get(i).point)
                                        .title(i + "Parking" + lastType)
                                        .snippet(lastSnippetString)
                                        .icon(bitmapHelper.getBitmapWifiZoomLevel(mZoom)));//轨迹点   点上图标
                            }
                            // For example, 12000 m over 1800 s gives '12.00 km' and 12000 / 1800 ×
                            // 3600 / 1000 = '24.00 km/h'. Locale.ENGLISH keeps a decimal point,
                            // which matters because the values are joined with commas into the tag
                            // that getInfoWindow splits.
                            String slotMileage = String.format(Locale.ENGLISH, "%.2f km", distance / 1000);
                            String avgSpeed = String.format(Locale.ENGLISH, "%.2f km/h", distance / time * 3600 / 1000);
                            String snippetInfo = parkingTime + "," + beforTime + "," + lastTime + "," + slotMileage + "," + avgSpeed;
                            parking.setTag(snippetInfo);
                            markerList.add(parking);
                            lastRoutePoint = routeRecordList.get(i);
                            // The next stop is measured from this one.
                            lastPosition = playData.size() - 1;
                        } else
                        {
                            // For stops under ten minutes, only type 4 points stay in the
                            // playback; types 3 and 5 are dropped.
                            if (locationType == 4)
                            {
                                playData.add(routeRecordList.get(i));
                            }
                        }
                    } else
                    {
                        playData.add(routeRecordList.get(i));
                    }
                }
                playData.add(routeRecordList.get(routeRecordList.size() - 1));
            } else
            {
                playData.addAll(routeRecordList);
            }
            // The first playback point gets the start marker and fills the time, speed and address
            // labels; a blank speed or a speed of 0 shows 0.00km/h.
            if (playData.size() != 0)
            {
                String firstSnippetString = getSnippetStringByType(playData.get(0));
                String firstTitleString = getTitleStringByType(playData.get(0).type);
                qiMarket = mGoogleMap.addMarker(new MarkerOptions().zIndex(1).position(playData.get(0).point).title(firstTitleString).snippet(firstSnippetString).
                        icon(bitmapHelper.getBitmapZoomStartLevel(mZoom)));
                markerList.add(qiMarket);
                tvTime.setText(playData.get(0).getTime());//时间
                if (!TextUtils.isEmpty(playData.get(0).getSpeed().trim()))
                {//速度
                    if (Double.parseDouble(playData.get(0).getSpeed()) != 0)
                    {
                        tvSpeed.setText(String.format("%.2f", Double.parseDouble(playData.get(0).getSpeed().trim())) + "km/h");
                    } else
                    {
                        tvSpeed.setText("0.00km/h");
                    }
                } else
                {
                    tvSpeed.setText("0.00km/h");
                }
                tvAddress.setText(playData.get(0).location);//地址
            }
            // An end marker is added only when there is more than one point.
            if (playData.size() > 1)
            {
                int position = playData.size() - 1;
                String latTitleString = getTitleStringByType(playData.get(position).type);
                String lastSnippetString = getSnippetStringByType(playData.get(position));
                zongMarket = mGoogleMap.addMarker(new MarkerOptions().zIndex(1).position(playData.get(position).point).title(latTitleString)
                        .snippet(lastSnippetString)
                        .icon(bitmapHelper.getBitmapZoomEndLevel(mZoom)));//终点
                markerList.add(zongMarket);
            }
            // A green line of width 12 joins the playback points in order; with a single point, no
            // line is drawn.
            int color = Color.rgb(50, 205, 50);
            if (playData != null)
            {
                if (playData.size() > 2)
                {
                    for (int i = 0; i < playData.size(); i++)
                    {
                        lineList.add(playData.get(i).point);
                    }
                    //点线
                    mGoogleMap.addPolyline(new PolylineOptions()
                            .addAll(lineList)
                            .width(12)
                            .color(color));
                } else if (playData.size() == 2)
                {
                    for (int i = 0; i < playData.size(); i++)
                    {
                        lineList.add(playData.get(i).getPoint());
                    }

                    mGoogleMap.addPolyline(new PolylineOptions()
                            .addAll(lineList)
                            .width(12)
                            .color(color));
                }
            }
        }

        // Base-station markers follow the switch and are kept in jzmarkerList, so updateSwitch can
        // show or hide them later.
        if (jzRouteList != null && jzRouteList.size() > 0)
        {
            RoutePointGoogle routePointTmp;
            String titleStringTmp;
            String snippetStringTmp;
            for (int j = 0; j < jzRouteList.size(); j++)
            {
                routePointTmp = jzRouteList.get(j);
                titleStringTmp = getTitleStringByType(routePointTmp.getType());
                snippetStringTmp = getBaseStationStringByType(routePointTmp);
                jzMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(routePointTmp.point)
                        .title(titleStringTmp)
                        .snippet(snippetStringTmp)
                        .icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(routePointTmp.getType(), mZoom, false, false)));
                jzMarker.setVisible(isShowBase);
                jzmarkerList.add(jzMarker);
            }
        }


        // Wi-Fi markers are always visible and are not added to any list, so only mGoogleMap.clear
        // removes them.
        if (wifiRoutePointList != null && wifiRoutePointList.size() > 0)
        {
            RoutePointGoogle routePointTmp;
            String titleStringTmp;
            String snippetStringTmp;
            for (int j = 0; j < wifiRoutePointList.size(); j++)
            {
                routePointTmp = wifiRoutePointList.get(j);
                titleStringTmp = getTitleStringByType(routePointTmp.getType());
                snippetStringTmp = getBaseStationStringByType(routePointTmp);
                jzMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(routePointTmp.point)
                        .title(titleStringTmp)
                        .snippet(snippetStringTmp)
                        .icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(routePointTmp.getType(), mZoom, false, false)));
                jzMarker.setVisible(true);
            }
        }
        // Arrow markers skip the first point and the stop types. Each is turned by the heading
        // from the previous arrow point, plus the camera bearing.
        if (arrowPointList != null && arrowPointList.size() > 1)
        {
            //不包含第一个点和静止点
            for (int i = 1; i < arrowPointList.size(); i++)
            {
                RoutePointGoogle routePoint = arrowPointList.get(i);
                int type = routePoint.type;
                if (type != 4 && type != 3 && type != 5)
                {//排除静止点
                    LatLng pre = arrowPointList.get(i - 1).point;
                    LatLng next = routePoint.point;
                    String titleString = getTitleStringByType(type);
                    String snippetString = getSnippetStringByType(routePoint);

                    Marker rotateMarker = mGoogleMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(next)
                            .title(titleString)
                            .snippet(snippetString)
                            .icon(bitmapHelper.get_Bitmap_By_Type_And_ZoomLevel(type, mZoom, false, false)));
                    //marker旋转
                    float rotate = GoogleMapUtils.getGoogleRotate(pre, next);
                    rotateMarker.setRotation(mGoogleMap.getCameraPosition().bearing + rotate);
                    markerList.add(rotateMarker);
                }
            }
        }

        Log.e("kang", "playDataSize=" + playData.size());
        // Closes the dialog opened for the tag 49 request.
        dismissProgressDialog();
    }


    /**
     * Returns green when code is true. When code is false it alternates using isColor: the first
     * call returns green and clears isColor, and the next returns red and sets it again.
     */
    public int resultColor(boolean code)
    {
        int color = Color.rgb(50, 205, 50);
        if (!code)
        {
            if (isColor)
            {
                isColor = false;
                color = Color.rgb(50, 205, 50);
            } else
            {
                isColor = true;
                color = Color.rgb(255, 0, 0);
            }
        }
        return color;
    }


    /**
     * Stop snippet: the device name or the 'not set' text, the time, and the address label
     * followed by lon,lat, the order getInfoWindow parses back.
     */
    private String getParkingStringByType(RoutePointGoogle routePoint)
    {
        String parkingSnippetInfo = getString(R.string.txt_device_name) + ":" + (TextUtils.isEmpty(plate) ? getString(R.string.txt_no_set) : plate) + "\n" +
                getString(R.string.txt_time_location) + routePoint.getTime();
        parkingSnippetInfo += "\n" + getString(R.string.txt_address) + ":" + routePoint.getLon() + "," + routePoint.getLat();
        return parkingSnippetInfo;
    }

    /**
     * Same tail as the other snippets, without the device line.
     */
    private String getBaseStationStringByType(RoutePointGoogle routePoint)
    {
        return getString(R.string.txt_time_location) + routePoint.getTime()
                + "\n" + getString(R.string.txt_address) + ":" + routePoint.getLon() + "," + routePoint.getLat();
    }

    /**
     * Types outside 0 to 5 give null, and getInfoWindow then shows 'no title'.
     */
    private String getTitleStringByType(int type)
    {
        switch (type)
        {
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
     * 根据轨迹点类型获取详情
     */
    @SuppressLint("DefaultLocale")
    private String getSnippetStringByType(RoutePointGoogle routePoint)
    {
        // Speed is printed with three decimals. If it does not parse, the exception is caught
        // before the speed and address lines are added, so only the device and time lines are
        // returned.
        String snippetInfo = "";
        try
        {
            snippetInfo = getString(R.string.txt_device_name) + ":" + (TextUtils.isEmpty(plate) ? getString(R.string.txt_no_set) : plate) + "\n" +
                    getString(R.string.txt_time_location) + routePoint.getTime();
            if (!TextUtils.isEmpty(routePoint.getSpeed()))
            {
                snippetInfo += "\n" + getString(R.string.txt_speed) + ":" + String.format("%.3f", Double.parseDouble(routePoint.getSpeed())) + "km/h";
            } else
            {
                snippetInfo += "\n" + getString(R.string.txt_speed) + ":0.00 km/h";
            }
            snippetInfo += "\n" + getString(R.string.txt_address) + ":" + routePoint.getLon() + "," + routePoint.getLat();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return snippetInfo;
    }


    /**
     * Does nothing when no Timer exists, which lets every playback path call it first.
     */
    private void closeTimer()
    {
        if (onTimerPlay != null)
        {
            onTimerPlay.cancel();
            onTimerPlay = null;
        }
    }

    /**
     * Stops the ticks but keeps playIndex, so the next playTrack resumes at the same point.
     */
    private void pausePlayTrack()
    {
        closeTimer();
        isPauseNow = false;
        ivPlay.setImageResource(R.drawable.bofang_3);
    }

    /**
     * Heading from prev to next in degrees. The angle a of |Δlon| against |Δlat|, converted with
     * 180/3.14, is mapped by quadrant: east and not north keeps a, east and north gives 180 − a,
     * west and not north gives 360 − a, and west and north gives a + 180.
     */
    private float findAngWithPre(RoutePointGoogle prev, RoutePointGoogle next)
    {
        double dRotateAngle = Math.atan2(Math.abs(prev.getPoint().longitude - next.getPoint().longitude)
                , Math.abs(prev.getPoint().latitude - next.getPoint().latitude))
                * 180 / 3.14;
        if (next.getPoint().longitude >= prev.getPoint().longitude)
        {
            if (!(next.getPoint().latitude <= prev.getPoint().latitude))
            {
                dRotateAngle = 180 - dRotateAngle;
            }
        } else
        {
            if (next.getPoint().latitude <= prev.getPoint().latitude)
            {
                dRotateAngle = 360 - dRotateAngle;
            } else
            {
                dRotateAngle = dRotateAngle + 180;
            }
        }
        return (float) dRotateAngle;
    }


    /**
     * Starts or restarts playback from playIndex, and with fewer than three points only shows a
     * toast. On first use the playback marker is created at the current point, with the icon from
     * drawableId. A Timer then fires at once and again every playLongTime ms.
     */
    private void playTrack()
    {
        try
        {
            closeTimer();
            if (playData == null || playData.size() < 3)
            {
                ToastUtils.showShort(getString(R.string.txt_not_play));
                return;
            }
            rlAddress.setVisibility(View.VISIBLE);
            if (playCurrrentMarker == null)
            {
                playCurrrentMarker = mGoogleMap.addMarker(new MarkerOptions().zIndex(100).position(playData.get(playIndex).point).anchor(0.5f, 0.5f).
                        icon(BitmapDescriptorFactory.fromResource(drawableId)));
            }
            ivPlay.setImageResource(R.drawable.tingzhi_4);
            try
            {
                onTimerPlay = new Timer();
                onTimerPlay.schedule(new TimerTask()
                {
                    @SuppressLint("NewApi")
                    @Override
                    public void run()
                    {
                        // java.util.Timer runs on its own thread, so View.postDelayed moves each
                        // step onto the main thread, 100 ms later, where the views and the map may
                        // be touched.
                        ivPlay.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                onTrackPlayNow();
                            }
                        }, 100);
                    }
                }, 0, playLongTime);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
     * 更新播放进度
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void onTrackPlayNow()
    {
        // The index moves first, so each tick shows the next point. The bar shows the share
        // reached, so index 5 of 20 points gives 25.
        if (seekbarProcess != null && playData.size() > 0)
        {
            playIndex++;
            seekbarProcess.setProgress((playIndex * 100) / playData.size());
            if (playIndex <= playData.size() - 1)
            {
                isPauseNow = true;
                playCurrrentMarker.setPosition(playData.get(playIndex).point);
                // Only icons 0 to 3 are turned to the heading of the last step; the others keep
                // their orientation.
                if (iconId.equals("0") || iconId.equals("1") || iconId.equals("2") || iconId.equals("3"))
                {
                    lastPoint = playData.get(playIndex - 1).point;
                    currentPoint = playData.get(playIndex).point;
                    mPlayRotate = GoogleMapUtils.getGoogleRotate(lastPoint, currentPoint);
                    playCurrrentMarker.setRotation(mPlayRotate + mGoogleMap.getCameraPosition().bearing);//marker旋转
                }
                tvTime.setText(playData.get(playIndex).getTime());//时间
                if (!TextUtils.isEmpty(playData.get(playIndex).getSpeed().trim()))
                {//速度
                    if (Double.parseDouble(playData.get(playIndex).getSpeed()) != 0)
                    {
                        tvSpeed.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(playData.get(playIndex).getSpeed().trim())) + "km/h");
                    } else
                    {
                        tvSpeed.setText("0.00km/h");
                    }
                } else
                {
                    tvSpeed.setText("0.00km/h");
                }

                // A new address lookup starts only after the previous one has finished, so slow
                // lookups skip points instead of queueing. A point inside the polygon goes to
                // AMap, and a point outside it goes to the Android Geocoder.
                if (isGetSuccess)
                {
                    isGetSuccess = false;
                    mQuestType = 2;
                    selectLatForPoint = playData.get(playIndex).getLat();
                    selectLonForPoint = playData.get(playIndex).getLon();
                    com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(Double.parseDouble(selectLatForPoint), Double.parseDouble(selectLonForPoint));//位置点
                    boolean isChina = SpatialRelationUtil.isPolygonContainsPoint(MyApplication.getInstance().getBaiduListPoint(), latLng);
                    if (isChina)
                    {
                        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(selectLatForPoint), Double.parseDouble(selectLonForPoint));
                        query = new RegeocodeQuery(latLonPoint, 500, "autonavi");
                        geocoderSearch.getFromLocationAsyn(query);
                    } else
                    {
                        // The Android Geocoder waits on the network, so it is asked on a thread of
                        // its own. The next lookup may start once its address is shown.
                        final RoutePointGoogle point = playData.get(playIndex);
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                String addressText = "";
                                try
                                {
                                    Geocoder geocoder = new Geocoder(TrackGoogleActivity.this, Locale.ENGLISH);
                                    // Uses the point's LatLng instead of parsing the strings, and
                                    // falls back to its stored location text on failure.
                                    List<Address> addresses = geocoder.getFromLocation(point.getPoint().latitude,
                                            point.getPoint().longitude, 1);
                                    if (addresses != null && addresses.size() > 0)
                                    {
                                        Address addressInfo = addresses.get(0);
                                        if (addressInfo.getMaxAddressLineIndex() >= 0)
                                        {
                                            addressText = addressText + addressInfo.getAddressLine(0);
                                        }
                                        if (addressInfo.getMaxAddressLineIndex() >= 1)
                                        {
                                            if (!"".equals(addressText))
                                            {
                                                addressText = addressText + ",";
                                            }
                                            addressText = addressText + addressInfo.getAddressLine(1);
                                        }
                                        if (addressInfo.getMaxAddressLineIndex() >= 2)
                                        {
                                            if (!"".equals(addressText))
                                            {
                                                addressText = addressText + ",";
                                            }
                                            addressText = addressText + addressInfo.getAddressLine(2);
                                        }
                                    }
                                } catch (Exception e)
                                {
                                    addressText = point.getLocation();
                                    e.printStackTrace();
                                }
                                final String text = addressText;
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Playback lookups are allowed again only once the address
                                        // is shown.
                                        isGetSuccess = true;
                                        tvAddress.setText(text);
                                    }
                                });
                            }
                        }).start();
                    }
                }
                // The camera follows each point at mZoom, which tracks the user's zoom through
                // onCameraChange.
                targetLatLng = playData.get(playIndex).point;
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, mZoom));
            } else
            {
                // Past the last point, playback ends: the index returns to 0, the button shows
                // play again and the address bar is hidden.
                playIndex = 0;
                ivPlay.setImageResource(R.drawable.bofang_3);
                rlAddress.setVisibility(View.GONE);
                closeTimer();
            }
        }
    }

    /**
     * Asks the Baidu web reverse geocoder for 'lat,lon' given as WGS-84, with a 50 m radius and
     * POIs. The call goes through ServiceManager on the io scheduler, and results are delivered on
     * the main thread. Only the latest subscription is kept in addressSubscription, which
     * onDestroy unsubscribes.
     */
    @SuppressLint("SetTextI18n")
    private void getAddressForLocation(String location)
    {
        String mcode = "YOUR_SHA1_FINGERPRINT;obnelin.neu.zoobiionline";
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&radius=50&output=json&coordtype=wgs84ll&pois=1&mcode=" + mcode + "&location=" + location;
        addressSubscription = ServiceManager.getMapService().getBaiduMapAddressTwo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaiduMapAddressBean>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // On failure, lat,lon is shown, appended to the info window text for type
                        // 1 or placed in the address bar for type 2, and playback lookups are
                        // allowed again.
                        if (mQuestType == 1)
                        {
                            putAddress = getString(R.string.txt_address) + ":" + selectLatForPoint + "," + selectLonForPoint;
                            if (stringBuilder != null)
                            {
                                stringBuilder.insert(stringBuilder.length(), putAddress);
                            }
                            mapInfoWindow.snippet.setText(stringBuilder.toString());
                        } else
                        {
                            tvAddress.setText(getString(R.string.txt_address) + ":" + selectLatForPoint + "," + selectLonForPoint);
                        }
                        isGetSuccess = true;
                    }

                    @Override
                    public void onNext(BaiduMapAddressBean baiduMapAddressBean)
                    {
                        String address;
                        // When address components are present they are joined without separators,
                        // plus the distance in metres when one is given; otherwise the formatted
                        // address is used.
                        if (baiduMapAddressBean.getResult().getAddressComponent() != null)
                        {
                            BaiduMapAddressBean.ResultBean.AddressComponentBean bean = baiduMapAddressBean.getResult().getAddressComponent();
                            address = bean.getCountry() + bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getStreet() + bean.getStreet_number() + bean.getDirection();
                            if (!TextUtils.isEmpty(bean.getDistance()))
                            {
                                address = address + bean.getDistance() + getString(R.string.txt_meter);
                            }
                        } else
                        {
                            address = baiduMapAddressBean.getResult().getFormatted_address();
                        }
                        if (mQuestType == 1)
                        {
                            putAddress = getString(R.string.txt_address) + ":" + address;
                            if (stringBuilder != null)
                            {
                                stringBuilder.insert(stringBuilder.length(), putAddress);
                            }
                            mapInfoWindow.snippet.setText(stringBuilder.toString());
                        } else
                        {
                            tvAddress.setText(getString(R.string.txt_address) + ":" + address);
                        }
                        isGetSuccess = true;
                    }
                });
    }


    /**
     * Holds the one inflated info window and its two text fields, filled by loadMapInfoWindow and
     * reused for every marker.
     */
    class MapInfoWindow
    {
        public View viewInfoWindows = null;
        public TextView snippet = null;
        public TextView type = null;
    }

    /**
     * Returns the icon of the first saved entry whose imei equals mImei, mapping ids '0' to '10'
     * to the car_online variants. With no list, no match or any other id, it returns car_online.
     * When the list is not empty, iconId is reset to '0' and then taken from the match.
     */
    private int drawableId()
    {
        int drawable = R.drawable.car_online;
        if (iconBeans.size() == 0)
        {
            return drawable;
        } else
        {
            iconId = "0";
            boolean isHas = false;
            for (CutIconSelectBean iconBean : iconBeans)
            {
                if (iconBean.getImei().equals(mImei))
                {
                    iconId = iconBean.getIconId();
                    isHas = true;
                    break;
                }
            }
            if (isHas)
            {
                switch (iconId)
                {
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
            return drawable;
        }
    }

    /**
     * Stopping the activity stops playback, and playback does not resume by itself.
     */
    @Override
    protected void onStop()
    {
        closeTimer();
        super.onStop();
    }

    /**
     * Cancels the Timer, both track requests and the latest address subscription before the
     * activity goes away.
     */
    @Override
    protected void onDestroy()
    {
        closeTimer();
        if (allRequest != null)
        {
            allRequest.cancelRequest();
        }
        if (allTrackRequest != null)
        {
            allTrackRequest.cancelRequest();
        }
        if (addressSubscription != null)
        {
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
