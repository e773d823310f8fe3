/*
 * Runs the login screen. On start it restores saved input and preferences, then takes one of two
 * paths. On first run it shows a privacy dialog. Otherwise it collects device details (IP,
 * IMEI/ICCID, Wi-Fi MAC, push ID) and may check for an app update. When location permission is
 * already held, it also takes one location fix. Pressing login validates the form, builds a
 * semicolon-separated device-info string, picks a push channel and identifier, and passes it all
 * to the presenter's submitLogin. The presenter replies through submitLoginSuccess or
 * errorResponse. Success saves many SPUtils keys and opens the map activity chosen by mMapType.
 * Worker threads, SDK callbacks and a broadcast receiver fill the device fields asynchronously, so
 * login sends whatever they hold at that moment.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.jamlu.framework.base.BaseRxActivity;
import com.jamlu.framework.utils.ActivityUtils;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.AppUpdateBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.LoginPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.LoginPresenter;
import obnelin.neu.zoobiionline.mvp.view.ILoginView;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoOne.ResponseLoginTmp;
import obnelin.neu.zoobiionline.receiver.oppo.AppParam;
import obnelin.neu.zoobiionline.utils.ConstantValue;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.IPUtils;
import obnelin.neu.zoobiionline.utils.InterFaceValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.MacAddressUtils;
import obnelin.neu.zoobiionline.utils.ManufacturerUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.ClearEditText;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.CheckIPDialog;
import obnelin.neu.zoobiionline.weiget.LoginAccountListDialog;
import obnelin.neu.zoobiionline.weiget.MapTypeDialog;
import obnelin.neu.zoobiionline.weiget.PrivacyPolicyDialog;
import obnelin.neu.zoobiionline.weiget.UploadAppDialog;

/**
 * The view half of the login MVP pair. The presenter is built by LoginPresenterFactory and reports
 * back through the ILoginView callbacks submitLoginSuccess and errorResponse.
 */
public class LoginActivity extends BaseRxActivity<LoginPresenter> implements ILoginView {


