/*
 * Runs an Android screen that creates a geofence for the current device, or edits one, on a Baidu
 * map in one of three shapes: a circle around a tapped point, a province or city boundary found by
 * district search, or a polygon tapped out point by point. initData reads the device's location
 * and state and an optional FencePutBean from the intent, which means edit mode, and queues a
 * worker-thread parse of province.json. initView then sets up the map and location client and
 * draws any existing fence, and onCheckFenceType shows the controls for the chosen shape. Saving
 * first fetches the existing fence list; getFenceListSuccess checks the count and the name, then
 * calls submitAddFence or submitModifyFence, and each success callback ends the screen with
 * RESULT_OK. Most methods share and change the same state: fenceType, fenceCircle, polygon,
 * listMarker, polyline, provinceFence and cityFence.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jamlu.framework.base.BaseRxActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.CutIconSelectBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.mvp.bean.FencePutBean;
import obnelin.neu.zoobiionline.mvp.bean.JsonBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.FenceCreatePresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.FenceCreatePresenter;
import obnelin.neu.zoobiionline.mvp.view.IFenceCreateView;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.BitmapHelperBaidu;
import obnelin.neu.zoobiionline.utils.CharsFilters;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.GetJsonDataUtil;
import obnelin.neu.zoobiionline.utils.GpsUtils;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.CitySelectDialog;
import obnelin.neu.zoobiionline.weiget.FenceTypeSelectDialog;

/**
 * @Description: 创建地理围栏
 */
