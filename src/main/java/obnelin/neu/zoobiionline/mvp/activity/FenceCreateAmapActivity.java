/*
 * Lets the user create or edit a device's geofence on an AMap map in one of three shapes: a circle
 * around a tapped centre, an administrative district picked from a province and city list, or a
 * polygon of tapped vertices. initData reads the device data and an optional FencePutBean extra
 * and starts a background parse of the bundled province.json through mHandler. initView then sets
 * up the map and GeoFenceClient and preloads any edited fence, and onCheckFenceType shows the
 * controls for the current shape. District outlines arrive later in onGeoFenceCreateFinished.
 * Saving validates the input, fetches the device's fence list to check the count and name, and
 * only then submits an add or modify request.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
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

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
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
import obnelin.neu.zoobiionline.utils.BitmapHelper;
import obnelin.neu.zoobiionline.utils.BitmapHelperBaidu;
import obnelin.neu.zoobiionline.utils.CharsFilters;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.GetJsonDataUtil;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.CitySelectDialog;
import obnelin.neu.zoobiionline.weiget.FenceTypeSelectDialog;

/**
 * Implements the presenter's view callbacks, the map's location source, the map tap and camera
 * listeners, and the geofence creation listener, so every map, location and network event reaches
 * this one instance and shares its fields.
 */