    @BindView(R.id.edt_account)
    ClearEditText edtAccount;
    @BindView(R.id.edt_password)
    ClearEditText edtPassword;
    @BindView(R.id.iv_save_password)
    ImageView ivSavePassword;
    @BindView(R.id.ll_remember_password)
    LinearLayout llRememberPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_modify_password)
    TextView tvModifyPassword;
    @BindView(R.id.tv_device_login)
    TextView tvDeviceLogin;
    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    @BindView(R.id.tv_map_type)
    TextView tvMapType;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;


    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on these values, so
     * each must stay distinct from the others and from PERMISSON_REQUESTCODE's role.
     */
    private final static int INTENT_SCAN_QR = 10;
    private final static int INTENT_FORGET_PASSWORD = 11;
    private static final int INSTALL_PERMISS_CODE = 101;
    private static final int INSTALL_APK_RESULT = 102;
    private static final int BIND_PHONE_CODE = 103;
    private static final int Register_Account = 105;

    /**
     * 0 sends initData down the first-run privacy-policy path. Any other value runs the
     * device-info and update checks straight away.
     */
    private int isFirst = 0;
    /**
     * Map choice: 0 Baidu, 1 Amap, 2 Google, matching the labels in onCheckLoginType and the
     * activities in onLoginSuccess. It is saved only after a successful login.
     */
    private int mMapType = 1;
    private String strAccount;
    private String strPassword;
    /**
     * Login flag sent to the server. onCheckAccountType sets it to 1 or 2. A failed login resets
     * it to 0, and the multi-account picker overwrites it with the chosen account's flag.
     */
    private int mFlag = 0;
    /**
     * Passed unchanged as the type argument of every submitLogin call.
     */
    private int mType = 1;
    /**
     * Selected login tab: 1 for account, 2 for device IMEI. It is restored from
     * "login_bottom_type" and saved on success.
     */
    private int mAccountType = 2;
    private boolean isSavePassword = true;
    private boolean isAgreement = false;

    private boolean isNeedCheck = true;
    private boolean isAuth = true;
    /**
     * Copied from the update response. When it is 1, returning from the package installer closes
     * the whole app.
     */
    private int isForceApp;
    /**
     * Path of the APK reported by the update dialog. installApk does nothing while it is null or
     * the file is missing.
     */
    private String mFilePath;
    /**
     * Account from the single-account response, kept so the phone-binding screen can be opened for
     * it.
     */
    private String strBindAccount;
    /**
     * Mirrors the persisted "is_get_update_app" flag. Once an update response with code 0 has been
     * handled, initData skips later checks.
     */
    private boolean isGetUpdateApp = false;
    private LocationClient mLocationClient;
    /**
     * Despite its name, this holds the whole device-info string sent with login, not just
     * coordinates. It is emptied at the start of each attempt.
     */
    private String mLonAndLat = "";
    /**
     * Latitude and longitude stay 0.0 until MyLocationListener gets a fix. Until then the login
     * string reports "0.0,0.0".
     */
    private Double mLatitude = 0.0;
    private Double mLongitude = 0.0;
    private String serviceIP;
    /**
     * Package/device text from Utils. It is appended directly after the longitude, with no
     * separator, in the login string.
     */
    private String mobileInfo = "";
    /**
     * Written by background threads in getIPAddress and getMobileNetIp. It is read when the login
     * string is built, so it may still be null and be sent as "null".
     */
    private String mobileIpAddress;
    private String mobileImei;
    private String mobileIccid;
    private String wifiMacAddress = "";
    private boolean isPhoneLogin = false;
    /**
     * Set only on the Huawei path of getPushRegisterId. onDestroy unregisters it under the same
     * device check.
     */
    private MyReceiver receiver;
    private static final String CODELABS_ACTION = "obnelin.neu.zoobiionline.action";
    /**
     * Push channel sent with login: 1 Huawei, 2 Xiaomi and the fallback, 3 OPPO, 4 vivo.
     * onConfirmLogin drops to 2 when the chosen channel has no ID yet.
     */
    private int mPushMpm = 2;
    private String mHuaweiToken = "";
    private String mOppoRegId = "";
    private String mVivoRegId = "";
    /**
     * Created lazily by initEngineManager and reused if that method runs again.
     */
    public BMapManager bMapManager = null;

    @SuppressLint("SetTextI18n")
    @Override
    protected int setLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenterFactory(this, LoginActivity.this).create();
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
        // Clears any data left by a previous session before the saved login preferences are read
        // back.
        MyApplication.getInstance().clearAppData();

        // Non-release builds show an extra " A" after the version name, for example "V2.3.1 A"
        // instead of "V2.3.1".
        if (InterFaceValue.isRelease) {
            tvVersion.setText("V" + AppUtils.getAppVersionName());
        } else {
            tvVersion.setText("V" + AppUtils.getAppVersionName() + " A");
        }

        // Restores the last session's choices. When a key is missing, the defaults are: agreement
        // not accepted, Amap (1), save password on, device tab (2).
        isAgreement = SPUtils.getInstance().getBoolean("is_user_agreement", false);
        isFirst = ConstantValue.isFirstInApp();
        mMapType = SPUtils.getInstance().getInt("login_type", 1);
        isSavePassword = SPUtils.getInstance().getBoolean("login_save_password", true);
        mAccountType = SPUtils.getInstance().getInt("login_bottom_type", 2);

        edtAccount.setText(SPUtils.getInstance().getString("login_input_account", ""));

        // The saved password is restored only when remember-password was on, so turning it off
        // leaves the field empty on the next launch.
        if (isSavePassword) {
            edtPassword.setText(SPUtils.getInstance().getString("login_password", ""));
        }

        isGetUpdateApp = SPUtils.getInstance().getBoolean("is_get_update_app");

        // The first-run branch collects device info only after the user accepts the privacy
        // dialog. IMEI and MAC are collected later, when login is pressed.
        if (isFirst == 0) {
            //只有首次打开APP才显示隐私政策
            onShowPrivacyPolicy();
        } else {
            // The update check needs both storage permissions. It is skipped once a previous
            // response has been handled.
            if (checkPermissionUpdate() && !isGetUpdateApp) {
                checkAppUpdate();
            }
            getIPAddress();
            getMobileImei();
            // getIPAddress may already set the MAC on its own thread. This synchronous read fills
            // it only if that has not happened yet.
            if (TextUtils.isEmpty(wifiMacAddress)) {
                getWiFiMacAddress();
            }
            getPushRegisterId();
        }

        mobileInfo = Utils.getMobilePackageInfo(this);

        // Brings the map label, remember-password icon and agreement icon in line with the
        // restored fields.
        onCheckLoginType(mMapType);
        onCheckSavePassword();
        onSaveAgreementClick();

        // Location is started only if both location permissions are already granted. No permission
        // request is made from here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onBaiduMapShow();
        }


    }

    /**
     * Picks the push channel from the device maker and starts that vendor's registration. On a
     * device matching none of the branches, mPushMpm keeps its current value, initially 2.
     */
    private void getPushRegisterId() {
        // The receiver is registered before getToken starts, so a token that arrives by broadcast
        // on CODELABS_ACTION is not missed.
        if (ManufacturerUtil.isHuawei() && ManufacturerUtil.getEMUI() && ManufacturerUtil.getHWID(this)) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(CODELABS_ACTION);
            registerReceiver(receiver, filter);//订阅广播（应用程序可通过此广播获取Token）
            mPushMpm = 1;
            getToken();
        } else if (ManufacturerUtil.isXiaomi()) {
            mPushMpm = 2;
        } else if (ManufacturerUtil.isOppo()) {
            mPushMpm = 3;
            initOPPOPush();
        } else if (ManufacturerUtil.isVivo()) {
            mPushMpm = 4;
            initVIVOPush();
        }
    }


    /**
     * Runs on a new thread because the HMS getToken call blocks. A failure is only logged, which
     * leaves mHuaweiToken empty so login falls back to channel 2.
     */
    private void getToken() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HUAWEI_APP_ID";
                    //推送场景下获取Token时，需要传入Token-scope参数的取值("HCM")
                    mHuaweiToken = HmsInstanceId.getInstance(LoginActivity.this).getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(mHuaweiToken)) {
                        sendRegTokenToServer(mHuaweiToken);
                    }
                } catch (ApiException e) {
                    Log.e("kang", "get token failed, " + e);
                }
            }
        }.start();
    }


    /**
     * 回传Token到服务器（暂未实现）
     */
    private void sendRegTokenToServer(String token) {
    }


    /**
     * Reads the regId the vivo client already holds. A null or empty result makes onConfirmLogin
     * fall back to channel 2.
     */
    private void initVIVOPush() {
        mVivoRegId = PushClient.getInstance(LoginActivity.this).getRegId();
    }

    /**
     * True only when both external-storage permissions are granted. Until then, initData does not
     * attempt the update check.
     */
    private boolean checkPermissionUpdate() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fetches update info on the IO scheduler and handles it on the main thread. Network errors
     * are ignored, and only a response with code 0 reaches checkUpdateSuccess.
     */
    private void checkAppUpdate() {
        if (!obnelin.neu.zoobiionline.utils.Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        ServiceManager.getPublicService().getAppUpdate(InterFaceValue.updateType, InterFaceValue.appType, InterFaceValue.isTestIp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppUpdateBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AppUpdateBean appUpdateBean) {
                if (appUpdateBean.getCode() == 0) {
                    checkUpdateSuccess(appUpdateBean);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops location updates when the screen leaves the foreground. Nothing restarts the
        // client in onResume.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onPause();
    }

    /**
     * 获取手机硬件信息
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void getMobileImei() {
        // Fills mobileImei and mobileIccid. Without READ_PHONE_STATE it returns early and both
        // keep their previous values, which start as null.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mobileImei = tm.getDeviceId();
        mobileIccid = tm.getSimSerialNumber();

        // When no device ID is returned, ANDROID_ID is used as the IMEI value instead.
        if (TextUtils.isEmpty(mobileImei)) {
            mobileImei = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * Starts the location client with GPS enabled, GCJ-02 coordinates and a 60-second interval.
     * MyLocationListener stops the client after the first fix, so this yields one reading per
     * start.
     */
    private void onBaiduMapShow() {
        //声明LocationClient类
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        option.setScanSpan(60000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        mLocationClient.setLocOption(option);
        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    /**
     * 隐私政策弹窗
     */
    private void onShowPrivacyPolicy() {
        // The dialog result is saved as "is_first". Type 0 means the user declined: all activities
        // close and the app exits. Any other value initializes the map and push SDKs and then
        // gathers the IP.
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.show(getSupportFragmentManager(), new PrivacyPolicyDialog.onPrivacyPolicyChange() {
            @Override
            public void onPrivacyPolicy(int type) {
                SPUtils.getInstance().put("is_first", type);
                dialog.dismiss();

                if (type == 0) {
                    ActivityUtils.closeAll();
                    finish();
                } else {
                    initAppMapAndPush();
                    getIPAddress();
                    // Push registration waits one second after initAppMapAndPush, so it runs after
                    // the vendor SDKs have been initialized. It is posted through btnLogin's
                    // handler.
                    btnLogin.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPushRegisterId();
                        }
                    }, 1000);
                    // Reports the user's consent to the analytics SDK.
                    UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
                }
            }

            @Override
            public void onSeePrivacyPolicy() {
                onSeePrivacy();
            }

            @Override
            public void onSeeUserAgreement() {
                onSeeAgreement();
            }
        });
    }

    /**
     * 显示 隐私条约的内容
     */
    private void onSeePrivacy() {
        // WebViewActivity receives the page title and address through the "title" and "url"
        // extras.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.txt_protocol));
        intent.putExtra("url", "http://www.app-site.example/privacyPolicy.html");
        startActivity(intent);
    }

    /**
     * 显示 用户协议
     */
    private void onSeeAgreement() {
        // Same extras as onSeePrivacy, pointing at the user-agreement page.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.txt_agreement));
        intent.putExtra("url", "http://www.app-site.example/userAgreement.html");
        startActivity(intent);
    }

    /**
     * 检测应该是否有新版本
     *
     * @param appUpdateBean
     */
    private void checkUpdateSuccess(AppUpdateBean appUpdateBean) {

        // The flag is saved before the version comparison, so a response showing no newer version
        // also stops later checks.
        SPUtils.getInstance().put("is_get_update_app", true);

        int versionCode = appUpdateBean.getVerid();
        isForceApp = appUpdateBean.getIsforce();

        // A dialog appears only when the server's version is higher. For example, installed code
        // 12 and verid 13 shows the dialog, while verid 12 shows nothing.
        if (AppUtils.getAppVersionCode() < versionCode) {

            AlertBean bean = new AlertBean();
            bean.setTitle(getString(R.string.txt_tip));
            // Uses the server's Android release notes when present, otherwise a generic
            // new-version message.
            if (!TextUtils.isEmpty(appUpdateBean.getContandroid())) {
                bean.setAlert(appUpdateBean.getContandroid());
            } else {
                bean.setAlert(getString(R.string.txt_new_version_updated));
            }
            bean.setIsforce(appUpdateBean.getIsforce());
            bean.setUrl(appUpdateBean.getUrl());
            bean.setDownload(appUpdateBean.getDownload());

            UploadAppDialog dialog = new UploadAppDialog();
            dialog.show(getSupportFragmentManager(), bean, new UploadAppDialog.onAlertDialogChange() {
                // The in-app download reports the saved file path. Installation then goes through
                // the unknown-sources permission check.
                @Override
                public void onAppDownLoad(String path) {
                    mFilePath = path;
                    applyInstallCheckApp();
                    dialog.dismiss();
                }

                @Override
                public void onThreeDownLoad() {
                    // Opens the update address in an external viewer when one was provided. The
                    // dialog is dismissed either way.
                    if (!TextUtils.isEmpty(appUpdateBean.getUrl())) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(appUpdateBean.getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    // Cancelling a forced update (isforce not 0) closes every activity and exits.
                    if (appUpdateBean.getIsforce() != 0) {
                        ActivityUtils.closeAll();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 检测APP是否能安装
     */
    private void applyInstallCheckApp() {
        // From Android O the app must be allowed to install packages. Without that, the settings
        // page opens, and onActivityResult retries installApk for INSTALL_PERMISS_CODE whatever
        // the result code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (isInstallPermission) {
                installApk();
            } else {
                installApkSetting();
            }
        } else {
            installApk();
        }
    }

    /**
     * 打开允许安装未知来源应用的设置页
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void installApkSetting() {
        // The "package:" URI opens the unknown-sources setting for this app only.
        Uri packageUrl = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUrl);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    /**
     * 安装APP
     */
    private void installApk() {

        // Returns silently when no path was recorded or the file is missing, so retrying from
        // onActivityResult does nothing.
        if (mFilePath == null) {
            return;
        }

        File file = new File(mFilePath);
        if (!file.exists()) {
            return;
        }

        try {
            Intent intent = new Intent();
            Uri uri;

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //判读版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "obnelin.neu.zoobiionline.fileprovider", file);
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            // Started for a result so onActivityResult can close the app after a forced update.
            startActivityForResult(intent, INSTALL_APK_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_login, R.id.tv_modify_password, R.id.tv_device_login, R.id.ll_remember_password,
            R.id.tv_account_login, R.id.iv_qr, R.id.tv_map_type, R.id.tv_agreement_1,
            R.id.tv_agreement_2, R.id.iv_agreement, R.id.tv_register, R.id.tv_version})
    public void onViewClicked(View view) {
        // The switch runs only when isButtonQuickClick returns true for the current time.
        // Otherwise the tap is ignored.
        if (obnelin.neu.zoobiionline.utils.Utils.isButtonQuickClick(System.currentTimeMillis())) {
            switch (view.getId()) {
                case R.id.btn_login:
                    // Device details are refreshed on every login press. This is where the
                    // first-run path gets its IMEI and MAC.
                    getMobileImei();
                    if (TextUtils.isEmpty(wifiMacAddress)) {
                        getWiFiMacAddress();
                    }

                    // The account is lowercased and trimmed, so "ABC " is sent and remembered as
                    // "abc".
                    strAccount = edtAccount.getText().toString().toLowerCase().trim();
                    onConfirmLogin(strAccount);
                    break;
                case R.id.tv_modify_password:
                    Intent intent_password = new Intent(this, ForgetPasswordActivity.class);
                    startActivityForResult(intent_password, INTENT_FORGET_PASSWORD);
                    break;
                case R.id.ll_remember_password:
                    // Changes only the icon. The choice is saved in onLoginSuccess.
                    isSavePassword = !isSavePassword;
                    onCheckSavePassword();
                    break;
                case R.id.tv_device_login:
                    // Switching tabs clears both fields and sets mFlag to 2 for device or 1 for
                    // account.
                    onCheckAccountType(2, true);

                    break;
                case R.id.tv_account_login:
                    onCheckAccountType(1, true);

                    break;
                case R.id.tv_agreement_1:
                    onSeeAgreement();
                    break;
                case R.id.tv_agreement_2:
                    onSeePrivacy();
                    break;
                case R.id.iv_agreement:
                    isAgreement = !isAgreement;
                    onSaveAgreementClick();
                    break;
                case R.id.iv_qr:
                    // The first scan attempt shows an explanation dialog that requests the camera
                    // permission. After that, a missing permission sends the user to the settings
                    // dialog.
                    if (!ConstantValue.isRequestCamera()) {
                        showCameraUserDialog();
                        return;
                    }

                    if (!checkCameraPermission()) {
                        showMissingPermissionDialog();
                        return;
                    }
                    Intent intent_qr = new Intent(this, ScanQrCodeActivity.class);
                    intent_qr.putExtra("type", 1);
                    startActivityForResult(intent_qr, INTENT_SCAN_QR);
                    break;
                case R.id.tv_map_type:

                    // The selected map changes only the label and mMapType. It is not saved until
                    // login succeeds.
                    MapTypeDialog dialog = new MapTypeDialog();
                    dialog.show(getSupportFragmentManager(), new MapTypeDialog.onMapTypeChange() {
                        @Override
                        public void onMapTypeSelect(int id, String name) {
                            onCheckLoginType(id);
                        }
                    });

                    break;
                case R.id.tv_register:
                    Intent intent_register = new Intent(this, RegisterAccountActivity.class);
                    startActivityForResult(intent_register, Register_Account);
                    break;
                case R.id.tv_version:
                    // Tapping the version text opens the server-address dialog.
                    onCheckIPShow();
                    break;
            }
        }
    }

    private boolean checkCameraPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result-specific handling runs only on RESULT_OK. The two install request codes are
        // handled below whatever the result.
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_SCAN_QR) {
                // The scanner returns the device IMEI in the "imei" extra. It fills the account
                // field with the cursor at the end.
                String imei = data.getStringExtra("imei");
                if (!TextUtils.isEmpty(imei)) {
                    edtAccount.setText(imei);
                    edtAccount.setSelection(edtAccount.getText().toString().length());
                }
            } else if (requestCode == INTENT_FORGET_PASSWORD) {
                // After a password reset, the old password is cleared from the field and from
                // strPassword.
                edtPassword.setText("");
                strPassword = "";
            } else if (requestCode == BIND_PHONE_CODE) {
                // After phone binding, the saved account input is reloaded and login is
                // resubmitted at once, using the password still in the field.
                edtAccount.setText(SPUtils.getInstance().getString("login_input_account", ""));
                strAccount = edtAccount.getText().toString().toLowerCase().trim();
                onConfirmLogin(strAccount);
            } else if (requestCode == Register_Account) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");
                edtAccount.setText(account);
                edtPassword.setText(password);
            }
        }

        if (requestCode == INSTALL_PERMISS_CODE) {
            installApk();
        } else if (requestCode == INSTALL_APK_RESULT) {
            // After the installer returns, a forced update (isForceApp 1) closes the app so the
            // old version cannot go on being used.
            if (isForceApp == 1) {
                ActivityUtils.closeAll();
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 打开修改IP 地址的弹框
     */
    private void onCheckIPShow() {
        // On confirm, the stored server address is read again and applied.
        CheckIPDialog dialog = new CheckIPDialog();
        dialog.show(getSupportFragmentManager(), new CheckIPDialog.onCheckIPChange() {
            @Override
            public void onCheckIPConfirm() {
                onCheckServiceIp();
            }
        });
    }


    /**
     * 检测当前服务IP 地址并且赋值
     */
    private void onCheckServiceIp() {
        // An empty stored "App_service_ip" restores the default host. Otherwise the stored value
        // replaces InterFaceValue.HOST for later requests.
        serviceIP = SPUtils.getInstance().getString("App_service_ip");
        if (TextUtils.isEmpty(serviceIP)) {
            InterFaceValue.setDefaultServiceIp();
        } else {
            InterFaceValue.HOST = serviceIP;
        }
    }

    /**
     * 显示用户协议是否同意
     */
    private void onSaveAgreementClick() {
        ivAgreement.setImageResource(isAgreement ? R.drawable.check_yes : R.drawable.check_no_b);
    }


    /**
     * 用户登录
     */
    private void onConfirmLogin(String account) {
        // Cleared first so that a failed validation leaves no stale string from an earlier
        // attempt.
        mLonAndLat = "";
        strPassword = edtPassword.getText().toString().trim();

        // Checks run in this order: account, password, agreement, network. Each shows a toast and
        // returns before the progress dialog appears.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort(getString(R.string.txt_edit_account));
            return;
        }
        if (TextUtils.isEmpty(strPassword)) {
            ToastUtils.showShort(getString(R.string.txt_edit_password));
            return;
        }
        if (!isAgreement) {
            ToastUtils.showShort(getString(R.string.txt_agreement_hint));
            return;
        }

        if (!obnelin.neu.zoobiionline.utils.Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }

        // For example:
        // "IP:<ip>;IMEI:<imei>;IMSI:null;ICCID:<iccid>;Address:0.0,0.0<mobileInfo>;WifiMac:". Null
        // fields are written as "null", and IMSI is always the literal null.
        mLonAndLat = "IP:" + mobileIpAddress + ";IMEI:" + mobileImei + ";IMSI:null;ICCID:" + mobileIccid +
                ";Address:" + mLatitude + "," + mLongitude + mobileInfo + ";WifiMac:" + wifiMacAddress;

        // A vendor channel without its ID drops to channel 2, for example OPPO (3) with an empty
        // mOppoRegId. The change stays in the field for later attempts.
        if (mPushMpm == 1 && TextUtils.isEmpty(mHuaweiToken)) {
            mPushMpm = 2;
        } else if (mPushMpm == 3 && TextUtils.isEmpty(mOppoRegId)) {
            mPushMpm = 2;
        } else if (mPushMpm == 4 && TextUtils.isEmpty(mVivoRegId)) {
            mPushMpm = 2;
        }

        showProgressDialog();

        String mpm_identify = "";
        // Channel 2 uses the current time in milliseconds as its identifier. The other channels
        // send their vendor token or regId.
        switch (mPushMpm) {
            case 1:
                mpm_identify = mHuaweiToken;
                break;
            case 2:
                mpm_identify = String.valueOf(System.currentTimeMillis());
                break;
            case 3:
                mpm_identify = mOppoRegId;
                break;
            case 4:
                mpm_identify = mVivoRegId;
                break;
            default:
                break;
        }

        // The chosen identifier is saved under "huawei_token" whatever the channel.
        SPUtils.getInstance().put("huawei_token", mpm_identify);

        // The presenter replies through submitLoginSuccess or errorResponse. Both dismiss the
        // progress dialog shown above.
        getPresenter().submitLogin(account, strPassword, mFlag, mType, mLonAndLat, mPushMpm, mpm_identify);

    }


    /**
     * 看用户是否需要保存密码
     */
    private void onCheckSavePassword() {
        if (isSavePassword) {
            ivSavePassword.setImageResource(R.drawable.login_gouxuan);
        } else {
            ivSavePassword.setImageResource(R.drawable.login_weigouxuan);
        }
    }


    /**
     * 判断用户登录是用何种方式登录
     *
     * @param type
     */
    private void onCheckAccountType(int type, boolean isCheck) {
        // The tab choice also becomes the login flag. When isCheck is true, both fields are
        // cleared so a value typed for one mode is not sent as the other.
        mAccountType = type;
        mFlag = type;

        tvDeviceLogin.setTextColor(getResources().getColor(R.color.color_666666));
        tvAccountLogin.setTextColor(getResources().getColor(R.color.color_666666));

        // Both labels are greyed first and then only the selected one is highlighted. A type other
        // than 1 or 2 leaves both grey and the input settings unchanged.
        switch (mAccountType) {
            case 1:
                tvAccountLogin.setTextColor(getResources().getColor(R.color.color_00A7FF));
                if (isCheck) {
                    edtAccount.setText("");
                    edtPassword.setText("");
                }
                edtAccount.setInputType(InputType.TYPE_CLASS_TEXT);
                edtAccount.setHint(getString(R.string.txt_edit_user_account));
                break;
            case 2:
                tvDeviceLogin.setTextColor(getResources().getColor(R.color.color_00A7FF));
                if (isCheck) {
                    edtAccount.setText("");
                    edtPassword.setText("");
                }
                // Device login takes an IMEI, so the account field switches to a numeric keypad.
                edtAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
                edtAccount.setHint(getString(R.string.txt_edit_device_imei));
                break;
        }
    }


    /**
     * 判断用户登录是采用哪一个地图
     *
     * @param type
     */
    private void onCheckLoginType(int type) {
        // mMapType is always stored. A value outside 0–2 leaves the label showing its previous
        // text.
        mMapType = type;
        switch (type) {
            case 0:
                tvMapType.setText(getString(R.string.txt_map_baidu));
                break;
            case 1:
                tvMapType.setText(getString(R.string.txt_map_amap));
                break;
            case 2:
                tvMapType.setText(getString(R.string.txt_map_google));
                break;
        }
    }

    @Override
    public void submitLoginSuccess(byte[] data) {
        // The progress dialog is dismissed before parsing, so it also closes when parsing fails.
        dismissProgressDialog();

        try {
            ResponseLoginTmp responseLogin = ResponseLoginTmp.parseFrom(data);

            LogUtil.e("submitLoginSuccess= " + responseLogin.toString());
            // On code 0 the typed account is remembered. Exactly one account goes straight
            // through, and any other count, including zero, opens the picker.
            if (responseLogin.getCode().getNumber() == 0) {
                SPUtils.getInstance().put("login_input_account", strAccount);
                if (responseLogin.getInfoCount() == 1) {
                    onLoginForOneAccount(responseLogin.getInfo(0));
                } else {
                    onLoginForMoreAccount(responseLogin);
                }
            } else {
                // On a server error the flag is reset to 0 and the code is mapped to a message by
                // ErrorValue.
                mFlag = 0;
                ToastUtils.showShort(ErrorValue.getErrorText(responseLogin.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A response that cannot be parsed as ResponseLoginTmp shows the generic login-failed
            // message.
            ToastUtils.showShort(getString(R.string.txt_login_Failed));
        }
    }

    @Override
    public void errorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    /**
     * 当用户同时存在更多的账户的情况的处理
     */
    private void onLoginForMoreAccount(ResponseLoginTmp response) {
        // Choosing an account sets mFlag to that account's flag and submits login again with the
        // same password field. strAccount is not updated, so the typed input stays the remembered
        // one.
        LoginAccountListDialog dialog = new LoginAccountListDialog();
        dialog.show(getSupportFragmentManager(), 0, response.getInfoList(),
                new LoginAccountListDialog.onLoginAccountChange() {
                    @Override
                    public void onAccountInfo(ProtoOne.AccountInfo accountInfo) {
                        mFlag = accountInfo.getFlag();
                        onConfirmLogin(accountInfo.getAccount());
                    }
                });
    }

    /**
     * 只存在一个账户的情况的处理
     */
    private void onLoginForOneAccount(ProtoOne.AccountInfo accountInfo) {

        strBindAccount = accountInfo.getAccount();
        accountInfo.getPhone();

        // The server's flag is saved as the account type when it is non-zero. Otherwise the flag
        // this login was submitted with is used.
        if (accountInfo.getFlag() != 0) {
            SPUtils.getInstance().put("login_account_type", accountInfo.getFlag());
        } else {
            SPUtils.getInstance().put("login_account_type", mFlag);
        }

        onLoginSuccess(accountInfo);
    }

    /**
     * 提示用户绑定手机号码
     */
    private void onCheckPhone() {
        // Type 3 alert. Confirming resets mFlag and opens the phone-binding screen with the
        // account, password and isPhoneLogin. Its BIND_PHONE_CODE result makes onActivityResult
        // log in again.
        AlertBean alertBean = new AlertBean();
        alertBean.setTitle(getString(R.string.txt_bind_phone_title));
        alertBean.setAlert(getString(R.string.txt_bind_phone_tip));
        alertBean.setType(3);

        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), alertBean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                mFlag = 0;

                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, BindAndModifyPhoneActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("account", strBindAccount);
                intent.putExtra("password", strPassword);
                intent.putExtra("isPhoneLogin", isPhoneLogin);
                startActivityForResult(intent, BIND_PHONE_CODE);
            }

            @Override
            public void onCancel() {
                mFlag = 0;
            }
        });
    }

    /**
     * 跳转到APP 主页
     *
     * @param response
     */
    private void onLoginSuccess(ProtoOne.AccountInfo response) {
        ToastUtils.showShort(getString(R.string.txt_login_success));
        SPUtils.getInstance().put("login_account", response.getAccount());
        SPUtils.getInstance().put("user_phone", response.getPhone());
        SPUtils.getInstance().put("push_mpm", mPushMpm);

        // Flag 1 accounts store role, name, email and a numeric family ID from the response. Every
        // other flag uses the account string itself as "familyid".
        if (response.getFlag() == 1) {
            SPUtils.getInstance().put("account_role", response.getRole());
            SPUtils.getInstance().put("user_name", response.getName());
            SPUtils.getInstance().put("familyid", String.valueOf(response.getFamilyid()));
            SPUtils.getInstance().put("user_email", response.getEmail());
        } else {
            SPUtils.getInstance().put("familyid", response.getAccount());
        }

        SPUtils.getInstance().put("", response.getJpush());
        // The password is saved even when remember-password is off. initData restores it only when
        // "login_save_password" is true.
        SPUtils.getInstance().put("login_password", strPassword);
        SPUtils.getInstance().put("login_save_password", isSavePassword);
        SPUtils.getInstance().put("login_type", mMapType);
        SPUtils.getInstance().put("is_login", 1);
        SPUtils.getInstance().put("login_bottom_type", mAccountType);
        SPUtils.getInstance().put("is_user_agreement", isAgreement);
        SPUtils.getInstance().put("intent_login", 1);

        Intent intent = new Intent();
        // Selects the map activity from mMapType: 0 Baidu, 1 Amap, 2 Google.
        switch (mMapType) {
            case 0:
                intent.setClass(this, BaiduMapActivity.class);
                break;
            case 1:
                intent.setClass(this, AmapMapActivity.class);
                break;
            case 2:
                intent.setClass(this, GoogleMapActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        // The activity finishes 500 ms after the map screen is started. The delay is posted
        // through btnLogin's handler.
        btnLogin.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * 获取IP
     */
    private void getIPAddress() {
        // Runs on its own thread and does nothing when there is no connected network. Mobile data
        // reads a local IPv4 address. Wi-Fi reads the MAC and then looks up the public IP.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnected()) {

                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                        try {
                            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                                NetworkInterface intf = en.nextElement();
                                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                                    InetAddress inetAddress = enumIpAddr.nextElement();
                                    // Loopback and IPv6 addresses are skipped. Each match
                                    // overwrites the last, so the final IPv4 address in interface
                                    // order wins.
                                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                        mobileIpAddress = inetAddress.getHostAddress();
                                    }
                                }
                            }
                        } catch (SocketException e) {
                            e.printStackTrace();
                        }
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiMacAddress = MacAddressUtils.getConnectedWifiMacAddress(MyApplication.getContext());

                        getMobileNetIp();
                    }
                }
            }
        }).start();
    }

    /**
     * 获取手机网络IP
     */
    private void getMobileNetIp() {
        // Asks an external address-lookup service on another thread, with 5-second connect and
        // read timeouts. Any non-200 status or IOException leaves mobileIpAddress as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
                    URLConnection connection = infoUrl.openConnection();
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    httpConnection.setReadTimeout(5000);
                    httpConnection.setConnectTimeout(5000);
                    httpConnection.setDoInput(true);
                    httpConnection.setUseCaches(false);
                    int responseCode = httpConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inStream = httpConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                        StringBuilder strber = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            strber.append(line + "\n");
                        }
                        inStream.close();

                        // The body is a script wrapping a JSON object. The text from the first "{"
                        // to the first "}" is parsed, and its "cip" field becomes the IP. A nested
                        // object would cut this short.
                        if (!TextUtils.isEmpty(strber.toString()) && strber.toString().contains("{") && strber.toString().contains("}")) {
                            int start = strber.indexOf("{");
                            int end = strber.indexOf("}");

                            String json = strber.substring(start, end + 1);
                            if (json != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    mobileIpAddress = jsonObject.optString("cip");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // If the lookup gave nothing usable, the device's Wi-Fi interface address
                        // is used instead.
                        if (TextUtils.isEmpty(mobileIpAddress)) {
                            mobileIpAddress = IPUtils.getWifiIPAddress(LoginActivity.this);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Synchronous, and only on Wi-Fi. On any other network wifiMacAddress keeps its value, so the
     * login string may carry an empty MAC.
     */
    private void getWiFiMacAddress() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            wifiMacAddress = MacAddressUtils.getConnectedWifiMacAddress(MyApplication.getContext());
        }
    }


    //接收返回的地址（百度地图）
    public class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Receives Baidu location results. It keeps the first fix's coordinates and then stops the
         * client, so there are no repeated updates.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            }

            mLatitude = bdLocation.getLatitude();
            mLongitude = bdLocation.getLongitude();

            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        }
    }


    /**
     * 按返回键的时候退出APP
     */
    @Override
    public void onBackPressed() {
        // Back exits the app rather than returning to an earlier screen: session data is cleared
        // and every activity is closed.
        MyApplication.getInstance().clearAppData();
        ActivityUtils.closeAll();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        if (mLocationClient != null) {
            mLocationClient.stop();
        }

        // Uses the same device check that decided whether the receiver was registered. The null
        // check covers launches where getPushRegisterId never ran.
        if (ManufacturerUtil.isHuawei() && ManufacturerUtil.getEMUI() && ManufacturerUtil.getHWID(this)) {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }


        super.onDestroy();
    }


    /**
     * Passed to BMapManager.init. Permission-state results are ignored.
     */
    static class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetPermissionState(int iError) {
        }
    }


    /**
     * Starts OPPO push registration. The regId arrives later in mPushCallback.onRegister, and
     * exceptions are only logged.
     */
    private void initOPPOPush() {
        try {
            HeytapPushManager.init(LoginActivity.this, true);
            HeytapPushManager.register(LoginActivity.this, AppParam.appKey, AppParam.appSecret, mPushCallback);
            HeytapPushManager.requestNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化地图和推送
     */
    private void initAppMapAndPush() {
        // Called only after privacy consent. The map SDK is set to GCJ-02, the same coordinate
        // type the location client requests.
        SDKInitializer.initialize(MyApplication.getInstance());
        SDKInitializer.setCoordType(CoordType.GCJ02);
        initEngineManager(MyApplication.getInstance());
        initForXiaoMiPush();
        initForVIVOPush();
    }


    /**
     * 初始化百度地图引擎
     *
     * @param context
     */
    public void initEngineManager(Context context) {
        // Reuses an existing manager. An init call that returns false shows a street-view failure
        // toast, and exceptions are only logged.
        try {
            if (bMapManager == null) {
                bMapManager = new BMapManager(context);
            }

            if (!bMapManager.init(new MyGeneralListener())) {
                ToastUtils.showShort(getString(R.string.txt_street_view_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * turnOnPush is still attempted when initialize throws. The state reported to the listener is
     * ignored.
     */
    private void initForVIVOPush() {
        try {
            PushClient.getInstance(getApplicationContext()).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {

            }
        });
    }

    /**
     * 注册小米的推送
     */
    private void initForXiaoMiPush() {
        // Registers Xiaomi push only from the main process. The logger is then replaced with one
        // that discards every message.
        if (shouldInit()) {
            MiPushClient.registerPush(MyApplication.getInstance(), MyApplication.getInstance().getAppId(), MyApplication.getInstance().getAppKey());
        }
        //设置不输出内容的日志
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
            }

            @Override
            public void log(String content) {
            }
        };
        Logger.setLogger(this, newLogger);
    }

    /**
     * True only when a running process has this app's pid and the main process name from
     * ApplicationInfo.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Request code for the camera permission prompt, checked in onRequestPermissionsResult.
     */
    private static final int PERMISSON_REQUESTCODE = 2;
    // 需要进行检测的权限数组
    protected String[] needPermissions = {
            Manifest.permission.CAMERA
    };

    /**
     * @description 权限检测方法，需要在6.0以上的系统进行动态权限申请
     **/
    private void checkPermissions(String... permissions) {
        // Requests only the permissions findDeniedPermissions returns. An empty list makes no
        // request, so onRequestPermissionsResult is not called.
        ArrayList<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private ArrayList<String> findDeniedPermissions(String[] permissions) {
        // A permission is listed when it is not granted, or when
        // shouldShowRequestPermissionRationale returns true for it.
        ArrayList<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED || ActivityCompat
                    .shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }


    /**
     * 检测是否说有的权限都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns false at the first result that is not granted. An empty array returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            // With isAuth true, any denied result opens the settings dialog. If all results are
            // granted, the QR scanner opens.
            isNeedCheck = !verifyPermissions(grantResults);

            if (isAuth && isNeedCheck) {
                showMissingPermissionDialog();
            } else {
                Intent intent_qr = new Intent(LoginActivity.this, ScanQrCodeActivity.class);
                intent_qr.putExtra("type", 1);
                startActivityForResult(intent_qr, INTENT_SCAN_QR);
            }
        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        // The dialog cannot be dismissed by tapping outside. The positive button opens this app's
        // settings page, and the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_tip);
        builder.setMessage(R.string.txt_permission_camera);
        // 取消, 关闭弹框
        builder.setNegativeButton(R.string.txt_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.txt_to_set,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Explains camera use before the first request. Confirming requests the camera permission and
     * stores "is_request_camera" as true. Cancel does nothing.
     */
    private void showCameraUserDialog() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_scan_use_tip));

        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                checkPermissions(needPermissions);
                SPUtils.getInstance().put("is_request_camera", true);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // The "package:" URI opens the details page for this app only.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    /**
     * Callback for HeytapPushManager.register. Only onRegister changes state: on code 0 it stores
     * the regId read by onConfirmLogin. The other callbacks only log.
     */
    @SuppressLint("LogNotTimber")
    private ICallBackResultService mPushCallback = new ICallBackResultService() {

        @Override
        public void onRegister(int i, String s) {
            if (i == 0) {
                Log.e("注册成功", "registerId:" + s);
                mOppoRegId = s;
            } else {
                Log.e("注册失败", "code=" + i + ",msg=" + s);
            }
        }

        @Override
        public void onUnRegister(int i) {
            if (i == 0) {
                Log.e("注销成功", "code=" + i);
            } else {
                Log.e("注销失败", "code=" + i);
            }
        }

        @Override
        public void onGetPushStatus(final int code, int status) {
            if (code == 0 && status == 0) {
                Log.e("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, final int status) {
            if (code == 0 && status == 0) {
                Log.e("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                Log.e("通知状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int i, String s) {
            Log.e("SetPushTime", "code=" + i + ",result:" + s);
        }
    };



    /**
     * Registered for CODELABS_ACTION in getPushRegisterId. A non-null "msg" extra replaces
     * mHuaweiToken, and a broadcast without it leaves the token unchanged.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.getString("msg") != null) {
                    mHuaweiToken = bundle.getString("msg");
                }
            }
        }
    }
}
