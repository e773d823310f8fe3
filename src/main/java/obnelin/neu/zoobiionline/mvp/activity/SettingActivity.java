/*
 * Builds the settings screen for a logged-in account as a list of function entries, each with a
 * numeric id; a click on an entry leads to a dialog, another screen or a server request. Server
 * work goes through the presenter. It answers through the submit...Success methods with raw
 * protobuf bytes, which are parsed into a response code. Each request shows a progress dialog
 * first, and each callback or onErrorResponse dismisses it. The update path fetches version data
 * with RxJava and offers a download. On API 26 and up it asks for the install-unknown-apps
 * permission, then checks the archive's package name and signatures against this app before
 * handing it to the system installer. Logout, phone unbinding and account deletion each end, on
 * success, by clearing local login data and opening LoginActivity.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.jamlu.framework.base.BaseRxActivity;
import com.jamlu.framework.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.adapter.FunctionSetAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.AppUpdateBean;
import obnelin.neu.zoobiionline.mvp.bean.FunctionSetBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.SettingPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.SettingPresenter;
import obnelin.neu.zoobiionline.mvp.view.ISettingView;
import obnelin.neu.zoobiionline.network.ServiceManager;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ConstantValue;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.FunctionType;
import obnelin.neu.zoobiionline.utils.InterFaceValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.BreakdownExamineDialog;
import obnelin.neu.zoobiionline.weiget.UploadAppDialog;

/**
 * The overridden submit...Success and onErrorResponse methods are this view's side of the
 * presenter's requests.
 */
