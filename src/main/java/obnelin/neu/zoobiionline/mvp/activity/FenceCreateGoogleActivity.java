/*
 * Runs the map screen for creating or editing one geofence for the current device, drawn on a
 * Google Map around the device's last known position. initData reads the device, the optional
 * FencePutBean extra and the saved icon choices, then starts a background parse of the province
 * and city list. onMapReady then draws the car marker, any saved shape and the selected type. A
 * circle fence takes its center from a tap and its radius from the seek bar or the plus and minus
 * buttons. A polygon fence takes one vertex per tap, up to 50. Saving first fetches the device's
 * fence list through the presenter to check the fence count and the name, then sends an add or a
 * modify request with the shape encoded as a JSON string.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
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
import obnelin.neu.zoobiionline.utils.CharsFilters;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.GetJsonDataUtil;
import obnelin.neu.zoobiionline.utils.GoogleLocationUtils;
import obnelin.neu.zoobiionline.utils.GoogleMapUtils;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.CitySelectDialog;
import obnelin.neu.zoobiionline.weiget.FenceTypeSelectDialog;

public class FenceCreateGoogleActivity extends BaseRxActivity<FenceCreatePresenter> implements IFenceCreateView,
        OnMapReadyCallback,
        GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMyLocationClickListener {

    @BindView(R.id.img_back_title)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.txt_right)
    TextView tvSave;

    @BindView(R.id.btn_fence_circle)
    Button btnFenceCircle;
    @BindView(R.id.btn_fence_polygon)
    Button btnFencePolygon;
    @BindView(R.id.btn_fence_city)
    Button btnFenceCity;

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_reduce)
    ImageView ivReduce;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.seekbar_process)
    SeekBar seekbarProcess;
    @BindView(R.id.tv_radius)
    TextView tvRadius;
    @BindView(R.id.btn_backout)
    Button btnBackout;
    @BindView(R.id.btn_clear_away)
    Button btnClearAway;

    @BindView(R.id.ll_city)
    LinearLayout llCity;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.edt_name)
    EditText edtName;

    @BindView(R.id.ll_fence)
    LinearLayout llFence;
    @BindView(R.id.tv_alarm_type)
    TextView tvAlarmType;

    /**
     * Non-null only when the screen was opened with a "bean" extra. It switches the screen into
     * edit mode, which keeps the fence type fixed and makes saving send a modify request with its
     * fid.
     */
    private FencePutBean mBean;

    private int fenceType = 0; //0圆形，1城市，2多边形
    /**
     * Alarm type shown in tvAlarmType and sent with the fence. It starts at 2, is overwritten by
     * the edited fence's alarm value, and is changed by FenceTypeSelectDialog.
     */
    private int fenceId = 2;
    /**
     * Device IMEI. It is used to fetch the fence list, to submit the fence and to find this
     * device's custom car icon.
     */
    private String mImei;
    private DeviceLocationInfoBean infoBean;
    /**
     * Device state from AccountUtils. In drawableId, 1 selects the online icons, 2 the sleep
     * icons, and any other value the offline icons.
     */
    private int deviceState;

    /**
     * Filled on the worker thread by initJsonData. The main thread reads the lists only after
     * MSG_LOAD_SUCCESS has set isLoaded.
     */
    private ArrayList<JsonBean> cityJsonBean;
    private ArrayList<String> provinceBeans;
    private ArrayList<String> cityShowBeans;
    private List<CutIconSelectBean> iconBeans;
    private Gson gson;

    /**
     * Icon for the my-location marker, created in onMapReady before any marker can use it.
     */
    private BitmapDescriptor gps_peo;

    /**
     * True only until the first onCheckFenceType call, so the call made from onMapReady does not
     * recenter the camera a second time after initView has already centered it.
     */
    private boolean isFirst = true;
    /**
     * Initial camera target, later overwritten by every camera change. The same coordinates are
     * the defaults in mLatitude and mLongitude.
     */
    private LatLng target = new LatLng(39.90923, 116.397428);
    private GoogleMap mGoogleMap;
    private Marker myLocationMarker;
    private LatLng myLocation;
    /**
     * Fallback car position as strings, replaced in initView when the device info carries both lat
     * and lon.
     */
    private String mLatitude = "39.90923";
    private String mLongitude = "116.397428";
    /**
     * Car marker position. It is also the center of the default 500 m circle and the point
     * updateMapCenter moves to.
     */
    private LatLng carLatLng;
    //圆形围栏
    private Circle fenceCircle;
    /**
     * Circle radius in meters. The seek bar release and the minus button keep it at 500 or above,
     * and the plus button caps it at 300000.
     */
    private int mRadiusProcess = 500;
    // 多边形的点
    private Marker marker;
    //画围栏区域
    private List<LatLng> polygon = new ArrayList<LatLng>();
    /**
     * The single closed outline of the polygon. setDrawLine removes the previous one before
     * drawing a new one.
     */
    private Polyline polyline;
    /**
     * Markers for the polygon vertices, kept so getRidOfMarker can remove them from the map.
     */
    private List<Marker> listMarker = new ArrayList<Marker>();
    //城市围栏区域
    private List<LatLng> listLatLon = new ArrayList<LatLng>();
    private List<Polygon> listPolygon = new ArrayList<Polygon>();
    private List<Circle> listCircle = new ArrayList<Circle>();
    /**
     * Region name sent as "City" for a type-1 fence. Picking a province sets it to the province,
     * and picking a city then replaces it.
     */
    private String cityFence;
    /**
     * Province chosen in the picker. The city list is built only when it is non-empty.
     */
    private String provinceFence = "";

    /**
     * Zoom used by updateMapCenter. It follows the user's own zoom through onCameraChange and is
     * set to 8 when editing a city fence.
     */
    private float zoom = 15;
    /**
     * When true, switching to the circle type draws a fresh 500 m circle on the car. Editing a
     * saved circle sets it to false so the saved circle is kept.
     */
    private boolean isNullFence = true;

    /**
     * Per instance, so each instance waits for its own parse of the province data.
     * It is set only when MSG_LOAD_SUCCESS is handled.
     */
    private boolean isLoaded = false;
    /**
     * Lime green stroke color used for the polygon outline.
     */
    int color = Color.rgb(50, 205, 50);

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_fence_google;
    }

    @Override
    protected FenceCreatePresenter createPresenter() {
        // The factory receives this activity twice, and the presenter reports its results back
        // through the IFenceCreateView callbacks below.
        return new FenceCreatePresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);

        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText(getString(R.string.txt_save));

        btnFenceCity.setVisibility(View.GONE);
        llCity.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {


        // Parsed device location info. initView reads its lat and lon to place the car marker.
        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        mImei = AccountUtils.getDeviceImei();

        deviceState = AccountUtils.getDeviceState();

        if (getIntent() != null && getIntent().hasExtra("bean")) {

            mBean = (FencePutBean) getIntent().getSerializableExtra("bean");
        }
        // In edit mode the saved type and alarm replace the defaults of circle type and alarm 2.
        if (mBean != null) {

            fenceType = mBean.getType();
            fenceId = mBean.getAlarm();
        }
        cityJsonBean = new ArrayList<>();
        provinceBeans = new ArrayList<>();
        cityShowBeans = new ArrayList<>();

        // Starts the province data load. The handler creates the worker thread only if none exists
        // yet.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

        iconBeans = new ArrayList<>();
        gson = new Gson();

        // Must run before onMapReady, because drawableId in initView reads iconBeans to pick the
        // car icon.
        addIconData();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);
        // onMapReady runs later, once the map is available.
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            //禁用双手指触摸旋转
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            //不显示地图缩放按钮
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);

            //地图点击监听
            mGoogleMap.setOnMapClickListener(this);
            //地图点击我的位置监听
            mGoogleMap.setOnMyLocationClickListener(this);
            //地图移动监听
            mGoogleMap.setOnCameraChangeListener(this);

            // 构造地图状态
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(target)
                    .zoom(zoom)
                    .bearing(0)
                    .tilt(0)
                    .build();
            // 改变地图状态
            mGoogleMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        }

        gps_peo = BitmapDescriptorFactory.fromResource(R.drawable.jz);

        // Reads the same extra as initData, so fenceType and fenceId again match the intent when
        // initView runs.
        if (getIntent() != null && getIntent().hasExtra("bean")) {
            mBean = (FencePutBean) getIntent().getSerializableExtra("bean");
        }
        if (mBean != null) {
            fenceType = mBean.getType();
            fenceId = mBean.getAlarm();
        }

        initView();
        onCheckFenceType(fenceType);
        onCheckFenceAlarmType();
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {//定位图标的点击事件

        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (myLocationMarker != null) {
            myLocationMarker.setPosition(myLocation);
        }

        Log.e("dev", "location:mLatitude=" + mLatitude + ", mLongitude=" + mLongitude);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        zoom = cameraPosition.zoom;
        target = cameraPosition.target;
    }

    @Override
    public void onMapClick(LatLng latLng) {

        if (fenceType == 0) {

            // The radius comes from the seek bar rather than mRadiusProcess. Both hold the same
            // value after every path that changes the radius.
            int radius = seekbarProcess.getProgress();

            setDrawCircle(latLng, radius);

        } else if (fenceType == 2) {

            // The limit is checked before adding. With 50 vertices the 51st tap only shows a
            // toast, which matches the save check that rejects more than 50.
            if (polygon != null && polygon.size() >= 50) {
                ToastUtils.showShort(getString(R.string.txt_set_max_50_point));
                return;
            }

            // The vertex is added first, then a marker for this point alone, then the whole
            // outline is redrawn. One vertex gives just a marker, and two or more give a closed
            // line.
            polygon.add(latLng);
            setPolygonMarker(latLng);
            setDrawLine(polygon);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {

        // Length limit 30 matches the name-length check in onSaveConfirm.
        edtName.setFilters(new InputFilter[]{new CharsFilters(), new InputFilter.LengthFilter(30)});

        // Only the release of the thumb is handled, so the circle and the label change once per
        // drag and not on every intermediate value.
        seekbarProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//停止拖动时

                mRadiusProcess = seekBar.getProgress();
                // Dragging below 500 snaps back. Releasing at 120 sets both the bar and the radius
                // to 500.
                if (mRadiusProcess < 500) {
                    seekBar.setProgress(500);
                    mRadiusProcess = 500;
                }
                tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));

                // The circle exists only while the circle type is in use, so a drag in polygon
                // mode changes only the label.
                if (fenceCircle != null) {

                    fenceCircle.setRadius(mRadiusProcess);//设置圆半径

                    adjustCamera(fenceCircle.getCenter(), mRadiusProcess);
                }
            }
        });

        if (infoBean.getLat() != null && infoBean.getLon() != null) {
            mLatitude = infoBean.getLat();
            mLongitude = infoBean.getLon();
        }

        carLatLng = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));

        // The car marker is anchored at its center. It is never stored, so switching types and
        // clearing leave it on the map.
        mGoogleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .position(carLatLng)
                .icon(BitmapDescriptorFactory.fromResource(drawableId())));

        updateMapCenter();

        // A new fence gets the create title, and an edit shows the modify title and restores the
        // saved name and shape.
        if (mBean == null) {
            tvTitle.setText(getString(R.string.txt_create_fence));
            isNullFence = true;

        } else {
            tvTitle.setText(getString(R.string.txt_modify_fence));
            edtName.setText(mBean.getName());
            // Puts the cursor after the restored name.
            edtName.setSelection(edtName.getText().toString().trim().length());

            if (fenceType == 0) {
                isNullFence = false;

                mRadiusProcess = mBean.getRadius();
                seekbarProcess.setProgress(mRadiusProcess);
                tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));

                // Zoom is derived from the saved radius, and setDrawCircle also moves the camera
                // to that zoom.
                zoom = GoogleMapUtils.getZoom(mRadiusProcess);

                // Without saved coordinates no circle is drawn, and onSaveConfirm keeps rejecting
                // the save until the user taps a center.
                if (!TextUtils.isEmpty(mBean.getLat()) && !TextUtils.isEmpty(mBean.getLon())) {

                    LatLng latLng = new LatLng(Double.parseDouble(mBean.getLat()), Double.parseDouble(mBean.getLon()));
                    setDrawCircle(latLng, mRadiusProcess);

                } else {
                    ToastUtils.showShort(getString(R.string.txt_please_modify_fence));
                }

            } else if (fenceType == 1) {

                zoom = 8;
                // The saved region name. onSetProvinceData later fills the province and city
                // labels once the province data has loaded.
                cityFence = mBean.getCity();


            } else if (fenceType == 2) {
                // Fencedata looks like {"Polygon":"lon,lat;lon,lat;..."}, with longitude first.
                // For "116.3,39.9;116.4,39.8" this adds LatLng(39.9,116.3) and then
                // LatLng(39.8,116.4). This is the same format submitAddFence writes.
                try {
                    JSONObject j = new JSONObject(mBean.getFencedata());
                    String polygonStr = j.get("Polygon").toString();//多边形围栏
                    String[] polygonArr = polygonStr.split(";");
                    for (int i = 0; i < polygonArr.length; i++) {
                        String[] latlon = polygonArr[i].split(",");
                        polygon.add(new LatLng(Double.parseDouble(latlon[1]), Double.parseDouble(latlon[0])));
                    }

                    // Markers and outline are drawn 500 ms later, after onMapReady has also run
                    // onCheckFenceType(2). That type switch leaves the polygon list untouched.
                    btnFencePolygon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPolygonArrMarker(polygon);
                            setDrawLine(polygon);
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Centers on latlng with a zoom derived from radius r, so a larger circle gets a wider view.
     */
    private void adjustCamera(LatLng latlng, int r) {

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, GoogleMapUtils.getZoom(r)));
    }

    /**
     * Keeps the current zoom field rather than resetting it.
     */
    private void updateMapCenter() {

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, zoom));
    }

    /**
     * 读取自定义车辆图标配置
     */
    private void addIconData() {

        // The list is cleared first, so an empty or unparsable "icon_type" preference leaves no
        // custom icons and drawableId falls back to the default icons.
        iconBeans.clear();
        String icon_list = SPUtils.getInstance().getString("icon_type");
        if (!TextUtils.isEmpty(icon_list)) {

            try {
                iconBeans.addAll(gson.fromJson(icon_list, new TypeToken<List<CutIconSelectBean>>() {
                }.getType()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前经纬度
     */
    private void getLocation() {

        String ll = GoogleLocationUtils.getLocation(FenceCreateGoogleActivity.this);

        if (!TextUtils.isEmpty(ll)) {
            String[] location = ll.split(",");
            myLocation = GoogleMapUtils.getGoogleLocation(location[0], location[1]);
            if (myLocation != null) {
                addMyLocalMaker(myLocation);
            }
        }

        Log.e("dev", "mLatitude=" + mLatitude + ", mLongitude=" + mLongitude);
    }

    /**
     * 添加我的位置标记
     */
    private void addMyLocalMaker(LatLng latLng) {
        // A coordinate of exactly 0 in either axis counts as no position, and no marker is placed
        // or moved.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            return;
        }

        if (mGoogleMap != null) {
            // One my-location marker is reused, and later positions only move it.
            if (myLocationMarker != null) {
                myLocationMarker.setPosition(latLng);
            } else {

                myLocationMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(gps_peo));
            }
        }
    }

    /*画圆*/
    private void setDrawCircle(LatLng latLng, int radius) {

        if (fenceCircle != null) {
            fenceCircle.setCenter(latLng);
            fenceCircle.setRadius(radius);

        } else {
            fenceCircle = mGoogleMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(radius)
                    .fillColor(Color.argb(51, 0, 164, 228))
                    .strokeColor(getResources().getColor(R.color.color_00A7FF))
                    .strokeWidth(2));
        }


        adjustCamera(fenceCircle.getCenter(), radius);
    }

    /**
     * 设置围栏的点
     */
    private void setPolygonMarker(LatLng point) {

        marker = mGoogleMap.addMarker(new MarkerOptions().position(point)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon)));

        listMarker.add(marker);
    }

    /**
     * Adds a marker for every vertex in lists. Callers clear listMarker first through
     * getRidOfMarker, or call this while it is still empty, so each vertex has one marker.
     */
    private void setPolygonArrMarker(List<LatLng> lists) {
        for (int i = 0; i < lists.size(); i++) {
            marker = mGoogleMap.addMarker(new MarkerOptions().position(lists.get(i))
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon)));

            listMarker.add(marker);
        }
    }

    /**
     * 画线
     */
    private void setDrawLine(List<LatLng> lists) {
        if (lists == null || lists.size() < 2) {
            return;
        }

        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int j = 0; j < lists.size(); j++) {
            b.include(lists.get(j));
        }
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 200));

        if (polyline != null) {
            polyline.remove();
        }

        //绘制多边形
        polyline = mGoogleMap.addPolyline(new PolylineOptions()
                .addAll(lists)
                .add(lists.get(0))
                .width(8)
                .color(color));
    }

    /**
     * 清除标记点，isAll为true时清空所有点，否则删除最后一个点
     */
    private void getRidOfMarker(boolean isAll) {

        if (polyline != null) {
            polyline.remove();
        }

        for (int i = 0; i < listMarker.size(); i++) {
            listMarker.get(i).remove();
        }

        listMarker.clear();

        if(isAll){
            polygon.clear();
        }else {
            if (polygon != null && polygon.size() > 0) {
                polygon.remove(polygon.size() - 1);
            }
        }
    }

    /**
     * 清除所有的区域
     */
    private void clearData() {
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
        cityFence = "";
        if (listLatLon != null) {
            listLatLon.clear();
        }
    }

    @OnClick({2131296523, 2131297407, 2131297361, 2131297284, 2131296998, 2131297264, 2131297010, 2131296335,
            2131296336, 2131296337, 2131296327, 2131296329, 2131296568, 2131296532, 2131296997, 2131297362})
    public void onViewClicked(View view) {
        // Type buttons switch only for a new fence. They set isNullFence first, so choosing circle
        // always starts from a default circle on the car.
        switch (view.getId()) {
            case R.id.img_back_title:
                finish();
                break;
            case R.id.btn_fence_circle:
                if (onModifyFence()) {
                    isNullFence = true;
                    onCheckFenceType(0);
                }
                break;
            case R.id.btn_fence_polygon:
                if (onModifyFence()) {
                    isNullFence = true;
                    onCheckFenceType(2);
                }
                break;
            case R.id.btn_fence_city:
                if (onModifyFence()) {
                    isNullFence = true;
                    onCheckFenceType(1);
                }
                break;
            case R.id.iv_reduce:
                // The radius steps only when Utils.isButtonQuickForFence accepts the current time.
                if (Utils.isButtonQuickForFence(System.currentTimeMillis())) {
                    onReduceProcess();
                }
                break;
            case R.id.iv_add:
                if (Utils.isButtonQuickForFence(System.currentTimeMillis())) {
                    onAddProcess();
                }
                break;
            case R.id.btn_backout:
                // Undo drops the last vertex, then redraws markers and the outline for the rest.
                // From A, B, C it leaves markers A and B and the line A-B-A. A single remaining
                // vertex gets only its marker.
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
                // Removes every vertex and the outline. The fence type stays polygon.
                getRidOfMarker(true);
                break;
            case R.id.tv_alarm_type:
                onSelectFenceAlarmType();
                break;
            case R.id.tv_province:
                onSelectCityOrProvince(0);
                break;
            case R.id.tv_city:
                onSelectCityOrProvince(1);
                break;
            case R.id.txt_right:
                onSaveConfirm();
                break;
        }
    }

    /**
     * 选择围栏报警类型
     */
    private void onSelectFenceAlarmType() {

        FenceTypeSelectDialog dialog = new FenceTypeSelectDialog();
        dialog.show(getSupportFragmentManager(), fenceId, new FenceTypeSelectDialog.onFenceTypeChange() {
            @Override
            public void onFenceTypeSelect(int fenceid) {
                fenceId = fenceid;
                onCheckFenceAlarmType();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void onReduceProcess() {
        mRadiusProcess = seekbarProcess.getProgress();
        mRadiusProcess = mRadiusProcess - 500;
        if (mRadiusProcess <= 500) {
            mRadiusProcess = 500;
        }
        seekbarProcess.setProgress(mRadiusProcess);
        tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));

        if (fenceCircle != null) {
            fenceCircle.setRadius(mRadiusProcess);//设置圆半径
            adjustCamera(fenceCircle.getCenter(), mRadiusProcess);
        }
    }

    @SuppressLint("SetTextI18n")
    private void onAddProcess() {
        mRadiusProcess = seekbarProcess.getProgress();
        mRadiusProcess = mRadiusProcess + 500;
        if (mRadiusProcess >= 300000) {
            mRadiusProcess = 300000;
        }
        seekbarProcess.setProgress(mRadiusProcess);
        tvRadius.setText(getString(R.string.txt_radius) + mRadiusProcess + getString(R.string.txt_meter));

        if (fenceCircle != null) {
            fenceCircle.setRadius(mRadiusProcess);//设置圆半径
            adjustCamera(fenceCircle.getCenter(), mRadiusProcess);
        }
    }

    /**
     * 选择围栏类型
     */
    @SuppressLint("SetTextI18n")
    private void onCheckFenceType(int type) {

        fenceType = type;

        btnFenceCircle.setTextColor(getResources().getColor(R.color.color_333333));
        btnFenceCity.setTextColor(getResources().getColor(R.color.color_333333));
        btnFencePolygon.setTextColor(getResources().getColor(R.color.color_333333));
        llBottom.setVisibility(View.GONE);
        tvRadius.setVisibility(View.GONE);
        btnBackout.setVisibility(View.GONE);
        btnClearAway.setVisibility(View.GONE);

        switch (fenceType) {
            case 0://圆形

                btnFenceCircle.setTextColor(getResources().getColor(R.color.color_00A7FF));
                llBottom.setVisibility(View.VISIBLE);
                tvRadius.setVisibility(View.VISIBLE);
                // The circle type drops every polygon vertex and any region choice. The circle
                // itself is reset only when isNullFence is true.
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
            case 1://城市
                btnFenceCity.setTextColor(getResources().getColor(R.color.color_00A7FF));
                llCity.setVisibility(View.VISIBLE);

                // The city type drops the polygon and removes the circle. Setting fenceCircle to
                // null makes a later setDrawCircle create a new circle.
                getRidOfMarker(true);
                if (fenceCircle != null) {
                    fenceCircle.remove();
                    fenceCircle = null;
                }

                break;
            case 2://多边形
                btnFencePolygon.setTextColor(getResources().getColor(R.color.color_00A7FF));
                btnBackout.setVisibility(View.VISIBLE);
                btnClearAway.setVisibility(View.VISIBLE);
                // The polygon type removes the circle and the region choice but keeps the vertex
                // list, so a polygon restored in initView survives this call.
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

        }
        // Recenters on the car for every switch except the first.
        if (carLatLng != null && !isFirst) {
            updateMapCenter();
        }
        isFirst = false;
    }

    private void onCheckFenceAlarmType() {
        // Values other than 0 to 3 leave the label as it was.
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

    private boolean onModifyFence() {

        if (mBean != null) {
            ToastUtils.showShort(getString(R.string.txt_modify_tip));
            return false;
        }

        return true;
    }

    private void onSelectCityOrProvince(final int type) {

        if (isLoaded) {

            cityShowBeans.clear();
            if (type == 0) {
                cityShowBeans.addAll(provinceBeans);

            } else {

                if (TextUtils.isEmpty(provinceFence)) {
                    ToastUtils.showShort(getString(R.string.txt_select_province_hint));
                    return;
                } else {
                    // Provinces are matched by exact name. Only the first match supplies the
                    // cities.
                    for (JsonBean b : cityJsonBean) {
                        if (b.getName().equals(provinceFence)) {
                            for (JsonBean.CityBean city : b.getCityList()) {
                                cityShowBeans.add(city.getName());
                            }
                            break;
                        }
                    }
                }
            }

            if (cityShowBeans.size() == 0) {
                ToastUtils.showShort(getString(R.string.txt_no_city_data));
                return;
            }
            CitySelectDialog dialog = new CitySelectDialog();
            dialog.show(getSupportFragmentManager(), cityShowBeans, new CitySelectDialog.onCitySelectChange() {
                @Override
                public void onCitySelect(String city) {
                    onAddGeoFenceMap(type, city);
                }
            });
        } else {
            ToastUtils.showShort(getString(R.string.txt_parse_city_data));
            // The handler starts a parse only if no worker thread exists yet for this instance.
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    }

    private void onAddGeoFenceMap(final int type, String city) {

        if (type == 0) {
            tvProvince.setText(city);
            tvCity.setText("");
            provinceFence = city;
            cityFence = city;
        } else {
            tvCity.setText(city);
            cityFence = city;
        }
    }

    private void onSaveConfirm() {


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
            } else if (polygon.size() <= 2) {
                ToastUtils.showShort(getString(R.string.txt_set_3_fence));
                return;
            } else if (polygon.size() > 50) {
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

        if (!Utils.isNetworkAvailable(FenceCreateGoogleActivity.this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        showProgressDialog();
        getPresenter().getFenceList(mImei);

    }

    /**
     * 添加围栏报警区域
     */
    private void submitAddFence() {

        if (!Utils.isNetworkAvailable(FenceCreateGoogleActivity.this)) {

            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        String name = edtName.getText().toString().trim();

        String strFence = "";
        JSONObject j = new JSONObject();
        if (fenceType == 0) {//圆

            LatLng point = fenceCircle.getCenter();
            String lat = point.latitude + "";
            String lon = point.longitude + "";
            // The radius sent is the seek bar's value, which the clamps keep between 500 and
            // 300000.
            int rad = seekbarProcess.getProgress();

            try {
                j.put("Radius", rad);
                j.put("Lon", lon);
                j.put("Lat", lat);
                strFence = j.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (fenceType == 1) {//城市

            try {
                j.put("City", cityFence);
                strFence = j.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (fenceType == 2) {//多边形

            // Joins vertices with ";" and puts longitude before latitude. Two vertices give
            // {"Polygon":"116.3,39.9;116.4,39.8"}.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < polygon.size(); i++) {
                if (i == 0) {
                    sb.append(polygon.get(i).longitude + "," + polygon.get(i).latitude);
                } else {
                    sb.append(";" + polygon.get(i).longitude + "," + polygon.get(i).latitude);
                }
            }
            strFence = "{\"Polygon\":\"" + sb.toString() + "\"}";
        }

        showProgressDialog();
        getPresenter().submitAddFence(mImei, name, fenceType, fenceId, strFence);
    }

    /**
     * 修改围栏报警区域
     */
    private void submitModifyFence() {

        if (!Utils.isNetworkAvailable(FenceCreateGoogleActivity.this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }


        String name = edtName.getText().toString().trim();
        String strFence = "";
        JSONObject j = new JSONObject();
        if (fenceType == 0) {//圆

            LatLng point = fenceCircle.getCenter();
            String lat = point.latitude + "";
            String lon = point.longitude + "";
            int rad = seekbarProcess.getProgress();

            try {
                j.put("Radius", rad);
                j.put("Lon", lon);
                j.put("Lat", lat);
                strFence = j.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (fenceType == 1) {//城市

            try {
                j.put("City", cityFence);
                strFence = j.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (fenceType == 2) {//多边形

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < polygon.size(); i++) {
                if (i == 0) {
                    sb.append(polygon.get(i).longitude + "," + polygon.get(i).latitude);
                } else {
                    sb.append(";" + polygon.get(i).longitude + "," + polygon.get(i).latitude);
                }
            }
            strFence = "{\"Polygon\":\"" + sb.toString() + "\"}";
        }

        showProgressDialog();
        getPresenter().submitModifyFence(mImei, name, mBean.getFid(), fenceType, fenceId, strFence);

    }

    @Override
    public void getFenceListSuccess(byte[] data) {
        dismissProgressDialog();
        boolean isExist = false;
        try {
            ProtoTwo.GetFenceResponse infoResponse = ProtoTwo.GetFenceResponse.parseFrom(data);
            LogUtil.e("getFenceListSuccess= " + infoResponse.toString());
            if (infoResponse.getCode().getNumber() == 0) {

                if (mBean == null) {

                    if (infoResponse.getInfoCount() >= 3) {
                        ToastUtils.showShort(R.string.txt_fence_number_error);
                        return;
                    }

                    for (int i = 0; i < infoResponse.getInfoCount(); i++) {
                        if (infoResponse.getInfoList().get(i).getName().trim().equals(edtName.getText().toString().trim())) {

                            isExist = true;
                            break;
                        }
                    }

                } else {

                    //同名且不是当前正在修改的围栏
                    for (int i = 0; i < infoResponse.getInfoCount(); i++) {
                        // In edit mode the fence's own entry is skipped by fid, so saving it under
                        // an unchanged name is allowed.
                        if (infoResponse.getInfoList().get(i).getName().trim().equals(edtName.getText().toString().trim())
                                && mBean.getFid() != infoResponse.getInfoList().get(i).getFid()) {

                            isExist = true;
                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void errorResponse(int code, String msg) {
        dismissProgressDialog();
        ToastUtils.showShort(msg);
    }

    @Override
    public void submitAddFenceSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response infoResponse = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitAddFenceSuccess= " + infoResponse.toString());
            if (infoResponse.getCode().getNumber() == 0) {

                ToastUtils.showShort(getString(R.string.txt_add_success));
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(infoResponse.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitModifyFenceSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response infoResponse = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitModifyFenceSuccess= " + infoResponse.toString());
            if (infoResponse.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_modify_success));
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(infoResponse.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onSetProvinceData() {

        if (mBean != null && fenceType == 1) {
            for (String p : provinceBeans) {
                if (mBean.getCity().equals(p)) {
                    provinceFence = mBean.getCity();
                    break;
                }
            }
            if (TextUtils.isEmpty(provinceFence)) {
                String pr = "";
                for (JsonBean b : cityJsonBean) {
                    for (JsonBean.CityBean city : b.getCityList()) {
                        if (mBean.getCity().equals(city.getName())) {

                            pr = b.getName();
                            provinceFence = b.getName();
                            tvProvince.setText(pr);
                            tvCity.setText(mBean.getCity());
                            break;
                        }
                    }
                    // Stops the outer loop at the first province that contains the city.
                    if (!TextUtils.isEmpty(pr)) {
                        break;
                    }
                }
            } else {
                tvProvince.setText(provinceFence);
            }
        }
    }

    /**
     * Message codes for the province data load, handled by mHandler.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        Log.e("dev", "开始解析本地省市区数据");
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    Log.e("dev", "解析完成");
                    isLoaded = true;
                    onSetProvinceData();
                    break;

                case MSG_LOAD_FAILED:
                    Log.e("dev", "解析失败");
                    break;
            }
        }
    };

    /**
     * Non-null once a parse has started, which makes every later MSG_LOAD_DATA a no-op for this
     * instance.
     */
    private Thread thread;

    private void initJsonData() {//解析数据

        cityJsonBean.clear();
        provinceBeans.clear();

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        cityJsonBean.addAll(jsonBean);

        // The province names are taken in file order and are shown in the province picker.
        for (JsonBean j : cityJsonBean) {
            provinceBeans.add(j.getName());
        }

        //发送解析完成消息
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        // Converts each element of the JSON array into a JsonBean with Gson. On an exception it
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

    //根据设备状态和自定义图标选择车辆图标
    private int drawableId() {
        int id = R.drawable.car_online;
        String iconid = "0";
        boolean isHas = false;
        if (iconBeans.size() != 0) {
            for (CutIconSelectBean bean : iconBeans) {
                if (bean.getImei().equals(mImei)) {
                    iconid = bean.getIconId();
                    isHas = true;
                    break;
                }
            }
            if (isHas) {
                if (deviceState == 1) {//在线
                    switch (iconid) {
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
                } else if (deviceState == 2) {//睡眠
                    switch (iconid) {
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
                } else {//离线
                    switch (iconid) {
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

            } else {//如果没改过，默认在线离线图标
                if (deviceState == 1) {
                    id = R.drawable.car_online;
                } else if (deviceState == 2) {
                    id = R.drawable.car_sleep;
                } else {
                    id = R.drawable.car_offline;
                }
            }
        } else {//如果没改过，默认在线离线图标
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