public class FenceCreateBaiduActivity extends BaseRxActivity<FenceCreatePresenter> implements IFenceCreateView,
        BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener,
        OnGetDistricSearchResultListener {
    @BindView(R.id.img_back_title)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    /**
     * Right-hand title text that acts as the save button; initViews makes it visible and sets its
     * label, and a click reaches onSaveConfirm through onViewClicked.
     */
    @BindView(R.id.txt_right)
    TextView tvSave;
    //地图
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.edt_name)
    EditText edtName;
    //圆形围栏
    @BindView(R.id.btn_fence_circle)
    Button btnFenceCircle;
    /**
     * Chooses the province/city fence type; onCheckFenceType greys all three type buttons and then
     * turns the active one blue.
     */
    @BindView(R.id.btn_fence_city)
    Button btnFenceCity;
    /**
     * Chooses the polygon fence type; setDrawLine also uses this view's postDelayed to run its
     * delayed camera animation on the UI thread.
     */
    @BindView(R.id.btn_fence_polygon)
    Button btnFencePolygon;
    //进度条布局
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    //半径提示
    @BindView(R.id.tv_radius)
    TextView tvRadius;
    //进度条
    @BindView(R.id.seekbar_process)
    SeekBar seekbarProcess;
    //减少按钮
    @BindView(R.id.iv_reduce)
    ImageView ivReduce;
    //增加按钮
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    /**
     * Holds the province and city pickers, which are visible only while fenceType is 1.
     */
    @BindView(R.id.ll_city)
    LinearLayout llCity;
    //回退
    @BindView(R.id.btn_backout)
    Button btnBackout;
    //清屏
    @BindView(R.id.btn_clear_away)
    Button btnClearAway;
    /**
     * Shows the label for fenceId, set by onCheckFenceAlarmType; tapping it opens
     * FenceTypeSelectDialog.
     */
    @BindView(R.id.tv_alarm_type)
    TextView tvAlarmType;
    /**
     * Selected province name; cleared whenever the circle or polygon type is chosen.
     */
    @BindView(R.id.tv_province)
    TextView tvProvince;
    /**
     * Selected city name; emptied when a new province is picked, so a stale city never stays shown
     * under another province.
     */
    @BindView(R.id.tv_city)
    TextView tvCity;

    /**
     * Non-null only in edit mode. Its type and alarm seed fenceType and fenceId, onModifyFence
     * blocks type switching while it is set, and its fid is sent with the modify request and used
     * in the duplicate-name check.
     */
    private FencePutBean mBean;
    /**
     * Device IMEI used in every presenter request and to find this device's custom icon in
     * iconBeans.
     */
    private String mImei;
    //0表示圆形围栏，1表示省市，2表示自定义多边形
    private int fenceType = 0;
    //报警类型
    private int fenceId = 2;
    //首次进入
    private boolean isFirst = true;
    //百度地图
    private BaiduMap baiduMap = null;
    /**
     * Default coordinates as decimal strings. initView replaces them with the device location only
     * when both parts are non-null, and they go through Double.parseDouble, so they must stay
     * numeric.
     */
    private String mLatitude = "39.90923";
    private String mLongitude = "116.397428";
    /**
     * Circle radius in metres, mirrored in the seekbar. The +/- buttons keep it between 500 and
     * 300000, and the seekbar stop handler raises anything below 500 to 500.
     */
    private int mRadiusProcess = 500;
    /**
     * clearData removes each overlay in listPolygon and listCircle from the map and empties all
     * three of these lists.
     */
    private List<LatLng> listLatLon = new ArrayList<>();
    private List<Polygon> listPolygon = new ArrayList<>();
    private List<Circle> listCircle = new ArrayList<>();
    //选中的省
    private String provinceFence = "";
    /**
     * Area name sent to district search and saved under "City". Picking a province also copies the
     * province name here, so a province alone is a valid area.
     */
    private String cityFence;
    //地图等级
    private float zoom = 16;
    /**
     * Single-fix location client: MyLocationListener stops it after the first position it
     * receives.
     */
    private LocationClient locationClient = null;
    private MyLocationListener myLocationListener = null;
    /**
     * Marker for the phone's own position, created on the first location fix and moved on later
     * ones.
     */
    private Marker locationMarker = null;
    /**
     * Camera target that the first location fix replaces before updateMapCenter is called.
     */
    private LatLng centerPoint = new LatLng(39.90923, 116.397428);
    //是否首次创建围栏
    private boolean isNullFence = true;
    //点标记
    private Marker marker;
    //点集合
    private List<Marker> listMarker;
    //给定覆盖物的位置
    private List<LatLng> polygon;
    /**
     * Closed outline of the polygon; setDrawLine removes the previous one before adding a new one.
     */
    private Polyline polyline;
    //省
    private ArrayList<String> provinceBeans;
    //城市数据
    private ArrayList<JsonBean> cityJsonBean;
    //城市显示
    private ArrayList<String> cityShowBeans;
    /**
     * Searches the boundary of a named district; its results arrive in onGetDistrictResult.
     */
    private DistrictSearch districtSearch;
    private DistrictSearchOption searchOption;
    private BitmapHelperBaidu bitmapHelper;
    /**
     * Device position after GpsUtils.baiduGPSConverter; it is the default circle centre and where
     * the device marker is placed by most callers.
     */
    private LatLng carLatLng;
    private Marker carMarker;
    /**
     * Device state read from AccountUtils; drawableId maps 1 to the online icons, 2 to the sleep
     * icons and anything else to the offline icons.
     */
    private int deviceState;
    /**
     * Parsed device location; initView reads its lat and lon.
     */
    private DeviceLocationInfoBean infoBean;
    //当前的颜色
    int color = Color.rgb(50, 205, 50);
    //图标
    private List<CutIconSelectBean> iconBeans;
    private Gson gson;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_fence_baidu;
    }

    /**
     * Hides the base toolbar and view bar and turns the right-hand title text into the save
     * button.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText(getString(R.string.txt_save));
    }



    /**
     * Builds this screen's presenter through FenceCreatePresenterFactory.
     */
    @Override
    protected FenceCreatePresenter createPresenter() {
        return new FenceCreatePresenterFactory(this, this).create();
    }

    /**
     * Order matters here. mBean must be read before initView so the stored fence can be drawn. The
     * lists are created before the load message is sent, because the parse thread fills them once
     * the main looper handles that message after this method returns. Icons load before initView
     * because drawableId reads iconBeans. The district search objects must exist because initView
     * uses them for city fences. onCheckFenceType then applies the chosen type.
     */
    @Override
    protected void initData() {

        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        mImei = AccountUtils.getDeviceImei();
        deviceState = AccountUtils.getDeviceState();
        if (getIntent() != null) {
            if (getIntent().hasExtra("bean")) {
                mBean = (FencePutBean) getIntent().getSerializableExtra("bean");
            }
        }
        // Edit mode: the stored shape and alarm type replace the defaults of circle and alarm 2.
        if (mBean != null) {
            fenceType = mBean.getType();
            fenceId = mBean.getAlarm();
        }

        cityJsonBean = new ArrayList<>();
        provinceBeans = new ArrayList<>();
        cityShowBeans = new ArrayList<>();
        polygon = new ArrayList<>();
        listMarker = new ArrayList<>();
        //解析文档
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        //图标
        iconBeans = new ArrayList<>();
        gson = new Gson();
        addIconData();
        bitmapHelper = new BitmapHelperBaidu(this);
        districtSearch = DistrictSearch.newInstance();
        searchOption = new DistrictSearchOption();
        /**相关初始化**/
        initView();
        // On this first call isFirst is still true, so onCheckFenceType does not move the camera
        // to the device. In create mode isNullFence is true, which draws the default 500 m circle.
        onCheckFenceType(fenceType);
        onCheckFenceAlarmType();
    }


    /**
     * Sets the name filters, the seekbar handler and, once per instance, the map, location client,
     * device marker and any fence being edited.
     */
    @SuppressLint("SetTextI18n")
    private void initView() {
        //限制输入的字符以及个数
        edtName.setFilters(new InputFilter[]{new CharsFilters(), new InputFilter.LengthFilter(30)});
        //设置拖动的回调
        seekbarProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only the stop-tracking callback acts; radius changes are applied when the drag ends.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Takes the released progress as the radius. For example, a drag released at 200
                // is raised to 500, and the seekbar is moved back to 500 so it matches.
                mRadiusProcess = seekBar.getProgress();
                if (mRadiusProcess < 500) {
                    seekBar.setProgress(500);
                    mRadiusProcess = 500;
                }
                //设置半径
                tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));
                // A circle exists only in circle mode; its radius and the camera zoom follow the
                // new value.
                if (fenceCircle != null) {
                    fenceCircle.setRadius(mRadiusProcess);
                    adjustCamera(fenceCircle.getCenter(), mRadiusProcess);
                }
            }
        });
        // The device location replaces the defaults only when both parts are present.
        if (infoBean.getLat() != null && infoBean.getLon() != null) {
            mLatitude = infoBean.getLat();
            mLongitude = infoBean.getLon();
        }
        // The null check keeps the map and location setup to a single run per instance.
        if (baiduMap == null) {
            //实例化地图
            baiduMap = mapView.getMap();
            // 不显示地图缩放控件（按钮控制栏）
            mapView.showZoomControls(false);
            //启用缩放手势
            baiduMap.getUiSettings().setZoomGesturesEnabled(true);
            // The map allows zoom levels from 4 to 20.
            baiduMap.setMyLocationEnabled(true);
            //设置地图缩放级别
            baiduMap.setMaxAndMinZoomLevel(20, 4);
            //初始化位置监听
            locationClient = new LocationClient(this);
            // 定位初始化
            LocationClientOption option = new LocationClientOption();
            //开启gps
            option.setOpenGps(true);
            //设置坐标的类型
            option.setCoorType("gcj02");
            //每30秒刷新一次位置
            option.setScanSpan(30 * 1000);
            // The location option turns on GPS, asks for gcj02 coordinates and sets a 30000 ms
            // scan interval, but the listener stops the client after its first fix.
            locationClient.setLocOption(option);
            myLocationListener = new MyLocationListener();
            locationClient.registerLocationListener(myLocationListener);
            // Fixes arrive in MyLocationListener.onReceiveLocation.
            locationClient.start();
            //Marker点击监听
            baiduMap.setOnMarkerClickListener(this);
            //地图点击监听
            baiduMap.setOnMapClickListener(this);
            //地图缩放回调
            baiduMap.setOnMapStatusChangeListener(this);
            //区域回调
            districtSearch.setOnDistrictSearchListener(this);
            //设置位置
            carLatLng = GpsUtils.baiduGPSConverter(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
            //显示设备位置
            if (mBean == null) {
                tvTitle.setText(getString(R.string.txt_create_fence));
                isNullFence = true;
                // Create mode: centre the camera on the converted device position and place or
                // move the device marker.
                updateCarLocation();
            } else {
                //展示车辆的位置信息
                tvTitle.setText(getString(R.string.txt_modify_fence));
                edtName.setText(mBean.getName());
                edtName.setSelection(edtName.getText().toString().trim().length());
                //绘制围栏
                if (fenceType == 0) {
                    // A stored circle is kept, so the later onCheckFenceType(0) does not replace
                    // it with the default circle.
                    isNullFence = false;
                    //这里显示圆圈围栏
                    mRadiusProcess = mBean.getRadius();
                    // The seekbar, label and zoom are all set from the stored radius before the
                    // circle is drawn.
                    seekbarProcess.setProgress(mRadiusProcess);
                    tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));
                    zoom = BitmapHelperBaidu.getBaiduZoom(mRadiusProcess);
                    // With no stored centre, no circle is drawn and the user is asked to set the
                    // fence again; onSaveConfirm refuses to save while fenceCircle is null.
                    if (!TextUtils.isEmpty(mBean.getLat()) && !TextUtils.isEmpty(mBean.getLon())) {
                        LatLng latLng = new LatLng(Double.parseDouble(mBean.getLat()), Double.parseDouble(mBean.getLon()));
                        setDrawCircle(latLng, mRadiusProcess);
                    } else {
                        ToastUtils.showShort(getString(R.string.txt_please_modify_fence));
                    }
                } else if (fenceType == 1) {

                    // City fences start at zoom 8; the search result then fits the camera to the
                    // boundary.
                    zoom = 8;
                    //搜索城市的行政区划
                    cityFence = mBean.getCity();
                    if (districtSearch != null) {
                        // Asynchronous: the result clears the whole map in onGetDistrictResult and
                        // redraws the boundary plus a device marker.
                        districtSearch.searchDistrict(searchOption.cityName(cityFence));
                    }

                } else if (fenceType == 2) {
                    try {
                        // Stored polygon data has the form {"Polygon":"lon,lat;lon,lat;..."}. For
                        // example "116.1,39.1;116.2,39.2" becomes LatLng(39.1,116.1) and
                        // LatLng(39.2,116.2): index 1 is latitude and index 0 is longitude.
                        JSONObject jsonObject = new JSONObject(mBean.getFencedata());
                        String[] polygonArr = (jsonObject.get("Polygon")).toString().split(";");
                        for (int i = 0; i < polygonArr.length; i++) {
                            String[] latlon = polygonArr[i].split(",");
                            polygon.add(new LatLng(Double.parseDouble(latlon[1]), Double.parseDouble(latlon[0])));
                        }
                        // 绿色画线
                        setPolygonArrMarker(polygon);
                        // Any parse error is caught after the points read so far were added, and
                        // no markers or outline are drawn in that case.
                        setDrawLine(polygon);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // In create mode updateCarLocation has already made the marker, so this branch runs
            // only in edit mode; it places the marker at mLatitude/mLongitude as parsed, not at
            // carLatLng.
            if (carMarker == null) {
                LatLng location = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
                //定位中心标志
                carMarker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                        .zIndex(100)
                        .position(location)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(drawableId())));
            }

        }
    }

    /**
     * A missing or unparsable preference leaves iconBeans empty, and drawableId then picks by
     * device state alone.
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
     * 显示设备位置
     */
    private void updateCarLocation() {
        // Recomputes carLatLng from the current coordinate strings, moves the camera there at the
        // current zoom, and creates the device marker or moves the existing one.
        carLatLng = GpsUtils.baiduGPSConverter(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(carLatLng).zoom(zoom).build()));
        if (carMarker == null) {
            //定位中心标志
            carMarker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                    .zIndex(100)
                    .anchor(0.5f, 0.5f)
                    .position(carLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(drawableId())));
        } else {
            carMarker.setPosition(carLatLng);
        }
    }

    /**
     * The single circle overlay, or null when none is on the map; callers that clear the map or
     * switch away from circle mode reset it to null.
     */
    private Circle fenceCircle;

    /**
     * 绘制圆形区域
     */
    private void setDrawCircle(LatLng location, int radius) {
        // Reuses the existing overlay when there is one, so repeated taps move a single circle
        // instead of adding more.
        if (fenceCircle != null) {
            fenceCircle.setCenter(location);
            fenceCircle.setRadius(radius);
        } else {
            fenceCircle = (Circle) baiduMap.addOverlay(new CircleOptions()
                    .center(location).radius(radius)
                    .fillColor(Color.argb(51, 0, 164, 228))
                    .stroke(new Stroke(2, getResources().getColor(R.color.color_00A7FF))));
        }
        // The camera zoom comes from the radius each time, so the whole circle stays in view.
        adjustCamera(fenceCircle.getCenter(), radius);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        //0表示圆形围栏；2表示自定义多边形
        if (fenceType == 0) {
            mRadiusProcess = seekbarProcess.getProgress();
            setDrawCircle(latLng, mRadiusProcess);
        } else if (fenceType == 2) {

            // 最多50个点
            if (polygon != null && polygon.size() >= 50) {
                ToastUtils.showShort(getString(R.string.txt_set_max_50_point));
                return;
            }

            // Adds the point, draws its marker, then redraws the closed outline, which needs at
            // least two points.
            polygon.add(latLng);
            setPolygonMarker(latLng);
            setDrawLine(polygon);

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

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        if (districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
            baiduMap.clear();
            List<List<LatLng>> polyLines = districtResult.getPolylines();
            // If there are no boundary rings, the map has already been cleared at this point and
            // stays empty.
            if (polyLines == null) {
                return;
            }

            List<LatLng> polyline;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < polyLines.size(); i++) {
                polyline = polyLines.get(i);
                OverlayOptions ooPolyline = new PolygonOptions()
                        .stroke(new Stroke(5, color))
                        .points(polyline)
                        .fillColor(getResources().getColor(R.color.colorFill));
                // 在地图上添加区域多边形并显示
                baiduMap.addOverlay(ooPolyline);
                // Every point of every ring goes into the bounds, so areas made of several rings
                // are all framed.
                for (LatLng latLng : polyline) {
                    //定界
                    builder.include(latLng);
                }
            }
            //定位中心标志
            baiduMap.addOverlay(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(carLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(drawableId())));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields and links the @OnClick handler to this
        // instance.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * 调整地图中心
     */
    private void updateMapCenter() {
        // Skipped when the map is not yet set up; otherwise it moves the camera to centerPoint at
        // the current zoom.
        if (baiduMap != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().target(centerPoint).zoom(zoom).build()));
        }
    }

    /**
     * 定位地图
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || mapView == null) {
                return;
            }
            LatLng latLng = new LatLng(bdLocation.getLatitude(),
                    bdLocation.getLongitude());
            if (locationMarker == null) {
                OverlayOptions option = new MarkerOptions()
                        .position(latLng)
                        .icon(bitmapHelper.getBitmapZoomUserLevel(zoom));
                locationMarker = (Marker) baiduMap.addOverlay(option);
            } else {
                locationMarker.setPosition(latLng);
            }
            //设置中心
            centerPoint = latLng;
            // Stopping here means only one fix is used, after which the camera moves to it.
            locationClient.stop();
            //设置地图的中心位置
            updateMapCenter();
        }
    }

    /**
     * 设置绿色点标记
     *
     * @param latLng latLng
     */
    private void setPolygonMarker(LatLng latLng) {
        // Adds one vertex marker and records it, so getRidOfMarker can remove it later.
        marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon)));
        //加入集合
        listMarker.add(marker);
    }

    /**
     * 设置多边形的标记
     *
     * @param polygon 多边形的点
     */
    private void setPolygonArrMarker(List<LatLng> polygon) {
        // Draws a marker for each vertex, used after a stored polygon is parsed and after backout.
        for (int i = 0; i < polygon.size(); i++) {
            marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(polygon.get(i)).draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon)));
            //加入集合
            listMarker.add(marker);
        }
    }

    private void setDrawLine(List<LatLng> polygon) {
        // Nothing is drawn for fewer than two points. The previous outline then stays until
        // getRidOfMarker removes it.
        if (polygon == null || polygon.size() < 2) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (int i = 0; i < polygon.size(); i++) {
            bounds.include(polygon.get(i));  //定界
        }
        // The camera animation runs 500 ms later and fits the bounds of all vertices into an 800
        // by 800 area.
        btnFencePolygon.postDelayed(new Runnable() {
            @Override
            public void run() {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build(),
                        800, 800));
            }
        }, 500);
        if (polyline != null) {
            polyline.remove();
        }
        // Copies the list and repeats the first point to close the shape. For example A,B,C is
        // drawn as A,B,C,A; with two points it is A,B,A.
        List<LatLng> tmpPoint = new ArrayList<>(polygon);
        tmpPoint.add(polygon.get(0));
        polyline = (Polyline) baiduMap.addOverlay(new PolylineOptions().points(tmpPoint).width(8).color(color));
    }

    /**
     * 调整地图聚焦和缩放
     *
     * @param radius 半径
     */
    private void adjustCamera(LatLng centerLatLng, int radius) {
        // Centres on the given point at a zoom that BitmapHelperBaidu.getBaiduZoom derives from
        // the radius.
        baiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(centerLatLng)
                        //根据地图半径设置地图缩放级别
                        .zoom(BitmapHelperBaidu.getBaiduZoom(radius))
                        .build()));

    }

    /**
     * 清除Marker点和多边形的线
     *
     * @param isEmpty isEmpty
     */
    private void getRidOfMarker(boolean isEmpty) {
        // Removes the outline and every vertex marker. isEmpty true also empties polygon; false
        // drops only the last vertex, and callers then redraw the rest.
        if (polyline != null) {
            polyline.remove();
        }
        for (int i = 0; i < listMarker.size(); i++) {
            listMarker.get(i).remove();
        }
        listMarker.clear();
        if (isEmpty) {
            polygon.clear();
        } else {
            if (polygon != null && polygon.size() > 0) {
                polygon.remove(polygon.size() - 1);
            }
        }
    }

    private void clearData() {
        // Overlay removal is skipped while districtSearch is null; the names and listLatLon are
        // cleared in either case.
        if (districtSearch != null) {
            if (listPolygon != null) {
                for (int i = 0; i < listPolygon.size(); i++) {
                    listPolygon.get(i).remove();
                }
                listPolygon.clear();
            }
            if (listCircle != null) {
                for (int i = 0; i < listCircle.size(); i++) {
                    listCircle.get(i).remove();
                }
                listCircle.clear();
            }
        }
        cityFence = "";
        provinceFence = "";
        if (listLatLon != null) {
            listLatLon.clear();
        }
    }

    @OnClick({R.id.img_back_title, R.id.txt_right, R.id.btn_fence_circle, R.id.btn_fence_city, R.id.btn_fence_polygon,
            R.id.btn_backout, R.id.btn_clear_away, R.id.iv_reduce, R.id.iv_add, R.id.tv_province, R.id.tv_city,
            R.id.tv_alarm_type})
    public void onViewClicked(View view) {
        // Save, picker and alarm taps pass through Utils.isButtonQuickClick, and radius steps
        // through Utils.isButtonQuickForFence, both given the current time; the action runs only
        // when the check returns true.
        switch (view.getId()) {
            case R.id.img_back_title:
                finish();
                break;
            case R.id.txt_right:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onSaveConfirm();
                }
                break;
            case R.id.btn_fence_circle:
                //0表示圆形围栏
                if (onModifyFence()) {
                    baiduMap.clear();
                    fenceCircle = null;
                    isNullFence = true;
                    onCheckFenceType(0);
                }
                break;
            case R.id.btn_fence_city:
                //1表示省市
                if (onModifyFence()) {
                    // The map is cleared here; onCheckFenceType(1) then removes the old circle
                    // object, sets fenceCircle to null and re-adds the device marker.
                    baiduMap.clear();
                    isNullFence = true;
                    onCheckFenceType(1);
                }
                break;
            case R.id.btn_fence_polygon:
                //2表示自定义多边形
                if (onModifyFence()) {
                    baiduMap.clear();
                    isNullFence = true;
                    onCheckFenceType(2);
                }
                break;
            case R.id.btn_backout:
                // Removes the last vertex, then redraws the markers and outline for the rest. For
                // example, three points become two, drawn as the closed line A,B,A; with one point
                // left only its marker shows.
                if (polygon != null && polygon.size() > 0) {
                    getRidOfMarker(false);
                    if (polygon != null && polygon.size() > 0) {
                        setPolygonArrMarker(polygon);
                        setDrawLine(polygon);
                    }
                } else {
                    ToastUtils.showShort(getString(R.string.txt_not_return));
                }
                break;
            case R.id.btn_clear_away:
                //清除数据
                getRidOfMarker(true);
                break;
            case R.id.iv_reduce:
                //减半径
                if (Utils.isButtonQuickForFence(System.currentTimeMillis())) {
                    // Each step moves the radius by 500 m.
                    onReduceProcess();
                }
                break;
            case R.id.iv_add:
                //加半径
                if (Utils.isButtonQuickForFence(System.currentTimeMillis())) {
                    onAddProcess();
                }
                break;
            case R.id.tv_province:
                //选择省
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    // 0 opens the province list; 1 opens the cities of the chosen province.
                    onSelectCityOrProvince(0);
                }
                break;
            case R.id.tv_city:
                //选择市
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onSelectCityOrProvince(1);
                }
                break;
            case R.id.tv_alarm_type:
                //选择报警样式
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onSelectFenceAlarmType();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择报警样式
     */
    private void onSelectFenceAlarmType() {
        // Opens the picker on the current fenceId; the chosen id is stored and the label is
        // refreshed.
        FenceTypeSelectDialog dialog = new FenceTypeSelectDialog();
        dialog.show(getSupportFragmentManager(), fenceId, new FenceTypeSelectDialog.onFenceTypeChange() {
            @Override
            public void onFenceTypeSelect(int fenceid) {
                fenceId = fenceid;
                onCheckFenceAlarmType();
            }
        });
    }


    /**
     * 减进度条
     */
    @SuppressLint("SetTextI18n")
    private void onReduceProcess() {
        // Steps down from the seekbar's current value. For example 1200 becomes 700, while 800
        // would become 300 and is raised to 500.
        mRadiusProcess = seekbarProcess.getProgress();
        mRadiusProcess -= 500;
        if (mRadiusProcess <= 500) {
            mRadiusProcess = 500;
        }
        seekbarProcess.setProgress(mRadiusProcess);
        tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));
        if (fenceCircle != null) {
            fenceCircle.setRadius(mRadiusProcess);
            adjustCamera(fenceCircle.getCenter(), mRadiusProcess);
        }
    }

    /**
     * 加进度条
     */
    @SuppressLint("SetTextI18n")
    private void onAddProcess() {
        // Steps up and caps at 300000. For example 299800 becomes 300300 and is capped to 300000.
        mRadiusProcess = seekbarProcess.getProgress();
        mRadiusProcess += 500;
        if (mRadiusProcess >= 300000) {
            mRadiusProcess = 300000;
        }
        seekbarProcess.setProgress(mRadiusProcess);
        tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));
        if (fenceCircle != null) {
            fenceCircle.setRadius(mRadiusProcess);
            adjustCamera(fenceCircle.getCenter(), mRadiusProcess);
        }
    }

    /**
     * 设置城市或者省
     *
     * @param type 0表示省 1表示市
     */
    private void onSelectCityOrProvince(int type) {
        // isLoaded belongs to this instance, so it is true only after this screen's own parse.
        if (isLoaded) {
            // The list is rebuilt on every tap. The city branch finds the entry whose name equals
            // provinceFence and lists its cities; if no entry matches, the empty-list message
            // shows.
            cityShowBeans.clear();
            if (type == 0) {
                //省
                cityShowBeans.addAll(provinceBeans);

            } else {
                //市
                if (TextUtils.isEmpty(provinceFence)) {
                    ToastUtils.showShort(getString(R.string.txt_select_province_hint));
                    return;
                }
                for (JsonBean bean : cityJsonBean) {
                    if (bean.getName().equals(provinceFence)) {
                        for (JsonBean.CityBean city : bean.getCityList()) {
                            cityShowBeans.add(city.getName());
                        }
                        break;
                    }
                }
            }
            if (cityShowBeans.size() == 0) {
                ToastUtils.showShort(getString(R.string.txt_no_city_data));
                return;
            }
            //弹框
            CitySelectDialog dialog = new CitySelectDialog();
            dialog.show(getSupportFragmentManager(), cityShowBeans, new CitySelectDialog.onCitySelectChange() {
                @Override
                public void onCitySelect(String city) {
                    // The chosen name goes to onAddGeoFenceMap along with the same type.
                    onAddGeoFenceMap(type, city);
                }
            });
        } else {
            // The handler starts a parse thread only while thread is null, so after one parse
            // thread has been created this message starts no new one.
            ToastUtils.showShort(getString(R.string.txt_parse_city_data));
            //重新加载数据
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    }

    /**
     * 根据省或者市来拉取地理围栏
     *
     * @param type 0表示省 1表示市
     * @param name name
     */
    private void onAddGeoFenceMap(int type, String name) {
        // Picking province P sets provinceFence and cityFence both to P and empties the city text;
        // picking city C afterwards changes only cityFence to C. Either way the boundary of
        // cityFence is searched.
        if (type == 0) {
            //省
            tvProvince.setText(name);
            tvCity.setText("");
            provinceFence = name;
            cityFence = name;
        } else {
            //市
            tvCity.setText(name);
            cityFence = name;
        }
        districtSearch.searchDistrict(searchOption.cityName(cityFence));
    }

    private boolean onModifyFence() {
        // In edit mode the fence type is fixed; a toast explains and false blocks the switch.
        if (mBean != null) {
            ToastUtils.showShort(getString(R.string.txt_modify_tip));
            return false;
        }
        return true;
    }

    private void onCheckFenceAlarmType() {
        // Ids 0 to 3 have labels; any other id leaves the text as it was.
        switch (fenceId) {
            case 0:
                tvAlarmType.setText(getString(R.string.txt_fence_type_0));
                break;
            case 1:
                tvAlarmType.setText(getString(R.string.txt_fence_type_1));
                break;
            case 2:
                tvAlarmType.setText(getString(R.string.txt_fence_type_2));
                break;
            case 3:
                tvAlarmType.setText(getString(R.string.txt_fence_type_3));
                break;
            default:
                break;
        }
    }

    /**
     * 选择围栏类型
     *
     * @param type type
     */
    @SuppressLint("SetTextI18n")
    private void onCheckFenceType(int type) {
        // Resets all three type buttons to grey and hides all type-specific controls, then enables
        // the set for the chosen type.
        fenceType = type;
        //圆形围栏
        btnFenceCircle.setTextColor(getResources().getColor(R.color.color_333333));
        //省市围栏
        btnFenceCity.setTextColor(getResources().getColor(R.color.color_333333));
        //自定义围栏
        btnFencePolygon.setTextColor(getResources().getColor(R.color.color_333333));
        //底部编辑圆形围栏
        llBottom.setVisibility(View.GONE);
        //编辑圆形半径
        tvRadius.setVisibility(View.GONE);
        //编辑省市
        llCity.setVisibility(View.GONE);
        //删除返回
        btnBackout.setVisibility(View.GONE);
        //清屏
        btnClearAway.setVisibility(View.GONE);
        switch (fenceType) {
            case 0://0表示圆形围栏
                //圆形围栏
                btnFenceCircle.setTextColor(getResources().getColor(R.color.color_00A7FF));
                llBottom.setVisibility(View.VISIBLE);
                //显示圆的半径
                tvRadius.setVisibility(View.VISIBLE);
                // Circle mode drops any polygon and district data, and draws the default 500 m
                // circle at the device only when isNullFence is set.
                getRidOfMarker(true);
                clearData();
                if (isNullFence) {
                    mRadiusProcess = 500;
                    setDrawCircle(carLatLng, mRadiusProcess);
                    seekbarProcess.setProgress(mRadiusProcess);
                    tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));
                }
                cityFence = "";
                provinceFence = "";
                tvProvince.setText("");
                tvCity.setText("");
                break;
            case 1://1表示省市
                //省市围栏
                btnFenceCity.setTextColor(getResources().getColor(R.color.color_00A7FF));
                llCity.setVisibility(View.VISIBLE);
                // City mode removes polygon markers and any circle; the area is drawn only after a
                // province or city is picked.
                getRidOfMarker(true);
                if (fenceCircle != null) {
                    fenceCircle.remove();
                    fenceCircle = null;
                }
                break;
            case 2://2表示自定义多边形
                //自定义围栏
                btnFencePolygon.setTextColor(getResources().getColor(R.color.color_00A7FF));
                btnBackout.setVisibility(View.VISIBLE);
                btnClearAway.setVisibility(View.VISIBLE);
                // Polygon mode removes the circle and district data but keeps the polygon
                // vertices.
                if (fenceCircle != null) {
                    fenceCircle.remove();
                    fenceCircle = null;
                }
                clearData();
                cityFence = "";
                provinceFence = "";
                tvProvince.setText("");
                tvCity.setText("");

                break;
            default:
                break;
        }
        // A device marker is added on every call because the callers may have just cleared the
        // map.
        baiduMap.addOverlay(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(carLatLng)
                .icon(BitmapDescriptorFactory.fromResource(drawableId())));
        // The camera recentres on the device at the current zoom, except on the first call from
        // initData.
        if (carLatLng != null && !isFirst) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(carLatLng).zoom(zoom).build()));
        }
        isFirst = false;
    }

    /**
     * 保存按钮
     */
    private void onSaveConfirm() {
        //0表示圆形围栏；1表示省市；2表示自定义多边形
        if (fenceType == 0 && fenceCircle == null) {
            // Circle mode needs a drawn circle before anything else is checked.
            ToastUtils.showShort(getString(R.string.txt_please_modify_fence));
            return;
        }
        // The checks run in order: shape, name, length, network. The first one that fails shows a
        // toast and stops. After the last check the progress dialog is shown and the fence list is
        // requested; its result arrives in getFenceListSuccess or errorResponse.
        if (fenceType == 1) {
            if (TextUtils.isEmpty(cityFence)) {
                ToastUtils.showShort(getString(R.string.txt_select_area));
                return;
            }
        } else if (fenceType == 2) {
            // Polygons need at least three points; for example two taps give the three-point
            // message.
            if (polygon == null) {
                ToastUtils.showShort(getString(R.string.txt_set_fence));
                return;
            } else if (polygon.size() <= 2) {
                ToastUtils.showShort(getString(R.string.txt_set_3_fence));
                return;
            } else if (polygon.size() > 50) {
                // 最多50个点
                ToastUtils.showShort(getString(R.string.txt_set_max_50_point));
                return;
            }
        }
        // The name is trimmed, so a name made only of spaces counts as empty.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.txt_please_fence_name));
            return;
        }
        if (edtName.getText().toString().trim().length() > 30) {
            ToastUtils.showShort(getString(R.string.txt_fence_name_error));
            return;
        }
        // Saving is refused while Utils.isNetworkAvailable reports no network.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        //显示正在配置的过程
        showProgressDialog();
        //请求网络
        getPresenter().getFenceList(mImei);
    }

    /**
     * 提交添加围栏
     */
    private void submitAddFence() {
        // Builds fencedata from the current shape and sends an add request. Circle data has Radius
        // as an int from the seekbar and Lon and Lat as strings from the circle centre; city data
        // has City; polygon data is {"Polygon":"lon,lat;..."}, the same format initView parses.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        String name = edtName.getText().toString().trim();
        JSONObject json = new JSONObject();
        String fencedata = "";
        if (fenceType == 0) {
            //圆形围栏的数据
            LatLng ll = fenceCircle.getCenter();
            String lat = ll.latitude + "";
            String lon = ll.longitude + "";
            int radius = seekbarProcess.getProgress();
            try {
                json.put("Radius", radius);
                json.put("Lon", lon);
                json.put("Lat", lat);
                fencedata = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (fenceType == 1) {
            //省市
            try {
                json.put("City", cityFence);
                fencedata = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (fenceType == 2) {
            //自定义围栏
            StringBuffer sb = new StringBuffer();
            // Each vertex is written longitude first. For example (lat 39.1, lon 116.1) and (lat
            // 39.2, lon 116.2) give "116.1,39.1;116.2,39.2".
            for (int i = 0; i < polygon.size(); i++) {
                if (i == 0) {
                    sb.append(polygon.get(i).longitude + "," + polygon.get(i).latitude);
                } else {
                    sb.append(";" + polygon.get(i).longitude + "," + polygon.get(i).latitude);
                }
            }
            fencedata = "{\"Polygon\":\"" + sb.toString() + "\"}";
        }
        //显示框
        showProgressDialog();
        //报文
        getPresenter().submitAddFence(mImei, name, fenceType, fenceId, fencedata);
    }

    /**
     * 修改围栏
     */
    private void submitModifyFence() {
        // Builds the same fencedata as submitAddFence, but sends a modify request that also
        // carries mBean's fid; getFenceListSuccess calls this only when mBean is non-null.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        String name = edtName.getText().toString().trim();
        JSONObject json = new JSONObject();
        String fencedata = "";
        if (fenceType == 0) {
            //圆形围栏的数据
            LatLng ll = fenceCircle.getCenter();
            String lat = ll.latitude + "";
            String lon = ll.longitude + "";
            int radius = seekbarProcess.getProgress();
            try {
                json.put("Radius", radius);
                json.put("Lon", lon);
                json.put("Lat", lat);
                fencedata = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (fenceType == 1) {
            //省市
            try {
                json.put("City", cityFence);
                fencedata = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (fenceType == 2) {
            //自定义围栏
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < polygon.size(); i++) {
                if (i == 0) {
                    sb.append(polygon.get(i).longitude + "," + polygon.get(i).latitude);
                } else {
                    sb.append(";" + polygon.get(i).longitude + "," + polygon.get(i).latitude);
                }
            }
            fencedata = "{\"Polygon\":\"" + sb.toString() + "\"}";
        }
        //显示框
        showProgressDialog();
        //报文
        getPresenter().submitModifyFence(mImei, name, mBean.getFid(), fenceType, fenceId, fencedata);
    }

    /**
     * Handles the fence list fetched before saving. When the response code is 0, adding is refused
     * if three or more fences already exist, and a name clash is checked against the existing
     * fences. A parse error or a non-zero code leaves isExist false, so the save still goes ahead.
     */
    @Override
    public void getFenceListSuccess(byte[] resultByte) {
        dismissProgressDialog();
        boolean isExist = false;
        try {
            ProtoTwo.GetFenceResponse getFenceAck = ProtoTwo.GetFenceResponse.parseFrom(resultByte);
            LogUtil.e("getFenceListSuccess= " + getFenceAck.toString());
            if (getFenceAck.getCode().getNumber() == 0) {
                if (mBean == null) {
                    // The limit applies only when adding; with three existing fences this returns
                    // without submitting.
                    if (getFenceAck.getInfoCount() >= 3) {
                        ToastUtils.showShort(R.string.txt_fence_number_error);
                        return;
                    }
                    for (int i = 0; i < getFenceAck.getInfoCount(); i++) {
                        if (getFenceAck.getInfoList().get(i).getName().trim().equals(edtName.getText().toString().trim())) {
                            isExist = true;
                            break;
                        }
                    }
                } else {
                    // When editing, a matching name counts as a clash only if it belongs to a
                    // fence with a different fid, so the fence being edited can keep its own name.
                    for (int i = 0; i < getFenceAck.getInfoCount(); i++) {
                        if (getFenceAck.getInfoList().get(i).getName().trim().equals(edtName.getText().toString().trim())
                                && mBean.getFid() != getFenceAck.getInfoList().get(i).getFid()) {
                            //其他围栏已使用该名称
                            isExist = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a clash stops the save; otherwise the add or modify request is sent depending on
        // mBean.
        if (isExist) {
            ToastUtils.showShort(getString(R.string.txt_please_fence_name_same));
        } else {
            if (mBean == null) {
                submitAddFence();
            } else {
                submitModifyFence();
            }
        }
    }

    @Override
    public void errorResponse(int errorCode, String errorMsg) {
        // Closes the progress dialog and shows the presenter's error message.
        dismissProgressDialog();
        ToastUtils.showShort(errorMsg);
    }

    @Override
    public void submitAddFenceSuccess(byte[] resultByte) {
        dismissProgressDialog();
        try {
            ProtoOne.Response setGeoInfoAck = ProtoOne.Response.parseFrom(resultByte);
            LogUtil.e("submitAddFenceSuccess= " + setGeoInfoAck.toString());
            if (setGeoInfoAck.getCode().getNumber() == 0) {
                //设置成功
                ToastUtils.showShort(getString(R.string.txt_add_success));
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(setGeoInfoAck.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitModifyFenceSuccess(byte[] resultByte) {
        dismissProgressDialog();
        try {
            ProtoOne.Response setGeoInfoAck = ProtoOne.Response.parseFrom(resultByte);
            LogUtil.e("submitModifyFenceSuccess= " + setGeoInfoAck.toString());
            if (setGeoInfoAck.getCode().getNumber() == 0) {
                //设置成功
                ToastUtils.showShort(getString(R.string.txt_modify_success));
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(setGeoInfoAck.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置省
     */
    private void onSetProvinceData() {
        // For a city fence in edit mode, restores the province picker once the parse has finished.
        // If the stored name is itself a province, it fills provinceFence and tvProvince.
        // Otherwise each province's cities are searched: city C under province P sets
        // provinceFence to P and shows P and C, and both loops stop at the first match.
        if (mBean != null && fenceType == 1) {
            //判断围栏城市是否为省
            for (String name : provinceBeans) {
                if (mBean.getCity().equals(name)) {
                    provinceFence = mBean.getCity();
                    break;
                }
            }
            if (TextUtils.isEmpty(provinceFence)) {
                for (JsonBean b : cityJsonBean) {
                    for (JsonBean.CityBean city : b.getCityList()) {
                        if (mBean.getCity().equals(city.getName())) {
                            provinceFence = b.getName();
                            tvProvince.setText(provinceFence);
                            tvCity.setText(mBean.getCity());
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(provinceFence)) {
                        break;
                    }
                }

            } else {
                tvProvince.setText(provinceFence);
            }
        }
    }

    /**
     * What codes for mHandler: start the asset parse, parse finished, parse failed.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * This flag belongs to this instance of the activity.
     */
    private boolean isLoaded = false;
    /**
     * Set once and never cleared, so each activity starts at most one parse thread.
     */
    private Thread thread;

    /**
     * Created on the main thread, so messages sent from the parse thread are handled on the main
     * thread, where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        Log.e("kang", "开始解析本地省市区数据");
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                // Marks the data ready for the pickers and restores the province of a city fence
                // being edited.
                case MSG_LOAD_SUCCESS:
                    Log.e("kang", "解析完成");
                    isLoaded = true;
                    //设置省信息
                    onSetProvinceData();
                    break;

                case MSG_LOAD_FAILED:
                    Log.e("kang", "解析失败");
                    break;
            }
        }
    };

    /**
     * 解析assets文档
     */
    private void initJsonData() {//解析数据
        // Runs on the parse thread and refills the lists that the main thread reads, then posts
        // MSG_LOAD_SUCCESS.
        cityJsonBean.clear();
        provinceBeans.clear();
        //获取assets目录下的json文件数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");
        //用Gson 转成实体
        ArrayList<JsonBean> jsonBean = parseData(JsonData);
        cityJsonBean.addAll(jsonBean);
        for (JsonBean bean : cityJsonBean) {
            //添加一级
            provinceBeans.add(bean.getName());
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * 解析文档
     *
     * @param result result
     * @return ArrayList<JsonBean>
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        // Converts each element of the JSON array to a JsonBean with Gson. On an exception it
        // posts MSG_LOAD_FAILED and returns the entries parsed before the failure.
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * 获取图标的ID
     *
     * @return int
     */
    private int drawableId() {
        // Picks the device marker icon. With no saved icons, or no entry for mImei, the choice is
        // by state alone: 1 gives online, 2 gives sleep, and anything else gives offline. With an
        // entry, its iconId "0" to "10" selects the matching variant for the state; for example
        // state 2 with "3" gives car_sleep_3. Any other iconId keeps car_online for every state.
        int drawable = R.drawable.car_online;
        if (iconBeans.size() == 0) {
            if (deviceState == 1) {
                drawable = R.drawable.car_online;
            } else if (deviceState == 2) {
                drawable = R.drawable.car_sleep;
            } else {
                drawable = R.drawable.car_offline;
            }
            return drawable;
        } else {
            String iconId = "0";
            boolean isHas = false;
            for (CutIconSelectBean bean : iconBeans) {
                if (bean.getImei().equals(mImei)) {
                    iconId = bean.getIconId();
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                if (deviceState == 1) {
                    return R.drawable.car_online;
                }
                if (deviceState == 2) {
                    return R.drawable.car_sleep;
                }
                return R.drawable.car_offline;
            }
            if (deviceState == 1) {
                //在线
                switch (iconId) {
                    case "0":
                        //默认小车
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
                    default:
                        break;
                }
            } else if (deviceState == 2) {
                //休眠
                switch (iconId) {
                    case "0":
                        //默认小车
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
                    default:
                        break;
                }
            } else {
                //离线
                switch (iconId) {
                    case "0":
                        //默认小车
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
                    default:
                        break;
                }
            }
        }
        return drawable;
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops handler messages still queued, stops location updates, turns off the my-location
        // layer, frees the district search and destroys the map view. Setting mapView to null
        // makes a late location fix return early.
        mHandler.removeCallbacksAndMessages(null);
        locationClient.stop();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        districtSearch.destroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        super.onDestroy();
    }

}