public class FenceCreateAmapActivity extends BaseRxActivity<FenceCreatePresenter> implements
        IFenceCreateView,
        AMapLocationListener, LocationSource,
        AMap.OnMapClickListener, GeoFenceListener, View.OnClickListener, AMap.OnCameraChangeListener {
    @BindView(R.id.img_back_title)
    ImageView ivBack;
    @BindView(R.id.btn_fence_circle)
    Button btnFenceCircle;
    @BindView(R.id.btn_fence_city)
    Button btnFenceCity;
    @BindView(R.id.btn_fence_polygon)
    Button btnFencePolygon;
    @BindView(R.id.iv_reduce)
    ImageView ivReduce;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.ll_city)
    LinearLayout llCity;
    @BindView(R.id.txt_right)
    TextView tvSave;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.ll_fence)
    LinearLayout llFence;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.btn_backout)
    Button btnBackout;
    @BindView(R.id.btn_clear_away)
    Button btnClearAway;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.seekbar_process)
    SeekBar seekbarProcess;
    @BindView(R.id.tv_radius)
    TextView tvRadius;
    @BindView(R.id.tv_alarm_type)
    TextView tvAlarmType;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged does nothing unless it is
     * non-null.
     */
    private OnLocationChangedListener mListener;//位置更新监听
    /**
     * Created lazily in activate and destroyed in deactivate, which onDestroy also calls.
     */
    private AMapLocationClient mlocationClient;//定位客户端对象
    private AMapLocationClientOption mLocationOption;//定位客户端选项对象
    //设置电子围栏的状态、颜色
    private static final int STROKE_COLOR = Color
            .argb(180, 63, 145, 252);
    private static final int FILL_COLOR = Color.argb(163, 118, 212, 243);
    private static final float
            STROKE_WIDTH = 5;
    /**
     * Last round fence drawn by drawCircle; it is also kept in listCircle, and clearData removes
     * it.
     */
    private Circle circle;// 画圆形的电子围栏
    private PolygonOptions polygonOption;// 画多边形的电子围栏
    /**
     * Last district polygon drawn by drawPolygon; every such polygon is also kept in listPolygon.
     */
    private Polygon polygonCity;
    /**
     * Device identifier sent with every presenter request and matched against the saved icon
     * choices in drawableId.
     */
    private String mImei;
    /**
     * In drawableId, 1 selects the online icons, 2 the sleep icons and any other value the offline
     * icons.
     */
    private int deviceState;

    private int fenceType = 0;// 0-圆形，1-行政区划，2-多边形
    /**
     * Alarm type index that onCheckFenceAlarmType labels for values 0 to 3; a new fence starts at
     * 2, and an edited fence takes the bean's alarm value.
     */
    private int fenceId = 2;

    /**
     * While true, switching to the circle type draws a fresh 500 m circle at the device; initView
     * sets it false when editing a circle, so the saved circle is kept.
     */
    private boolean isNullFence = true;//是否是第一次

    /**
     * Lets the first onCheckFenceType call skip moving the camera to the device, which keeps the
     * view that initView set up.
     */
    private boolean isFirst = true;

    /**
     * Obtained once from the MapView in initView; every drawing and camera call goes through it.
     */
    private AMap gaoDeMap = null;
    /**
     * The user's circle fence. Null means no circle is drawn, which onSaveConfirm rejects for type
     * 0. It is set to null whenever the map is cleared, so setDrawCircle adds a new circle instead
     * of updating a removed one.
     */
    private Circle fenceCircle = null;

    private Marker carMarker = null;
    /**
     * Device position built from mLatitude and mLongitude; the device marker and the default
     * circle centre use it.
     */
    private LatLng carLatLng = null;
    /**
     * The +/- buttons keep it between 500 and 300000, and the seek bar handler raises any value
     * below 500 to 500.
     */
    private int mRadiusProcess = 500;//当前选中的半径数值

    /**
     * Polygon vertices in tap order. onMapClick caps them at 50, the undo and clear buttons edit
     * this list, and it is the list submitted as the polygon fence.
     */
    private List<LatLng> polygon = new ArrayList<>();
    /**
     * One vertex marker per entry of polygon, removed and rebuilt by getRidOfMarker and
     * setPolygonArrMarker.
     */
    private List<Marker> listMarker = new ArrayList<>();
    private Marker marker = null;
    private Polyline polyline = null;//画直线

    /**
     * Every point drawn by drawFence since the last clearData, used to fit the camera around all
     * returned fences.
     */
    private List<LatLng> listLatLon = new ArrayList<>();
    /**
     * Shapes drawn from GeoFenceClient results; clearData removes all of them together.
     */
    private List<Polygon> listPolygon = new ArrayList<>();
    private List<Circle> listCircle = new ArrayList<>();

    /**
     * Used here only to turn district names into outlines; the results arrive in
     * onGeoFenceCreateFinished.
     */
    private GeoFenceClient fenceClient = null;
    /**
     * Name sent to GeoFenceClient and saved as City; it holds the province name when only a
     * province was picked.
     */
    private String cityFence;// 当前围栏的地址
    /**
     * Selected province; it must be non-empty before the city list can be opened.
     */
    private String provinceFence = "";

    /**
     * Allows one retry of addGeoFence after a failed creation; onAddGeoFenceMap resets it to false
     * for each new selection.
     */
    private boolean isRepaint = false;

    /**
     * Fence being edited, taken from the bean extra. Null means a new fence is being created;
     * non-null blocks switching the fence type.
     */
    private FencePutBean mBean;
    /**
     * Belongs to this instance, so it is true only after this screen's own parse. It is set when
     * MSG_LOAD_SUCCESS arrives.
     */
    private boolean isLoaded = false;
    /**
     * Handler message codes: start the province parse, parse finished, and parse failed.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Parsed provinces with their city lists, filled on the worker thread by initJsonData.
     */
    private ArrayList<JsonBean> cityJsonBean;
    /**
     * Province names in file order, taken from cityJsonBean.
     */
    private ArrayList<String> provinceBeans;
    /**
     * Worker that runs initJsonData. Once it is set, later MSG_LOAD_DATA messages start no new
     * parse.
     */
    private Thread thread;
    /**
     * Reused list of names handed to CitySelectDialog; it is cleared before each picker opens.
     */
    private ArrayList<String> cityShowBeans;
    /**
     * Per-device icon choices read from the SPUtils key icon_type.
     */
    private List<CutIconSelectBean> iconBeans;
    private Gson gson;
    /**
     * When true, the next finished camera move refits the circle once; initView sets it before a
     * circle is drawn.
     */
    private boolean flag = false;

    private DeviceLocationInfoBean infoBean;
    private static final int INTENT_TYPE = 10;
    /**
     * Fallback coordinates, used when the device info lacks a latitude or longitude.
     */
    private String mLatitude = "39.90923";
    private String mLongitude = "116.397428";

    private LatLng centerPoint = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));

    /**
     * Assigned from the fence size when editing: derived from the radius for a circle, and 8 for a
     * district.
     */
    private float zoom = 16;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The null check stops a second MSG_LOAD_DATA, sent when the user opens a
                    // picker before loading ends, from starting a parallel parse.
                    if (thread == null) {
                        Log.e("kang", "开始解析本地省市区数据");
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    Log.e("kang", "解析完成");
                    isLoaded = true;
                    // Fills the province label for an edited district fence now that the lists
                    // exist.
                    onSetProvinceData();
                    break;
                // Only logged; initJsonData still posts MSG_LOAD_SUCCESS afterwards with whatever
                // entries were parsed.
                case MSG_LOAD_FAILED:
                    Log.e("kang", "解析失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_fence_amap;
    }

    @Override
    protected FenceCreatePresenter createPresenter() {
        // The factory receives this activity as both context and view, so presenter results come
        // back through the IFenceCreateView methods below.
        return new FenceCreatePresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Hides the base class bars; this layout has its own title row with back and save views.
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
        // MapView needs the activity lifecycle calls forwarded; this one is paired with
        // onSaveInstanceState, onResume, onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText(getString(R.string.txt_save));
    }

    /**
     * Order matters here. Icon data must be loaded before initView and onCheckFenceType add device
     * markers through drawableId, and initView must create gaoDeMap and carLatLng before
     * onCheckFenceType uses them.
     */
    @Override
    protected void initData() {
        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        mImei = AccountUtils.getDeviceImei();
        deviceState = AccountUtils.getDeviceState();
        if (getIntent() != null) {
            // An edit screen passes the fence as a Serializable under the key bean; without that
            // extra, the screen creates a new fence.
            if (getIntent().hasExtra("bean")) {
                mBean = (FencePutBean) getIntent().getSerializableExtra("bean");
            }
        }
        // Editing keeps the saved shape and alarm type; a new fence starts as a circle with alarm
        // type 2.
        if (mBean != null) {
            fenceType = mBean.getType();
            fenceId = mBean.getAlarm();
        }
        cityJsonBean = new ArrayList<>();
        provinceBeans = new ArrayList<>();
        cityShowBeans = new ArrayList<>();
        // Starts the province parse early, so the pickers are usually ready by the time they are
        // first opened.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        iconBeans = new ArrayList<>();
        gson = new Gson();
        addIconData();
        initView();
        onCheckFenceType(fenceType);
        onCheckFenceAlarmType();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Reloads the icon choices from preferences. A missing or malformed value leaves the list
     * empty, which makes drawableId fall back to the plain state icons.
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

    @SuppressLint("SetTextI18n")
    private void initView() {
        // CharsFilters plus a 30-character cap; onSaveConfirm checks the same 30-character limit
        // on the trimmed text.
        edtName.setFilters(new InputFilter[]{new CharsFilters(), new InputFilter.LengthFilter(30)});

        seekbarProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only the final position is applied. Example: releasing the bar at 320 snaps it to
            // 500, redraws the circle with a 500 m radius and refits the camera.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mRadiusProcess = seekBar.getProgress();
                if (mRadiusProcess < 500) {
                    seekBar.setProgress(500);
                    mRadiusProcess = 500;
                }

                tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));
                if (fenceCircle != null) {
                    fenceCircle.setRadius(mRadiusProcess);
                    adjustCamera(fenceCircle.getCenter(), mRadiusProcess);
                }
            }
        });

        // Both coordinates must be present; otherwise the default coordinates above are kept.
        if (infoBean.getLat() != null && infoBean.getLon() != null) {
            mLatitude = infoBean.getLat();
            mLongitude = infoBean.getLon();
        }

        // The map and the geofence client are set up only once.
        if (gaoDeMap == null) {
            gaoDeMap = mapView.getMap();
            gaoDeMap.setMapType(AMap.MAP_TYPE_NORMAL);
            gaoDeMap.setLocationSource(this);// 设置定位监听
            gaoDeMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            gaoDeMap.setOnMapClickListener(this);
            gaoDeMap.setOnCameraChangeListener(this);
            gaoDeMap.getUiSettings().setCompassEnabled(false);//不显示罗盘
            gaoDeMap.getUiSettings().setRotateGesturesEnabled(false);//不可以旋转地图
            gaoDeMap.getUiSettings().setZoomControlsEnabled(false);//不显示地图默认的缩放按钮

            fenceClient = new GeoFenceClient(getApplicationContext());
            fenceClient.setGeoFenceListener(this);
            // Sets the client to trigger on entering a fence; this screen uses the client only to
            // obtain district outlines.
            fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN);

            carLatLng = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));

            // New fence: the camera is centred on the device and its marker is placed. flag lets
            // the first camera-finished callback refit the default circle that onCheckFenceType(0)
            // draws next.
            if (mBean == null) {
                tvTitle.setText(getString(R.string.txt_create_fence));

                isNullFence = true;
                flag = true;
                updateCarLocation();
            } else {
                tvTitle.setText(getString(R.string.txt_modify_fence));

                edtName.setText(mBean.getName());
                edtName.setSelection(edtName.getText().toString().trim().length());
                if (fenceType == 0) {// 0-圆形，1-行政区划, 2-多边形
                    // isNullFence set to false keeps onCheckFenceType(0) from replacing the saved
                    // circle with a 500 m default.
                    isNullFence = false;
                    mRadiusProcess = mBean.getRadius();
                    seekbarProcess.setProgress(mRadiusProcess);
                    tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));
                    zoom = BitmapHelperBaidu.getBaiduZoom(mRadiusProcess);
                    // A circle with no stored centre is not drawn, so fenceCircle stays null and
                    // saving shows the same prompt until the user taps a centre.
                    if (!TextUtils.isEmpty(mBean.getLat()) && !TextUtils.isEmpty(mBean.getLon())) {
                        flag = true;
                        LatLng latLng = new LatLng(Double.parseDouble(mBean.getLat()), Double.parseDouble(mBean.getLon()));
                        setDrawCircle(latLng, mRadiusProcess);
                    } else {
                        ToastUtils.showShort(getString(R.string.txt_please_modify_fence));
                    }
                } else if (fenceType == 1) {
                    zoom = 8;
                    cityFence = mBean.getCity();
                    // The outline arrives in onGeoFenceCreateFinished, and onSetProvinceData fills
                    // the labels once the province list has been parsed.
                    if (fenceClient != null) {
                        fenceClient.addGeoFence(cityFence, "");// 添加一个行政区划的fence
                    }
                } else if (fenceType == 2) {
                    try {
                        // fencedata holds {"Polygon":"lon,lat;lon,lat;..."} with longitude first,
                        // the layout submitAddFence writes. Example: "116.4,39.9;116.5,40.0" gives
                        // LatLng (39.9,116.4) and (40.0,116.5). A malformed entry ends the loop:
                        // points parsed before it stay in polygon, but no markers or line are
                        // drawn.
                        String[] polygonArr = new JSONObject(mBean.getFencedata()).get("Polygon").toString().split(";");
                        for (int i = 0; i < polygonArr.length; i++) {
                            String[] latlon = polygonArr[i].split(",");
                            polygon.add(new LatLng(Double.parseDouble(latlon[1]), Double.parseDouble(latlon[0])));
                        }
                        setPolygonArrMarker(polygon);
                        setDrawLine(polygon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only values 0 to 3 change the label; for any other fenceId the text stays as it was.
     */
    private void onCheckFenceAlarmType() {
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
        }
    }

    /**
     * Resets every type button and panel, then enables only those for the chosen type, so exactly
     * one type's controls are visible after each call.
     */
    @SuppressLint("SetTextI18n")
    private void onCheckFenceType(int type) {
        fenceType = type;
        btnFenceCircle.setTextColor(getResources().getColor(R.color.color_333333));
        btnFenceCity.setTextColor(getResources().getColor(R.color.color_333333));
        btnFencePolygon.setTextColor(getResources().getColor(R.color.color_333333));
        llBottom.setVisibility(View.GONE);
        tvRadius.setVisibility(View.GONE);
        llCity.setVisibility(View.GONE);
        btnBackout.setVisibility(View.GONE);
        btnClearAway.setVisibility(View.GONE);
        switch (fenceType) {
            case 0:
                btnFenceCircle.setTextColor(getResources().getColor(R.color.color_00A7FF));
                llBottom.setVisibility(View.VISIBLE);
                tvRadius.setVisibility(View.VISIBLE);
                // Circle mode drops all polygon vertices and district outlines.
                getRidOfMarker(true);
                clearData();// 清除边栅栏数据
                if (isNullFence) {
                    mRadiusProcess = 500;
                    setDrawCircle(carLatLng, mRadiusProcess);// 画圆
                    seekbarProcess.setProgress(mRadiusProcess);
                    tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));
                }
                // A circle fence has no district, so the district selection and its labels are
                // wiped.
                cityFence = "";
                provinceFence = "";
                tvProvince.setText("");
                tvCity.setText("");
                break;
            case 1:
                btnFenceCity.setTextColor(getResources().getColor(R.color.color_00A7FF));
                llCity.setVisibility(View.VISIBLE);
                getRidOfMarker(true);
                // District outlines are not cleared here, so an outline that initView requested
                // for an edited fence stays on the map.
                if (fenceCircle != null) {
                    fenceCircle.remove();
                    fenceCircle = null;
                }
                break;
            case 2:
                btnFencePolygon.setTextColor(getResources().getColor(R.color.color_00A7FF));
                btnBackout.setVisibility(View.VISIBLE);
                btnClearAway.setVisibility(View.VISIBLE);

                // Vertices already in polygon are kept here, which preserves those loaded by
                // initView when an existing polygon is edited.
                if (fenceCircle != null) {
                    fenceCircle.remove();
                    fenceCircle = null;
                }

                clearData();// 清除边栅栏数据
                cityFence = "";
                provinceFence = "";
                tvProvince.setText("");
                tvCity.setText("");
                break;
        }
        // A device marker is added on every call, after onViewClicked has cleared the map for a
        // type switch.
        gaoDeMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(carLatLng)
                .icon(BitmapDescriptorFactory.fromResource(drawableId())));
        // Skipped on the first call, so the camera that initView fitted to an edited fence stays
        // as it is.
        if (carLatLng != null && !isFirst) {
            gaoDeMap.moveCamera(CameraUpdateFactory.newLatLng(carLatLng));
        }
        isFirst = false;
    }

    /**
     * 创建圆形电子围栏
     */
    private void setDrawCircle(LatLng location, int radius) {
        // Reuses the existing circle when there is one, so only one user circle exists; in both
        // cases the camera is then refitted to the radius.
        if (fenceCircle != null) {
            fenceCircle.setCenter(location);
            fenceCircle.setRadius(radius);// 半径，单位是米
        } else {
            fenceCircle = gaoDeMap.addCircle(new CircleOptions().center(location)
                    .radius(radius)
                    .fillColor(Color.argb(51, 0, 164, 228))
                    .strokeColor(getResources().getColor(R.color.color_00A7FF))
                    .strokeWidth(2));
        }
        adjustCamera(fenceCircle.getCenter(), radius);
    }

    /**
     * 移动小车到新的位置
     *
     */
    private void updateCarLocation() {
        // Rebuilds carLatLng from the current coordinate strings before moving the camera. The
        // marker is created once and only moved after that.
        carLatLng = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
        gaoDeMap.moveCamera(CameraUpdateFactory.newLatLng(carLatLng));
        if (carMarker != null) {
            carMarker.setPosition(carLatLng);
        } else {
            carMarker = gaoDeMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(carLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(drawableId())));
        }
    }

    /**
     * Stores the marker in listMarker so that getRidOfMarker can remove it along with the others.
     */
    private void setPolygonMarker(LatLng latLng) {
        marker = gaoDeMap.addMarker(new MarkerOptions()
                .position(latLng).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon)));
        listMarker.add(marker);
    }

    /**
     * Adds one marker per vertex without removing existing ones; callers empty listMarker first
     * through getRidOfMarker, or start with none.
     */
    private void setPolygonArrMarker(List<LatLng> polygon) {
        for (int i = 0; i < polygon.size(); i++) {
            marker = gaoDeMap.addMarker(new MarkerOptions()
                    .position(polygon.get(i)).draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon)));
            listMarker.add(marker);
        }
    }

    private void setDrawLine(List<LatLng> polygon) {
        // Fewer than two points give no line and no camera move, and any earlier polyline is left
        // as it was.
        if (polygon == null || polygon.size() < 2) {
            return;
        }

        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (int i = 0; i < polygon.size(); i++) {
            bounds.include(polygon.get(i));
        }

        // The camera fit runs 500 ms later on the UI thread, posted through the button's view,
        // with 200 px padding.
        btnFencePolygon.postDelayed(new Runnable() {
            @Override
            public void run() {
                gaoDeMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds
                        .build(), 200));
            }
        }, 500);

        if (polyline != null) {
            polyline.remove();
        }
        // Adding the first point again closes the outline. Example: vertices A, B, C draw the line
        // A-B-C-A.
        polyline = gaoDeMap.addPolyline(new PolylineOptions().addAll(polygon).add(polygon.get(0)).width(8).color(color));
    }

    /**
     * Green used for the polygon outline that setDrawLine draws.
     */
    int color = Color.rgb(50, 205, 50);

    /**
     * 调整视野层级
     */
    private void adjustCamera(LatLng centerLatLng, int range) {
        // Converts the radius to a screen distance using the map's current scale per pixel,
        // projects points that far from the centre back to coordinates, and fits the camera to
        // them. Example: range 500 with a scale of 2.5 gives pixel 200, so the sampled points sit
        // 200 px from the centre.
        float scale = gaoDeMap.getScalePerPixel();
        int pixel = Math.round(range / scale);
        Projection projection = gaoDeMap.getProjection();
        Point center = projection.toScreenLocation(centerLatLng);

        // Sample points around the centre; their projected coordinates bound the fitted view.
        Point right = new Point(center.x + pixel, center.y);
        Point left = new Point(center.x - pixel, center.y);
        Point top = new Point(center.x, center.y + pixel);
        Point buttom = new Point(center.x - pixel, center.y - pixel);

        LatLng rightLatlng = projection.fromScreenLocation(right);
        LatLng LeftLatlng = projection.fromScreenLocation(left);
        LatLng ToptLatlng = projection.fromScreenLocation(top);
        LatLng ButtomLatlng = projection.fromScreenLocation(buttom);

        // If any sampled point has a latitude or longitude at or below 1, the bounds fit is
        // skipped; the camera centres on the point instead, with the zoom that
        // BitmapHelper.getZoom gives for the range.
        if (rightLatlng.latitude <= 1 || rightLatlng.longitude <= 1) {
            gaoDeMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, BitmapHelper.getZoom(range)));
            return;
        }

        if (LeftLatlng.latitude <= 1 || LeftLatlng.longitude <= 1) {
            gaoDeMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, BitmapHelper.getZoom(range)));
            return;
        }

        if (ToptLatlng.latitude <= 1 || ToptLatlng.longitude <= 1) {
            gaoDeMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, BitmapHelper.getZoom(range)));
            return;
        }

        if (ButtomLatlng.latitude <= 1 || ButtomLatlng.longitude <= 1) {
            gaoDeMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, BitmapHelper.getZoom(range)));
            return;
        }

        LatLngBounds bounds = LatLngBounds.builder().include(rightLatlng)
                .include(centerLatLng)
                .include(LeftLatlng)
                .include(ToptLatlng)
                .include(ButtomLatlng).build();

        // Fits the camera to all sampled points and the centre, with 10 px padding.
        gaoDeMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
    }

    /**
     * 绘制电子围栏对象到地图上
     *
     */
    private void drawFence(GeoFence fence) {
        // Polygon and district fences are drawn as polygons, and round and POI fences as circles.
        // Each records its points in listLatLon, which then bounds the camera over every fence
        // drawn so far, with 150 px padding.
        switch (fence.getType()) {
            case GeoFence.TYPE_POLYGON:
            case GeoFence.TYPE_DISTRICT:
                drawPolygon(fence);
                break;
            case GeoFence.TYPE_ROUND:
            case GeoFence.TYPE_AMAPPOI:
                drawCircle(fence);
                break;
            default:
                break;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < listLatLon.size(); i++) {
            boundsBuilder.include(listLatLon.get(i));//把所有的围栏的LatLng放入去
        }

        LatLngBounds bounds = boundsBuilder.build();
        gaoDeMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }

    /**
     * 绘制圆形对象到地图上
     */
    private void drawCircle(GeoFence fence) {
        // Only the centre goes into listLatLon, so the camera fit does not cover the circle's
        // edge.
        LatLng center = new LatLng(fence.getCenter().getLatitude(), fence
                .getCenter().getLongitude());
        circle = gaoDeMap.addCircle(new CircleOptions().center(center)
                .radius(fence.getRadius()).strokeColor(STROKE_COLOR)
                .fillColor(FILL_COLOR).strokeWidth(STROKE_WIDTH));
        listCircle.add(circle);

        listLatLon.add(center);

    }

    /**
     * 绘制多边形到地图上。
     *
     */
    private void drawPolygon(GeoFence fence) {
        // 获取围栏顶点列表
        List<List<DPoint>> pointList = fence.getPointList();
        // A fence with no point list draws nothing and adds nothing to listLatLon.
        if (null == pointList || pointList.isEmpty()) {
            return;
        }
        // Each inner list becomes a polygon of its own, and every vertex is also added to
        // listLatLon for the camera fit.
        for (List<DPoint> subList : pointList) {
            List<LatLng> lst = new ArrayList<LatLng>();
            polygonOption = new PolygonOptions();
            for (DPoint point : subList) {
                lst.add(new LatLng(point.getLatitude(), point.getLongitude()));
                listLatLon.add(lst.get(lst.size() - 1));
            }
            polygonOption.addAll(lst);
            polygonOption.strokeColor(STROKE_COLOR).strokeWidth(STROKE_WIDTH)
                    .fillColor(FILL_COLOR);
            polygonCity = gaoDeMap.addPolygon(polygonOption);
            listPolygon.add(polygonCity);
        }
    }

    /**
     * Always removes the polyline and every vertex marker. isEmpty true drops all vertices; false
     * drops only the last one, which is the undo step. Callers redraw from polygon afterwards when
     * needed.
     */
    private void getRidOfMarker(boolean isEmpty) {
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

    /**
     * 清除所有电子围栏
     */
    private void clearData() {
        // The drawn fence lists are emptied only when fenceClient exists, which is the case once
        // initView has run.
        if (fenceClient != null) {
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
        // Also resets the district name, so a later save in district mode needs a new selection.
        cityFence = "";

        // circle and polygonCity are the last shapes drawn, and they are also contained in the
        // lists above.
        if (circle != null) {
            circle.remove();
        }
        if (polygonCity != null) {
            polygonCity.remove();
        }
        if (listLatLon != null) {
            listLatLon.clear();
        }
    }

    /**
     * 创建围栏完成回调函数
     * <li>可在此处根据回调errorCode和fenceList判断创建是否成功</li>
     */
    @Override
    public void onGeoFenceCreateFinished(final List<GeoFence> list,
                                         int errorCode, String info) {
        // Clearing the map removes every overlay, including user circle and vertex marks, and the
        // device marker is then drawn again.
        gaoDeMap.clear();
        gaoDeMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(carLatLng)
                .icon(BitmapDescriptorFactory.fromResource(drawableId())));
        try {
            // The fences are drawn on the main thread, which owns the map and listLatLon.
            if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (GeoFence fence : list) {
                            drawFence(fence);
                        }
                    }
                });
            } else if (fenceClient != null) {
                // On failure, the same district name is requested once more; isRepaint blocks any
                // further retry until onAddGeoFenceMap resets it.
                if (!isRepaint) {
                    isRepaint = true;
                    fenceClient.addGeoFence(cityFence, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        try {
            // The location result is only checked here: an error code or non-positive coordinates
            // end the call, and a valid result is neither stored nor passed on.
            if (mListener != null && aMapLocation != null) {
                if (aMapLocation != null
                        && aMapLocation.getErrorCode() == 0) {
                    if (aMapLocation.getLatitude() <= 0 || aMapLocation.getLongitude() <= 0) {
                        return;
                    }
                } else {
                    String errorText = getString(R.string.txt_position_failed) + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The refit runs only once. flag is cleared before use, so later camera moves, including
        // the one adjustCamera itself makes, do not trigger it again.
        if (flag) {
            flag = false;
            if (fenceCircle != null) {
                adjustCamera(fenceCircle.getCenter(), seekbarProcess.getProgress());
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // In circle mode a tap moves the centre and keeps the seek bar radius; district mode
        // ignores taps.
        if (fenceType == 0) {
            int radius = seekbarProcess.getProgress();
            setDrawCircle(latLng, radius);
        } else if (fenceType == 2) {
            // The size check comes before the add, so at most 50 vertices exist, matching the
            // limit onSaveConfirm checks.
            if (polygon != null && polygon.size() >= 50) {
                ToastUtils.showShort(getString(R.string.txt_set_max_50_point));
                return;
            }
            polygon.add(latLng);
            setPolygonMarker(latLng);
            setDrawLine(polygon);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this because setMyLocationEnabled(true) uses this activity as its
        // LocationSource. The client is created only once, in high-accuracy mode, with this
        // activity as its listener.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Also called from onDestroy; when the client is already null, only the listener is
        // cleared.
        mListener = null;
        if (mlocationClient != null) {
            //停止定位后，本地定位服务并不会被销毁
            mlocationClient.stopLocation();
            //销毁定位客户端，同时销毁本地定位服务。
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onClick(View view) {
        // Routes plain View.OnClickListener clicks to the same handler that ButterKnife binds.
        onViewClicked(view);
    }

    @OnClick({2131296523, 2131297407, 2131297361, 2131297284, 2131296998, 2131297264, 2131297010, 2131296335,
            2131296336, 2131296337, 2131297362, 2131296327, 2131296329, 2131296568, 2131296532, 2131296997})
    public void onViewClicked(View view) {
        // Dispatches back, the three type switches, alarm type, the province and city pickers,
        // undo, clear, radius +/- and save.
        switch (view.getId()) {
            case R.id.img_back_title:
                finish();
                break;
            case R.id.btn_fence_circle:
                // Type switches are refused while editing. Otherwise the whole map is cleared and
                // isNullFence is set, so the new type starts empty.
                if (onModifyFence()) {
                    gaoDeMap.clear();
                    // After the clear the old circle object no longer shows; nulling it makes
                    // setDrawCircle add a new one.
                    fenceCircle = null;
                    isNullFence = true;
                    onCheckFenceType(0);
                }

                break;
            case R.id.btn_fence_city:
                if (onModifyFence()) {
                    gaoDeMap.clear();
                    isNullFence = true;
                    onCheckFenceType(1);
                }

                break;
            case R.id.btn_fence_polygon:
                if (onModifyFence()) {
                    gaoDeMap.clear();
                    isNullFence = true;
                    onCheckFenceType(2);
                }
                break;
            case R.id.tv_alarm_type:
                //手动触发告警选择
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onSelectFenceAlarmType();
                }
                break;
            case R.id.tv_city:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onSelectCityOrProvince(1);
                }
                break;
            case R.id.btn_backout:
                // Undo removes the last vertex and redraws the markers and line from the rest.
                // Example: 3 vertices leave 2, drawn as a back-and-forth line; 1 vertex leaves 0,
                // and nothing is redrawn.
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
                // Clear removes the line, the markers and all vertices.
                getRidOfMarker(true);
                break;
            case R.id.tv_province:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onSelectCityOrProvince(0);
                }
                break;
            case R.id.iv_reduce:
                // The radius buttons use a separate quick-click check from the one the dialogs
                // use.
                if (Utils.isButtonQuickForFence(System.currentTimeMillis())) {
                    onReduceProcess();
                }
                break;
            case R.id.iv_add:
                if (Utils.isButtonQuickForFence(System.currentTimeMillis())) {
                    onAddProcess();
                }
                break;
            case R.id.txt_right:
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onSaveConfirm();
                }
                break;
        }
    }

    /**
     * Returns false and shows a hint while a saved fence is being edited, so its type cannot
     * change.
     */
    private boolean onModifyFence() {
        if (mBean != null) {
            ToastUtils.showShort(getString(R.string.txt_modify_tip));
            return false;
        }
        return true;
    }

    /**
     * 选择警报类型
     */
    private void onSelectFenceAlarmType() {
        // The dialog receives the current fenceId and reports the chosen value back, which is
        // stored and shown in the label.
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
     * Steps 500 down from the seek bar's current value, with a floor of 500. Example: 1200 becomes
     * 700; 800 becomes 300 and is then raised to 500.
     */
    @SuppressLint("SetTextI18n")
    private void onReduceProcess() {
        mRadiusProcess = seekbarProcess.getProgress();
        mRadiusProcess -= 500;
        if (mRadiusProcess <= 500) {
            mRadiusProcess = 500;
        }
        seekbarProcess.setProgress(mRadiusProcess);
        tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));
        // Without a circle, only the bar and the label change.
        if (fenceCircle != null) {
            fenceCircle.setRadius(mRadiusProcess);
            adjustCamera(fenceCircle.getCenter(), mRadiusProcess);
        }
    }

    /**
     * Steps 500 up from the seek bar's current value, with a ceiling of 300000. Example: 299800
     * becomes 300300 and is capped at 300000.
     */
    @SuppressLint("SetTextI18n")
    private void onAddProcess() {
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
     * type 0 lists the provinces; any other type lists the cities of the chosen province, found by
     * exact name in cityJsonBean. Before the parse has finished, it shows a hint and sends
     * MSG_LOAD_DATA, which starts a parse only if none was started.
     */
    private void onSelectCityOrProvince(int type) {
        if (isLoaded) {
            cityShowBeans.clear();
            if (type != 0) {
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
            } else {
                cityShowBeans.addAll(provinceBeans);
            }
            // An empty list, such as a province with no city entries, shows a message instead of
            // the dialog.
            if (cityShowBeans.size() == 0) {
                ToastUtils.showShort(getString(R.string.txt_no_city_data));
                return;
            }
            CitySelectDialog dialog = new CitySelectDialog();
            dialog.show(getSupportFragmentManager(), cityShowBeans, new CitySelectDialog.onCitySelectChange() {
                @Override
                public void onCitySelect(String name) {
                    // The listener captures type, so the pick is stored as a province when type is
                    // 0 and as a city otherwise.
                    onAddGeoFenceMap(type, name);
                }
            });
        } else {
            ToastUtils.showShort(getString(R.string.txt_parse_city_data));
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

    }

    private void onAddGeoFenceMap(int type, String text) {
        // Picking a province sets both names to it and empties the city label, so a province alone
        // already makes a valid district. Picking a city replaces cityFence but keeps the
        // province.
        if (type == 0) {
            tvProvince.setText(text);
            tvCity.setText("");
            provinceFence = text;
            cityFence = text;
        } else {
            tvCity.setText(text);
            cityFence = text;
        }

        if (fenceClient != null) {
            // Resetting isRepaint allows one retry for this new request in
            // onGeoFenceCreateFinished.
            isRepaint = false;// 防止重复绘制
            // For the two city names matched here, a fixed code string is sent instead of the
            // name; every other pick is sent by name.
            if (cityFence.equals("鞍山市") || cityFence.equals("Anshan City")) {
                fenceClient.addGeoFence("210300", "");
            } else {
                fenceClient.addGeoFence(cityFence, "");
            }
        }
    }

    /**
     * 保存确认数据
     */
    private void onSaveConfirm() {
        // Checks run in order and stop at the first failure: a circle must exist, a district name
        // must be set, a polygon needs 3 to 50 vertices, the trimmed name must be 1 to 30
        // characters, and the network must be available.
        if (fenceType == 0 && fenceCircle == null) {
            ToastUtils.showShort(getString(R.string.txt_please_modify_fence));
            return;
        }
        if (fenceType == 1) {
            if (TextUtils.isEmpty(cityFence)) {
                ToastUtils.showShort(getString(R.string.txt_select_area));
                return;
            }
        } else if (fenceType == 2) {
            if (polygon == null) {
                ToastUtils.showShort(getString(R.string.txt_set_fence));
                return;
            }
            // size <= 2 rejects 0, 1 or 2 vertices, so an area needs at least 3.
            if (polygon.size() <= 2) {
                ToastUtils.showShort(getString(R.string.txt_set_3_fence));
                return;
            }
            if (polygon.size() > 50) {
                ToastUtils.showShort(getString(R.string.txt_set_max_50_point));
                return;
            }
        }

        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.txt_please_fence_name));
            return;
        }

        if (edtName.getText().toString().trim().length() > 30) {
            ToastUtils.showShort(getString(R.string.txt_fence_name_error));
            return;
        }

        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        // Saving continues in getFenceListSuccess, which checks the fence count and the name
        // before submitting; failures come back through errorResponse.
        showProgressDialog();
        getPresenter().getFenceList(mImei);
    }

    /**
     * 提交新增电子围栏数据
     */
    private void submitAddFence() {
        // The network is checked again because the fence list request ran in between.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        String name = edtName.getText().toString().trim();
        String fencedata = "";
        JSONObject json = new JSONObject();
        // Circle fencedata is a JSON object with Radius taken from the seek bar and Lon and Lat as
        // strings built from the circle's current centre.
        if (fenceType == 0) {
            LatLng latLng = fenceCircle.getCenter();
            String lat = "" + latLng.latitude;
            String lon = "" + latLng.longitude;
            int Radius = seekbarProcess.getProgress();
            try {
                json.put("Radius", Radius);
                json.put("Lon", lon);
                json.put("Lat", lat);
                fencedata = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (fenceType == 1) {
            try {
                json.put("City", cityFence);
                fencedata = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (fenceType == 2) {
            // Built by hand as lon,lat pairs joined by semicolons. Vertices (39.9,116.4) and
            // (40.0,116.5) give {"Polygon":"116.4,39.9;116.5,40.0"}, the layout initView parses.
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
        showProgressDialog();
        getPresenter().submitAddFence(mImei, name, fenceType, fenceId, fencedata);
    }

    /**
     * 提交修改电子围栏数据
     */
    private void submitModifyFence() {
        // Uses the same fencedata layout as submitAddFence plus the edited fence's fid; it is
        // reached only when mBean is non-null.
        long fid = mBean.getFid();
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        String name = edtName.getText().toString().trim();
        String fencedata = "";
        JSONObject json = new JSONObject();

        if (fenceType == 0) {
            LatLng latLng = fenceCircle.getCenter();
            String lat = "" + latLng.latitude;
            String lon = "" + latLng.longitude;
            int Radius = seekbarProcess.getProgress();
            try {
                json.put("Radius", Radius);
                json.put("Lon", lon);
                json.put("Lat", lat);
                fencedata = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (fenceType == 1) {
            try {
                json.put("City", cityFence);
                fencedata = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (fenceType == 2) {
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

        showProgressDialog();
        getPresenter().submitModifyFence(mImei, name, fid, fenceType, fenceId, fencedata);
    }

    /**
     * Second step of saving. With a success code, a new fence is refused when 3 or more fences
     * exist, and a fence with the same trimmed name blocks the save. When editing, a same-named
     * fence counts only if its fid differs from the edited one. A parse error or non-zero code
     * leaves same false, so the submit still goes ahead.
     */
    @Override
    public void getFenceListSuccess(byte[] data) {
        dismissProgressDialog();
        boolean same = false;
        try {
            ProtoTwo.GetFenceResponse fenceList = ProtoTwo.GetFenceResponse.parseFrom(data);
            LogUtil.e("getFenceListSuccess= " + fenceList.toString());
            if (fenceList.getCode().getNumber() == 0) {
                if (mBean == null) {
                    // Example: 2 existing fences allow a third; with 3 existing, the count error
                    // shows and nothing is sent.
                    if (fenceList.getInfoCount() >= 3) {
                        ToastUtils.showShort(R.string.txt_fence_number_error);
                        return;
                    }
                    for (int i = 0; i < fenceList.getInfoCount(); i++) {
                        if (fenceList.getInfoList().get(i).getName().trim().equals(edtName.getText().toString().trim())) {
                            same = true;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < fenceList.getInfoCount(); i++) {
                        if (fenceList.getInfoList().get(i).getName().trim().equals(edtName.getText().toString().trim())
                                && mBean.getFid() != fenceList.getInfoList().get(i).getFid()) {
                            same = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (same) {
            ToastUtils.showShort(getString(R.string.txt_please_fence_name_same));
        } else {
            // mBean decides the request: absent means add, present means modify the fence with its
            // fid.
            if (mBean == null) {
                submitAddFence();
            } else {
                submitModifyFence();
            }
        }
    }

    /**
     * Shared failure path for the three presenter requests: it hides the progress dialog and shows
     * the message.
     */
    @Override
    public void errorResponse(int state, String message) {
        dismissProgressDialog();
        ToastUtils.showShort(message);
    }

    /**
     * Code 0 returns RESULT_OK to the caller and closes the screen. Other codes show the text
     * ErrorValue maps them to and keep the screen open. A parse failure is only logged.
     */
    @Override
    public void submitAddFenceSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response fenceSet = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitAddFenceSuccess= " + fenceSet.toString());
            if (fenceSet.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_add_success));
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(fenceSet.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a modify reply the same way as an add reply, with the modify success text.
     */
    @Override
    public void submitModifyFenceSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response infoResponse = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitModifyFenceSuccess= " + infoResponse.toString());
            if (infoResponse.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_modify_success));
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(infoResponse.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for an edited district fence. The saved name is first compared with the province
     * names, because a province alone may have been saved; otherwise the province whose city list
     * contains it is found and both labels are set. Example: saved city X listed under province P
     * shows P and X.
     */
    private void onSetProvinceData() {
        if (mBean != null && fenceType == 1) {
            for (String item : provinceBeans) {
                if (mBean.getCity().equals(item)) {
                    provinceFence = mBean.getCity();
                    break;
                }
            }

            if (TextUtils.isEmpty(provinceFence)) {
                for (JsonBean bean : cityJsonBean) {
                    for (JsonBean.CityBean city : bean.getCityList()) {
                        if (mBean.getCity().equals(city.getName())) {
                            provinceFence = bean.getName();
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(provinceFence)) {
                        tvProvince.setText(provinceFence);
                        tvCity.setText(mBean.getCity());
                        break;
                    }
                }
            } else {
                tvProvince.setText(provinceFence);
            }
        }
    }

    /**
     * Runs on the worker thread started from mHandler. It reads province.json through
     * GetJsonDataUtil, refills cityJsonBean and provinceBeans, then posts MSG_LOAD_SUCCESS back to
     * the main thread.
     */
    private void initJsonData() {
        cityJsonBean.clear();
        provinceBeans.clear();
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        cityJsonBean.addAll(jsonBean);

        for (JsonBean item : cityJsonBean) {
            provinceBeans.add(item.getName());
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Converts each array element with Gson; on any error it returns the entries parsed so far and
     * posts MSG_LOAD_FAILED.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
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
     * Chooses the device marker icon from its saved icon id and deviceState: 1 uses online icons,
     * 2 sleep icons, anything else offline icons, for ids "0" to "10". Example: state 2 with id
     * "3" gives car_sleep_3. With no saved entry for this device, the plain icon for the state is
     * used; an id outside "0" to "10" keeps the initial car_online.
     */
    private int drawableId() {
        int icon = R.drawable.car_online;
        if (iconBeans.size() != 0) {
            boolean hasId = false;
            String id = "0";
            for (CutIconSelectBean item : iconBeans) {
                // The first entry whose IMEI matches this device wins.
                if (item.getImei().equals(mImei)) {
                    id = item.getIconId();
                    hasId = true;
                    break;
                }
            }

            if (hasId) {
                if (deviceState == 1) {
                    switch (id) {
                        case "0":
                            icon = R.drawable.car_online;
                            break;
                        case "1":
                            icon = R.drawable.car_online_1;
                            break;
                        case "2":
                            icon = R.drawable.car_online_2;
                            break;
                        case "3":
                            icon = R.drawable.car_online_3;
                            break;
                        case "4":
                            icon = R.drawable.car_online_4;
                            break;
                        case "5":
                            icon = R.drawable.car_online_5;
                            break;
                        case "6":
                            icon = R.drawable.car_online_6;
                            break;
                        case "7":
                            icon = R.drawable.car_online_7;
                            break;
                        case "8":
                            icon = R.drawable.car_online_8;
                            break;
                        case "9":
                            icon = R.drawable.car_online_9;
                            break;
                        case "10":
                            icon = R.drawable.car_online_10;
                            break;
                        default:
                            break;
                    }
                } else if (deviceState == 2) {
                    switch (id) {
                        case "0":
                            icon = R.drawable.car_sleep;
                            break;
                        case "1":
                            icon = R.drawable.car_sleep_1;
                            break;
                        case "2":
                            icon = R.drawable.car_sleep_2;
                            break;
                        case "3":
                            icon = R.drawable.car_sleep_3;
                            break;
                        case "4":
                            icon = R.drawable.car_sleep_4;
                            break;
                        case "5":
                            icon = R.drawable.car_sleep_5;
                            break;
                        case "6":
                            icon = R.drawable.car_sleep_6;
                            break;
                        case "7":
                            icon = R.drawable.car_sleep_7;
                            break;
                        case "8":
                            icon = R.drawable.car_sleep_8;
                            break;
                        case "9":
                            icon = R.drawable.car_sleep_9;
                            break;
                        case "10":
                            icon = R.drawable.car_sleep_10;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (id) {
                        case "0":
                            icon = R.drawable.car_offline;
                            break;
                        case "1":
                            icon = R.drawable.car_offline_1;
                            break;
                        case "2":
                            icon = R.drawable.car_offline_2;
                            break;
                        case "3":
                            icon = R.drawable.car_offline_3;
                            break;
                        case "4":
                            icon = R.drawable.car_offline_4;
                            break;
                        case "5":
                            icon = R.drawable.car_offline_5;
                            break;
                        case "6":
                            icon = R.drawable.car_offline_6;
                            break;
                        case "7":
                            icon = R.drawable.car_offline_7;
                            break;
                        case "8":
                            icon = R.drawable.car_offline_8;
                            break;
                        case "9":
                            icon = R.drawable.car_offline_9;
                            break;
                        case "10":
                            icon = R.drawable.car_offline_10;
                            break;
                        default:
                            break;
                    }
                }
                return icon;
            } else {
                if (deviceState == 1) {
                    icon = R.drawable.car_online;
                } else if (deviceState == 2) {
                    icon = R.drawable.car_sleep;
                } else {
                    icon = R.drawable.car_offline;
                }
                return icon;
            }
        } else {
            if (deviceState == 1) {
                icon = R.drawable.car_online;
            } else if (deviceState == 2) {
                icon = R.drawable.car_sleep;
            } else {
                icon = R.drawable.car_offline;
            }
        }

        return icon;
    }

    @Override
    protected void onResume() {
        // Forwards resume and pause to MapView, as its lifecycle requires.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped so that a parse finishing after close does not
        // update this screen; deactivate stops location before the map view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        deactivate();
        if (mapView != null) {
            mapView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views after the
        // base onCreate.
        ButterKnife.bind(this);
    }
}
