/*
 * Shows one tracked device's details and lets the user edit its name, contact and backup mobile.
 * initData fills the views from cached account and location data, starts an asynchronous AMap
 * reverse geocode of the stored coordinates and asks the presenter for the server-side details,
 * which arrive in getDeviceDetailSuccess. The right title button toggles isEdit: the first press
 * swaps the text views for edit fields, and the second runs onModifyInfo, which submits only when
 * a field differs from its text view. submitModifyDeviceInfoSuccess copies the saved values back
 * and leaves edit mode. When AMap gives no formatted address, a Baidu geocoder request over Rx
 * replaces the address text, and onDestroy releases its subscription.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseRxActivity;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.BaiduMapAddressBean;
import obnelin.neu.zoobiionline.mvp.bean.DeviceLocationInfoBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.DeviceDetailPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.DeviceDetailPresenter;
import obnelin.neu.zoobiionline.mvp.view.IDeviceDetailView;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.CharsFilters;
import obnelin.neu.zoobiionline.utils.DeviceUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;

public class DeviceDetailActivity extends BaseRxActivity<DeviceDetailPresenter> implements IDeviceDetailView {
    @BindView(R.id.img_back_title)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.txt_right)
    TextView tvRight;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_device_type)
    TextView tvDeviceType;
    @BindView(R.id.tv_device_state)
    TextView tvDeviceState;
    @BindView(R.id.tv_iccid)
    TextView tvIccid;
    @BindView(R.id.tv_location_time)
    TextView tvLocationTime;
    @BindView(R.id.tv_lat_lon)
    TextView tvLatLon;
    @BindView(R.id.tv_open_time)
    TextView tvOpenTime;
    @BindView(R.id.tv_expire_time)
    TextView tvExpireTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.tv_contacts)
    TextView tvContacts;
    @BindView(R.id.edt_contacts)
    EditText edtContacts;
    @BindView(R.id.tv_bind_mobile)
    TextView tvBindMobile;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.tv_copy_iccid)
    TextView tvCopyIccid;
    @BindView(R.id.tv_copy_lat_lon)
    TextView tvCopyLatLon;
    private GeocodeSearch geocoderSearch;
    /**
     * Kept so onDestroy can unsubscribe the Baidu request if the activity closes before it
     * answers.
     */
    private Subscription addressSubscription;
    private RegeocodeQuery query;
    /**
     * True while the edit fields are shown; in that state the right button saves, otherwise it
     * enters edit mode.
     */
    private boolean isEdit = false;
    /**
     * These three flags are recomputed by onModifyInfo and sent with the submission so the
     * presenter knows which fields changed.
     */
    private boolean isNameEdit = false;
    private boolean isContactsEdit = false;
    private boolean isMobileEdit = false;
    /**
     * Parsed once in initData; its lat and lon feed the geocode query, the coordinate text, the
     * copy action and the Baidu fallback.
     */
    private DeviceLocationInfoBean mBean;
    private String mImei;
    /**
     * Builds the shown address from an AMap result. It strips brackets and literal "null" text
     * from the formatted address, then appends the nearest road with its direction and distance,
     * or else the first POI's snippet, or else that POI's direction and distance.
     */
    private GeocodeSearch.OnGeocodeSearchListener aMaplistener = new GeocodeSearch.OnGeocodeSearchListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getFormatAddress())) {
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace("(", "")
                        .replace(")", "").replace("null", "");
                if (regeocodeResult.getRegeocodeAddress().getRoads() != null && regeocodeResult.getRegeocodeAddress().getRoads().size() > 0) {
                    RegeocodeRoad road = regeocodeResult.getRegeocodeAddress().getRoads().get(0);
                    // The cast truncates, so a road distance of 37.8 is shown as 37 followed by
                    // the metre label.
                    int meters = (int) road.getDistance();
                    address = address + "，" + road.getName() + road.getDirection() + meters + getString(R.string.txt_meter);
                } else {
                    if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                        PoiItem poiItem = regeocodeResult.getRegeocodeAddress().getPois().get(0);
                        if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                            address = address + "，" + poiItem.getSnippet();
                        } else {
                            // With no snippet, direction and distance are appended straight after
                            // the address, without the comma used in the other branches.
                            address = address + poiItem.getDirection() + poiItem.getDistance() + getString(R.string.txt_meter);
                        }
                    }
                }
                tvAddress.setText(address);
            } else {
                // AMap returned no address, fall back to Baidu reverse geocoding
                getAddressForLocation(mBean.getLat() + "," + mBean.getLon());
            }
        }

        // Only reverse queries are issued here, so forward geocode results are never expected.
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_device_detail;
    }

    @Override
    protected DeviceDetailPresenter createPresenter() {
        return new DeviceDetailPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The base toolbar and view bar are hidden because the layout supplies its own title row
        // with back and edit controls.
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.function_name_8));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.txt_edit));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // The stored location must hold numeric lat and lon strings, because they are parsed with
        // Double.parseDouble below, which throws on non-numeric text.
        mBean = DeviceUtils.parseDeviceData(AccountUtils.getDeviceLocInfo());
        mImei = AccountUtils.getDeviceImei();
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(aMaplistener);
        // Names are capped at 8 characters and contacts at 16, after CharsFilters has run; the
        // mobile field gets no filter here.
        edtName.setFilters(new InputFilter[]{new CharsFilters(), new InputFilter.LengthFilter(8)});
        edtContacts.setFilters(new InputFilter[]{new CharsFilters(), new InputFilter.LengthFilter(16)});
        // With no stored device number the view shows the txt_no_set placeholder and the edit
        // field stays empty; onModifyInfo treats that placeholder as "no name".
        if (!TextUtils.isEmpty(AccountUtils.getDeviceNumber())) {
            tvName.setText(AccountUtils.getDeviceNumber());
            edtName.setText(AccountUtils.getDeviceNumber());
            // Places the cursor after the existing text.
            edtName.setSelection(edtName.getText().toString().length());
        } else {
            tvName.setText(getString(R.string.txt_no_set));
        }
        tvAccount.setText(mImei);
        // "D3_B" gets its own label; otherwise "_P" is replaced by the update-version label, then
        // "_E" by the low-power label, else the upper-cased type is shown. For example "a9_p"
        // becomes "A9" followed by the update-version text; "_P" is tested first, so a type
        // holding both keeps its "_E".
        if (AccountUtils.getDeviceType().toUpperCase().equals("D3_B")) {
            tvDeviceType.setText(getString(R.string.txt_D3_version));
        } else {
            if (AccountUtils.getDeviceType().toUpperCase().contains("_P")) {
                tvDeviceType.setText(AccountUtils.getDeviceType().toUpperCase().replace("_P", getString(R.string.txt_update_version)));
            } else {
                if (AccountUtils.getDeviceType().toUpperCase().contains("_E")) {
                    tvDeviceType.setText(AccountUtils.getDeviceType().toUpperCase().replace("_E", getString(R.string.txt_low_power_version)));
                } else {
                    tvDeviceType.setText(AccountUtils.getDeviceType().toUpperCase());
                }
            }
        }
        // Only states 0, 1 and 2 have labels; any other value leaves the view as the layout set
        // it.
        switch (AccountUtils.getDeviceState()) {
            case 0:
                tvDeviceState.setText(getString(R.string.txt_offline));
                break;
            case 1:
                tvDeviceState.setText(getString(R.string.txt_online));
                break;
            case 2:
                tvDeviceState.setText(getString(R.string.txt_sleep));
                break;
            default:
                break;
        }
        tvLocationTime.setText(mBean.getTime());
        tvIccid.setText(AccountUtils.getDeviceIccid());
        // Shown as lon,lat, the same order the copy button uses.
        tvLatLon.setText(mBean.getLon() + "," + mBean.getLat());
        tvOpenTime.setText(AccountUtils.getDeviceStartTime());
        tvExpireTime.setText(AccountUtils.getDeviceEndTime());
        // The stored address shows first and is overwritten when a geocode result arrives.
        tvAddress.setText(mBean.getAddr());
        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(mBean.getLat()), Double.parseDouble(mBean.getLon()));
        // Asks AMap for the address within a 500 metre radius of the point.
        query = new RegeocodeQuery(latLonPoint, 500f, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
        // isEdit is still false here, so this puts the screen into view mode.
        onEditDeviceInfo();
        // Contact and mobile fields stay empty until this request answers.
        getDeviceDetailInfo();
    }

    /**
     * Without network it toasts and returns before the progress dialog is shown, so the
     * server-side fields stay blank.
     */
    private void getDeviceDetailInfo() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().getDeviceDetail(mImei);
    }

    /**
     * The only place that swaps text views and edit fields; every change to isEdit is followed by
     * a call here.
     */
    private void onEditDeviceInfo() {
        if (isEdit) {
            tvRight.setText(getString(R.string.txt_save));
            tvName.setVisibility(View.GONE);
            tvContacts.setVisibility(View.GONE);
            tvMobile.setVisibility(View.GONE);
            edtName.setVisibility(View.VISIBLE);
            edtContacts.setVisibility(View.VISIBLE);
            edtMobile.setVisibility(View.VISIBLE);
        } else {
            tvRight.setText(getString(R.string.txt_edit));
            tvName.setVisibility(View.VISIBLE);
            tvContacts.setVisibility(View.VISIBLE);
            tvMobile.setVisibility(View.VISIBLE);
            edtName.setVisibility(View.GONE);
            edtContacts.setVisibility(View.GONE);
            edtMobile.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Stays null when AMap supplied an address and the Baidu fallback never ran.
        if (addressSubscription != null) {
            addressSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick({R.id.img_back_title, R.id.txt_right, R.id.tv_copy_iccid, R.id.tv_copy_lat_lon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back_title:
                finish();
                break;
            case R.id.txt_right:
                // A second press saves; edit mode ends only when nothing changed or the save
                // succeeds.
                if (isEdit) {
                    onModifyInfo();
                } else {
                    isEdit = true;
                    onEditDeviceInfo();
                }
                break;
            case R.id.tv_copy_iccid:
                onCopyToClipboard(AccountUtils.getDeviceIccid());
                break;
            case R.id.tv_copy_lat_lon:
                onCopyToClipboard(mBean.getLon() + "," + mBean.getLat());
                break;
            default:
                break;
        }
    }

    /**
     * A field counts as changed when its view is empty (or the name placeholder) and the edit
     * field is not, or when its view has text and the edit field is empty or different. For
     * example, view "Car1" with edit "" sets isNameEdit, so clearing a name is submitted, while
     * placeholder with edit "" leaves it false.
     */
    private void onModifyInfo() {
        isNameEdit = false;
        if (TextUtils.isEmpty(tvName.getText().toString())
                || tvName.getText().toString().equals(getString(R.string.txt_no_set))) {
            if (!TextUtils.isEmpty(edtName.getText().toString())) {
                isNameEdit = true;
            } else {
                isNameEdit = false;
            }
        } else {
            if (TextUtils.isEmpty(edtName.getText().toString())) {
                isNameEdit = true;
            } else {
                if (!tvName.getText().toString().equals(edtName.getText().toString())) {
                    isNameEdit = true;
                } else {
                    isNameEdit = false;
                }
            }
        }
        isContactsEdit = false;
        if (TextUtils.isEmpty(tvContacts.getText().toString())) {
            if (!TextUtils.isEmpty(edtContacts.getText().toString())) {
                isContactsEdit = true;
            } else {
                isContactsEdit = false;
            }
        } else {
            if (TextUtils.isEmpty(edtContacts.getText().toString())) {
                isContactsEdit = true;
            } else {
                if (!tvContacts.getText().toString().equals(edtContacts.getText().toString())) {
                    isContactsEdit = true;
                } else {
                    isContactsEdit = false;
                }
            }
        }
        isMobileEdit = false;
        if (TextUtils.isEmpty(tvMobile.getText().toString())) {
            if (!TextUtils.isEmpty(edtMobile.getText().toString())) {
                isMobileEdit = true;
            } else {
                isMobileEdit = false;
            }
        } else {
            if (TextUtils.isEmpty(edtMobile.getText().toString())) {
                isMobileEdit = true;
            } else {
                if (!tvMobile.getText().toString().equals(edtMobile.getText().toString())) {
                    isMobileEdit = true;
                } else {
                    isMobileEdit = false;
                }
            }
        }
        // If nothing changed, edit mode is left locally with no request.
        if (isNameEdit || isContactsEdit || isMobileEdit) {
            submitModifyDeviceInfo();
        } else {
            isEdit = false;
            onEditDeviceInfo();
        }
    }

    private void submitModifyDeviceInfo() {
        // Without network the screen stays in edit mode with the entered values kept.
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        // All three values are sent every time; the flags mark which ones changed.
        String name = edtName.getText().toString();
        String contact = edtContacts.getText().toString();
        String mobile = edtMobile.getText().toString();
        showProgressDialog();
        getPresenter().submitModifyDeviceInfo(mImei, name, contact, mobile, isNameEdit, isContactsEdit, isMobileEdit);
    }

    //复制到剪切板
    private void onCopyToClipboard(String text) {
        // Copies the text as plain clipboard content and confirms with a toast.
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(text);
        ToastUtils.showShort(getString(R.string.txt_copy_success));
    }

    /**
     * The location arrives as "lat,lon" from the AMap listener; the request uses a 50 metre
     * radius, WGS84 coordinates and JSON output, and only the formatted address is read. On error
     * the address view keeps its current text.
     */
    private void getAddressForLocation(String location) {
        String mcode = "YOUR_BAIDU_MCODE";
        String url = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&radius=50&output=json&coordtype=wgs84ll&pois=1&mcode=" + mcode + "&location=" + location;
        // Network work runs on the io scheduler, and results return on the main thread so the view
        // can be updated.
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
                        tvAddress.setText(baiduMapAddressBean.getResult().getFormatted_address());
                    }
                });
    }

    /**
     * Parses the protobuf reply and treats code 0 as success. Contact and backup mobile go into
     * both the text view and the edit field, so onModifyInfo sees no change until the user edits;
     * the bound mobile is display-only. A parse failure is printed and leaves the fields as they
     * were, with the dialog already dismissed.
     */
    @Override
    public void getDeviceDetailSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.GetDeviceDetailResponse response = ProtoOne.GetDeviceDetailResponse.parseFrom(data);
            LogUtil.e("getDeviceDetailSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                tvContacts.setText(response.getDetail().getUsername());
                edtContacts.setText(response.getDetail().getUsername());
                tvBindMobile.setText(response.getDetail().getUserphone());
                tvMobile.setText(response.getDetail().getUserphonebak());
                edtMobile.setText(response.getDetail().getUserphonebak());
            } else {
                // Non-zero codes are turned into a message through ErrorValue.
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both presenter requests: it closes the dialog and shows the error, leaving edit
     * mode unchanged.
     */
    @Override
    public void onErrorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    /**
     * On code 0 the activity sets RESULT_OK for its caller, copies the edited values into the text
     * views, and shows the placeholder for an empty name, the same way initData does, before
     * returning to view mode.
     */
    @Override
    public void submitModifyDeviceInfoSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitModifyDeviceInfoSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_save_success));
                setResult(RESULT_OK);
                isEdit = false;
                if (!TextUtils.isEmpty(edtName.getText().toString())) {
                    tvName.setText(edtName.getText().toString());
                } else {
                    tvName.setText(getString(R.string.txt_no_set));
                }
                tvContacts.setText(edtContacts.getText().toString());
                tvMobile.setText(edtMobile.getText().toString());
                onEditDeviceInfo();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
