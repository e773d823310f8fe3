/*
 * Shows a street-level panorama around a device's stored location, with the device name and a
 * readable address. initView parses the location record from AccountUtils, points the PanoramaView
 * at its longitude and latitude, and then fills the address line. A stored address that still
 * holds anything besides digits, once its separators are stripped, is shown as it is. Otherwise it
 * is looked up: through the Baidu geocoder web service when GpsUtils.isChinaTaiWan is true for the
 * point, and through AMap reverse geocoding in all other cases, with the Baidu lookup run as well
 * whenever the AMap search fails. The lifecycle overrides pass resume, pause and destroy on to the
 * panorama view and cancel the latest Baidu request.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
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
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.lbsapi.tools.Point;
import com.blankj.utilcode.util.SPUtils;
import com.jamlu.framework.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.BaiduMapAddressBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.GpsUtils;

public class BaiduPanoramaActivity extends BaseActivity {

    @BindView(R.id.img_back_title)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.panoramaView)
    PanoramaView panoramaView;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    /**
     * Created in initView; every reverse-geocode result it produces arrives in aMaplistener.
     */
    private GeocodeSearch geocoderSearch;

    private String latitude;
    private String longitude;
    private RegeocodeQuery query;
    /**
     * Set in initView before any search starts, because the listener's failure branch reads its
     * address and coordinates again.
     */
    private DeviceLocationInfoBean infoBean;
    /**
     * Holds only the most recent Baidu request, since each getAddressForLocation call overwrites
     * it; onDestroy unsubscribes it.
     */
    private Subscription addressSubscription;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_baidu_panorama;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(getString(R.string.txt_panorama_view_title));
        //地址新建
        geocoderSearch = new GeocodeSearch(this);
        //设置监听
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);

        // Latitude and longitude arrive as strings and are parsed with Double.valueOf and
        // Double.parseDouble below, so a non-numeric value throws NumberFormatException inside
        // initView.
        infoBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        latitude = infoBean.getLat();
        longitude = infoBean.getLon();
        //设备名
        if (!TextUtils.isEmpty(AccountUtils.getDeviceNumber())) {
            tvName.setText(getString(R.string.txt_device_name) + "：" + AccountUtils.getDeviceNumber());
        } else {
            tvName.setText(getString(R.string.txt_device_name) + "：" + getString(R.string.txt_no_set));
        }

        SPUtils.getInstance().put("activity_status", false);
        panoramaView.setShowTopoLink(true);
        panoramaView.setPanoramaViewListener(new PanoramaViewListener() {
            @Override
            public void onDescriptionLoadEnd(String s) {

            }

            @Override
            public void onLoadPanoramaBegin() {

            }

            @Override
            public void onLoadPanoramaEnd(String s) {

            }

            @Override
            public void onLoadPanoramaError(String s) {

            }

            @Override
            public void onMessage(String s, int i) {

            }

            @Override
            public void onCustomMarkerClick(String s) {

            }

            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {

            }
        });
        // 设置经纬度
        Point sourcePoint = new Point(Double.valueOf(longitude), Double.valueOf(latitude));
        // Point is built with longitude first, so x carries longitude and y carries latitude,
        // which is the order they are passed to setPanorama here.
        panoramaView.setPanorama(sourcePoint.x, sourcePoint.y, 1);
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);

        // Only the part before the first '@' is kept, and dots, commas, hyphens and spaces are
        // then removed. For example "41.80,123.43@x" becomes "418012343", which the digit test
        // below treats as having no real address.
        String originalAddress = infoBean.getAddr();
        String address;

        if (originalAddress.contains("@")) {
            String[] addr = originalAddress.split("@");
            address = addr[0];
        } else {
            address = originalAddress;
        }
        address = address.replace(".", "").replace(",", "").replace("-", "");
        address = address.replace(" ", "");
        // 编译正则表达式，这个是正则表达式里的一个类，主要是就是把一个正则表达式，编译成这个类的一个实例，之后再用实例来进行判断
        Pattern pattern = Pattern.compile("[0-9]*");
        // 得到一个Matcher对象，match是java.util.regex包里的一个类，可以对字符串进行匹配
        Matcher isNum = pattern.matcher(address);
        // matches() needs the whole string to fit [0-9]*, so a single letter or CJK character
        // keeps the stored address; an empty string also matches and takes the lookup path.
        if (!isNum.matches()) {
            //地址存在
            tvAddress.setText(getString(R.string.txt_address) + "：" + infoBean.getAddr());
        } else {
            // The Baidu request receives the point as "lat,lon", which its URL declares as WGS-84
            // coordinates.
            if (GpsUtils.isChinaTaiWan(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()))) {
                getAddressForLocation(infoBean.getLat() + "," + infoBean.getLon());
            } else {
                // RegeocodeQuery takes a search radius in meters, here 500, and GeocodeSearch.AMAP
                // declares the input point as AMap coordinates.
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(infoBean.getLat()), Double.parseDouble(infoBean.getLon()));
                //逆地址编码查询条件：逆GPS地址查询条件
                query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                // 逆地址编码：通过经纬度获取地址
                geocoderSearch.getFromLocationAsyn(query);
            }
        }
    }

    /*
 * 地址监听
 * **/
    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener() {

        // After the cleaned formatted address, one suffix is added. When roads exist it is the
        // first road's name, direction and whole-meter distance; otherwise it is the first POI's
        // snippet or, if that is empty, the POI's direction and distance. For example, a road
        // named Main with direction north at 35.7 appends "，Mainnorth35" and then the meter text.
        @SuppressLint("SetTextI18n")
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            // Only a successful result with a non-empty formatted address counts.
            // Parentheses and the literal text "null" are removed from it.
            if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace("(", "").replace(")", "").replace("null", "");

                StringBuilder sb = new StringBuilder();
                sb.append(address);

                //判断地址是否为空
                if (regeocodeResult.getRegeocodeAddress().getRoads() != null && regeocodeResult.getRegeocodeAddress().getRoads().size() > 0) {

                    RegeocodeRoad road = regeocodeResult.getRegeocodeAddress().getRoads().get(0);
                    // The cast truncates toward zero, so 35.7 becomes 35.
                    int distance = (int) (road.getDistance());
                    sb.append("，").append(road.getName()).append(road.getDirection()).append(distance).append(getString(R.string.txt_meter));

                } else if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                    PoiItem poiItem = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                    if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                        sb.append("，").append(poiItem.getSnippet());
                    } else {
                        sb.append(poiItem.getDirection()).append(poiItem.getDistance()).append(getString(R.string.txt_meter));
                    }
                }
                tvAddress.setText(getString(R.string.txt_address) + "：" + sb.toString());
            } else {
                tvAddress.setText(getString(R.string.txt_address) + "：" + infoBean.getAddr());
                getAddressForLocation(infoBean.getLat() + "," + infoBean.getLon());
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    };

    /**
     * Requests a formatted address for a "lat,lon" string from Baidu's geocoder v2 endpoint. The
     * network call runs on the io scheduler and onNext writes the text on the main thread. If the
     * request errors, the address line keeps whatever it showed before.
     */
    private void getAddressForLocation(String location) {
        // mcode pairs the app's signing certificate fingerprint with its package name, and the
        // Baidu service checks it together with the ak key.
        String mcode = "YOUR_SHA1_FINGERPRINT;obnelin.neu.zoobiionline";
        // Asks for JSON within a 50-meter radius with POIs included; the location is read as
        // WGS-84 latitude and longitude (coordtype=wgs84ll).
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
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(BaiduMapAddressBean amAddressBean) {
                        // The server's formatted_address replaces the whole address line,
                        // including any fallback text set by the AMap listener.
                        tvAddress.setText(getString(R.string.txt_address) + "：" + amAddressBean.getResult().getFormatted_address());
                    }
                });
    }

    @OnClick({R.id.img_back_title})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }


    @Override
    protected void onResume() {
        // activity 恢复时同时恢复地图控件
        panoramaView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // activity 暂停时同时暂停地图控件
        panoramaView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // activity 销毁时同时销毁地图控件
        panoramaView.destroy();
        // Unsubscribing stops onNext from writing to tvAddress once the activity is gone.
        if (addressSubscription != null) {
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