public class SettingActivity extends BaseRxActivity<SettingPresenter> implements ISettingView {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The adapter shows functionBeans in list order, so a click position indexes straight into
     * this list to find the entry's id.
     */
    private FunctionSetAdapter mAdapter;
    private List<FunctionSetBean> functionBeans;
    /**
     * Read in initData and sent with the reset request in submitReset.
     */
    private String mImei;
    /**
     * Read from ConstantValue in initData and passed to submitRemoveHuaweiToken when logging out.
     */
    private String mHuaweiToken = "";
    private String deviceType;
    /**
     * Set by the update dialog's download callback and read by installApk, possibly later, after
     * the user returns from the permission settings screen.
     */
    private String mFilePath;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to retry
     * the install.
     */
    private static final int INSTALL_PERMISS_CODE = 101;
    private static final int INSTALL_APK_RESULT = 102;
    private String mFamilyid;
    private String mVersion;
    /**
     * Has to be settled by onDeviceVersion before the function list is built, because initData
     * reads it when deciding whether to add the remote-audio entry.
     */
    private boolean isRestrict=false;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_setting;
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.txt_setting_title);
    }

    @Override
    protected void initData() {
        // Only account type 1 gets the delete-account entry below.
        int loginType = AccountUtils.getAccountType();
        mFamilyid = SPUtils.getInstance().getString("familyid");
        mHuaweiToken = ConstantValue.getHuaweiToken();
        // Upper-cased so the D5/D5S comparisons in onDeviceVersion match whatever letter case was
        // stored.
        deviceType = AccountUtils.getDeviceType().toUpperCase();
        mVersion = AccountUtils.getDeviceVersionTime();
        mImei = AccountUtils.getDeviceImei();
        // Runs before the list is filled because it sets isRestrict, which the remote-audio check
        // below depends on.
        onDeviceVersion();
        functionBeans = new ArrayList<>();
        functionBeans.add(new FunctionSetBean(0, getString(R.string.txt_breakdown_self_check)));
        // The id given to each FunctionSetBean is what onFunctionClick switches on. Display order
        // is set by the order of these add calls, not by id: id 8 (modify password) sits before id
        // 2.
        if (FunctionType.isRemoteAudioFunction(deviceType) && !isRestrict) {
            functionBeans.add(new FunctionSetBean(1, getString(R.string.function_name_12)));
        }
        functionBeans.add(new FunctionSetBean(8, getString(R.string.txt_modify_password)));
        functionBeans.add(new FunctionSetBean(2, getString(R.string.txt_device_icon)));
        functionBeans.add(new FunctionSetBean(3, getString(R.string.txt_factory_reset)));
        if (loginType == 1) {
            functionBeans.add(new FunctionSetBean(11, getString(R.string.txt_delete_account)));
        }
        functionBeans.add(new FunctionSetBean(4, getString(R.string.txt_update_app)));
        functionBeans.add(new FunctionSetBean(12, getString(R.string.txt_agreement)));
        functionBeans.add(new FunctionSetBean(5, getString(R.string.txt_user_agreement)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FunctionSetAdapter(R.layout.item_setting_function, functionBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click reaches onFunctionClick only when Utils.isButtonQuickClick returns
                // true for the current time in milliseconds.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onFunctionClick(functionBeans.get(position).getId());
                }
            }
        });
    }

    // D5/D5S devices with firmware from 2020-09-16 on don't offer remote audio
    private void onDeviceVersion() {
        // Without a space there is no time part to compare, so isRestrict stays false.
        if (mVersion.contains(" ")) {
            String arrTime[] = mVersion.split(" ");
            // Needs at least three space-separated tokens. For "v d t" the first token is dropped
            // and the second and third are rejoined as "d t". With only two tokens versionTime is
            // empty and the device is left unrestricted.
            String versionTime = arrTime.length > 2 ? arrTime[1] + " " + arrTime[2] : "";
            if (!TextUtils.isEmpty(versionTime)) {
                if ("D5".equals(deviceType) || "D5S".equals(deviceType)) {
                    String mayTime = "2020-09-16 00:00:00";
                    // Both strings are turned into numbers by DateUtils. Restriction applies when
                    // the threshold's value is less than or equal to the firmware's, so firmware
                    // stamped exactly at the threshold is also restricted.
                    if (DateUtils.data_2(mayTime) <= DateUtils.data_3(versionTime)) {
                        isRestrict = true;
                    }
                }
            }
        }

    }
    private void initIntent() {
        Intent intent = new Intent(this, AlarmActivity.class);
        intent.setData(Uri.parse("zoobiischeme://zoobiionline/detail?key=value"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String intentUrl = intent.toUri(Intent.URI_INTENT_SCHEME);
        LogUtils.e("intentUrl=" + intentUrl);
    }

    /**
     * Maps an entry id to its action; an id with no matching case does nothing.
     */
    private void onFunctionClick(int id) {
        switch (id) {
            case 0:
                BreakdownExamineDialog dialog = new BreakdownExamineDialog();
                dialog.show(getSupportFragmentManager());
                break;
            case 1:
                startActivity(new Intent(SettingActivity.this, RemoteAudioActivity.class));

                break;
            case 2:
                startActivity(new Intent(SettingActivity.this, IconCheckActivity.class));
                break;
            case 3:
                onResetDeviceClick();
                break;
            case 4:
                checkAppUpdate();
                break;
            case 5:
                onSeePrivacy();
                break;
            case 6:
                onOutAppClick();
                break;
            case 7:
                Intent intent = new Intent(this, CustomerServiceWebViewActivity.class);
                intent.putExtra("title", getString(R.string.txt_app_user_service));
                intent.putExtra("url", "http://203.0.113.10/service_test/robot.html");
                startActivity(intent);
                break;
            case 8:
                startActivity(new Intent(SettingActivity.this, ModifyPasswordActivity.class));
                break;
            case 9:
                onModifyPhone();
                break;
            case 10:
                onUnbindPhone();
                break;
            case 11:
                onDeleteAccount();
                break;
            case 12:
                onSeeAgreement();
                break;
        }
    }

    /**
     * The bound button outside the list goes through the same confirm-then-logout flow as id 6.
     */
    @OnClick(R.id.txt_btn)
    public void onViewClicked(View view) {
        onOutAppClick();
    }

    /**
     * Confirming shows the progress dialog and starts the presenter's delete request. The result
     * arrives in submitDeleteAccountSuccess or onErrorResponse, and both dismiss that dialog;
     * cancel does nothing here.
     */
    private void onDeleteAccount() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_delete_account_hint));
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                showProgressDialog();
                getPresenter().submitDeleteAccount();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showDeleteAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_tip);
        builder.setMessage(R.string.txt_delete_account_hint_2);
        builder.setPositiveButton(R.string.txt_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens the phone-binding screen with type extra 2 and the stored account and password passed
     * as extras.
     */
    private void onModifyPhone() {
        Intent intent = new Intent(SettingActivity.this, BindAndModifyPhoneActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("account", AccountUtils.getAccount());
        intent.putExtra("password", AccountUtils.getPassword());
        startActivity(intent);
    }

    /**
     * Confirming starts submitUnBindPhone straight away, without the connectivity check that reset
     * and logout make first.
     */
    private void onUnbindPhone() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_unbind_phone_hint));
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                showProgressDialog();
                getPresenter().submitUnBindPhone();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Checks connectivity first, then requests update info on an IO thread and handles it on the
     * main thread. Only a response with code 0 goes on to checkUpdateSuccess; other codes and
     * errors end with nothing shown.
     */
    private void checkAppUpdate() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        ServiceManager.getPublicService().getAppUpdate(InterFaceValue.updateType, InterFaceValue.appType, InterFaceValue.isTestIp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppUpdateBean>() {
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

    private void checkUpdateSuccess(AppUpdateBean appUpdateBean) {
        // Records in preferences that update info was fetched, whether or not a newer version
        // exists.
        SPUtils.getInstance().put("is_get_update_app", true);
        int versionCode = appUpdateBean.getVerid();
        // Offers an update only when the server's version id is greater than the installed version
        // code. With installed 40, verid 41 shows the dialog, while verid 40 or lower shows the
        // latest-version toast.
        if (AppUtils.getAppVersionCode() < versionCode) {
            AlertBean bean = new AlertBean();
            bean.setTitle(getString(R.string.txt_tip));
            // Uses the server's Android release text when it is present, else the built-in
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
                @Override
                public void onAppDownLoad(String path) {
                    // The downloaded file's path is kept in a field because the install may have
                    // to wait for the permission screen and be resumed from onActivityResult.
                    mFilePath = path;
                    applyInstallCheckApp();
                    dialog.dismiss();
                }

                @Override
                public void onThreeDownLoad() {
                    // This alternative route opens the server-supplied URL with ACTION_VIEW so
                    // another app handles it; with an empty URL the dialog just closes.
                    if (!TextUtils.isEmpty(appUpdateBean.getUrl())) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");    //action:系统需要执行某一动作
                        Uri content_url = Uri.parse(appUpdateBean.getUrl());    //content_url:统一资源标识符
                        intent.setData(content_url);    //setData ：设置一个内容URI作为意图操作的目标
                        startActivity(intent);    //启动该内容制定URI的意图

                    }
                    // The dialog is dismissed on every path out of it, including after the viewer
                    // is launched.
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        } else {
            ToastUtils.showShort(getString(R.string.txt_latest_version));
        }
    }

    /**
     * On API 26 and up the user must allow this app to install packages. Without that grant the
     * settings page is opened, and installation resumes from onActivityResult.
     */
    private void applyInstallCheckApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isInstallPermission = getPackageManager().canRequestPackageInstalls();//获取安装包权限
            if (isInstallPermission) {
                installApk();
            } else {
                installApkSetting();
            }
        } else {
            // 版本在8.0以下，不用管安装权限问题，直接安装
            installApk();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void installApkSetting() {
        // The package URI makes the settings page open on this app's own toggle.
        Uri packageUrl = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUrl);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    /**
     * Returns without action when no path was recorded, the file is gone, or the archive fails
     * isSignedLikeThisApp. Any failure while starting the installer is caught and printed.
     */
    private void installApk() {
        if (mFilePath == null) {
            return;
        }
        File file = new File(mFilePath);

        if (!file.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(file)) {
            return;
        }
        try {
            // 通过Intent安装APK文件
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri;
            // From API 24 file URIs can't be shared with other apps, so the file is exposed
            // through this app's FileProvider with a temporary read grant. The authority string
            // must match a provider declared for that authority.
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
            // The INSTALL_APK_RESULT code is not handled in onActivityResult, which reacts only to
            // INSTALL_PERMISS_CODE.
            startActivityForResult(intent, INSTALL_APK_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Accepts the archive only when its package name equals this app's and its signature array
     * equals the installed app's, element by element and in order. An unparsable archive, a null
     * or empty signature list, or a failed lookup of the installed package all give false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals relies on Signature.equals, which compares the encoded certificate
            // bytes.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * installApk is attempted whatever result code the permission screen returns, even when the
     * user backed out without granting it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == INSTALL_PERMISS_CODE) {
            installApk();
        }
        // Other request codes, including the installer's, go only to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onResetDeviceClick() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_reset_hint));
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                submitReset();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sends the reset for mImei. Without a network it only shows a toast, and no progress dialog
     * is opened.
     */
    private void submitReset() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().submitReset(mImei);
    }

    /**
     * The privacy and agreement entries open the same WebViewActivity and differ only in the title
     * and URL extras.
     */
    private void onSeePrivacy() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.txt_protocol));
        intent.putExtra("url", "http://www.app-site.example/privacyPolicy.html");
        startActivity(intent);
    }

    private void onSeeAgreement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.txt_agreement));
        intent.putExtra("url", "http://www.app-site.example/userAgreement.html");
        startActivity(intent);
    }

    /**
     * Confirming logout first asks the server to remove the push token. Local data is cleared only
     * after that succeeds, in submitRemoveHuaweiTokenSuccess.
     */
    private void onOutAppClick() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_out_app_hint));
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                onRemoveHuaweiToken();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Clears application data and the login and token preference keys, then starts LoginActivity;
     * this activity is not finished here.
     */
    private void onRemoveUserInfo() {
        MyApplication.getInstance().clearAppData();
        SPUtils.getInstance().remove("is_login");
        SPUtils.getInstance().remove("huawei_token");
        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
    }

    //删除hms Push Kit的token
    private void onDeleteHmsPush() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(SettingActivity.this).getString("client/app_id");
                    HmsInstanceId.getInstance(SettingActivity.this).deleteToken(appId, "HCM");
                    Log.i("HmsPush", "deleteToken success.");
                } catch (ApiException e) {
                    Log.e("HmsPush", "deleteToken failed." + e);
                }
            }
        }.start();

    }

    /**
     * Used by both logout and a successful unbind. Connectivity is checked before the progress
     * dialog is shown, so an offline attempt leaves nothing to dismiss.
     */
    private void onRemoveHuaweiToken() {
        if (!Utils.isNetworkAvailable(SettingActivity.this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            return;
        }
        showProgressDialog();
        getPresenter().submitRemoveHuaweiToken(mHuaweiToken);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Parses the raw bytes as ProtoOne.Response. Code 0 means success, and any other code is
     * turned into text by ErrorValue. A parse failure is only printed, with no toast.
     */
    @Override
    public void submitResetSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitResetSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_operation_success));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared failure path for every request: dismisses the progress dialog opened before the
     * request and shows the given message.
     */
    @Override
    public void onErrorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    @Override
    public void submitRemoveHuaweiTokenSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitRemoveHuaweiTokenSuccess= " + response.toString());
            // Only code 0 goes on to clearing local login data and opening the login screen; with
            // any other code the account stays logged in.
            if (response.getCode().getNumber() == 0) {
                onRemoveUserInfo();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void submitUnBindPhoneSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitUnBindPhoneSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_unbind_phone_success));
                // A successful unbind starts the logout request at once, which opens its own
                // progress dialog, so this toast is followed by a second round trip.
                onRemoveHuaweiToken();
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 0 the saved login credentials are removed before the shared local cleanup; unlike
     * logout, no push-token removal request is sent. Code 431 gets its own message instead of
     * ErrorValue's text.
     */
    @Override
    public void submitDeleteAccountSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitDeleteAccountSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                ToastUtils.showShort(getString(R.string.txt_delete_account_success));
                MyApplication.getSpUtils().remove("login_input_account");
                MyApplication.getSpUtils().remove("login_account");
                MyApplication.getSpUtils().remove("login_password");
                onRemoveUserInfo();
            } else if (response.getCode().getNumber() == 431) {
                ToastUtils.showShort(getString(R.string.txt_delete_exist_device));
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
