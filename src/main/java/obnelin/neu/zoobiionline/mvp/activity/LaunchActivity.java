/*
 * Splash screen that decides where the app starts and shows a splash ad first. onCreate reads the
 * saved login state and map choice, resets some flags in SPUtils, then checks the target SDK. On
 * Android 6.0 and later, with a matching target, it requests the missing runtime permissions
 * before the ad; otherwise it fetches the ad at once. The ad callbacks and the onPause/onResume
 * pair share canJumpImmediately, so the next screen opens only while this activity is in the
 * foreground. onLaunchIntent routes to a map screen or the login screen.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;

public class LaunchActivity extends AppCompatActivity {
    private RelativeLayout adsParent;
    /**
     * 1 means a saved login; any other value sends the user to LoginActivity.
     */
    private int isLogin;
    /**
     * Seconds remaining for the handler countdown.
     */
    private int time = 2;
    /**
     * Chooses the map activity in onLaunchIntent: 0, 1 or 2.
     */
    private int mLoginType = 1;
    /**
     * Two-step gate: an ad callback and a resume must both happen before navigation. The first one
     * only sets the flag, and the second one navigates.
     */
    private boolean canJumpImmediately = false;
    /**
     * When true, closing the ad's landing page counts as one step toward navigation.
     */
    private boolean mExitAfterLp = true;

    // 一定要填入自己的adPlanceId，否则会拉不到广告
    private String adPlaceId = "YOUR_AD_PLACE_ID";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time--;
            if (time <= 0) {
                onLaunchIntent();
            } else {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //如果当前页面是被带回前台的则结束掉当前页面
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_launch);
        adsParent = findViewById(R.id.adsRl);
        // Login state is read before clearAppData runs on the next lines.
        isLogin = SPUtils.getInstance().getInt("is_login", 0);
        mLoginType = SPUtils.getInstance().getInt("login_type", 1);
        MyApplication.getInstance().clearAppData();
        SPUtils.getInstance().put("is_get_update_app", false);
        SPUtils.getInstance().put("is_request_authority", false);
        initView();
    }

    private void onLaunchIntent() {
        if (isLogin == 1) {
            // Marks that the map screen was reached from the splash with a saved login.
            SPUtils.getInstance().put("intent_login", 1);
            Intent intent = new Intent();
            switch (mLoginType) {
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
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing here keeps Back from returning to the splash.
        finish();
    }

    private void initView() {
        // Stays 0 if the package lookup fails, which skips the runtime-permission path and fetches
        // the ad directly.
        int targetVersion = 0;

        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            targetVersion = info.applicationInfo.targetSdkVersion; // 获得应用编译时候的 SDK
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetVersion >= Build.VERSION_CODES.M) {
            // android 6.0+ 运行时权限请求
            checkAndRequestPermission();
        } else {
            // android 6.0以下，不需要动态请求权限
            fetchSplashAD();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        // Each of the three permissions is checked separately, and only the missing ones are
        // requested.
        if (!(checkSelfPermission(LaunchActivity.this, Manifest.permission.READ_PHONE_STATE))) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(LaunchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(LaunchActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1000 is the value onRequestPermissionsResult checks for.
            requestPermissions(requestPermissions, 1000);
        }
    }

    /**
     * Calls Context.checkSelfPermission through reflection. Below Android 6.0, and on any
     * reflection exception, it returns true, so the permission counts as granted.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                java.lang.reflect.Method method =
                        android.content.Context.class.getMethod(
                                "checkSelfPermission", new Class[]{java.lang.String.class});
                int result = (Integer) method.invoke(context, new Object[]{permission});
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array passes hasAllPermissionsGranted, since the loop finds no
        // denial.
        if (requestCode == 1000 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD();
        } else {

            Toast.makeText(LaunchActivity.this,"应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",Toast.LENGTH_LONG).show();

            // Sends the user to this app's system settings page and closes the splash, so the app
            // does not continue without the permissions.
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(localIntent);

            finish();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void fetchSplashAD() {
        SplashLpCloseListener listener = new SplashLpCloseListener() {

            @Override
            public void onLpClosed() {
                if (mExitAfterLp) {
                    jumpWhenCanClick();
                }
            }

            @Override
            public void onAdDismissed() {
                // A dismissal while the activity is resumed navigates at once. If the user left to
                // view the ad, it only sets the flag, and onResume navigates on return.
                jumpWhenCanClick();
            }

            @Override
            public void onAdFailed(String str) {
                // Ad failure skips the foreground gate and navigates immediately.
                onLaunchIntent();
            }

            @Override
            public void onAdPresent() {
            }

            @Override
            public void onAdClick() {
            }
        };

        AdSettings.setSupportHttps(true);
        // The SDK renders into adsParent and reports back only through the listener above.
        new SplashAd(this, adsParent, listener, adPlaceId, true);
    }

    private void jumpWhenCanClick() {
        if (canJumpImmediately) {
            onLaunchIntent();
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground resets the gate, so a later ad callback cannot navigate while the
        // activity is in the background.
        this.canJumpImmediately = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If an ad callback arrived while paused, the flag is already true, so resuming completes
        // the navigation.
        if (this.canJumpImmediately) {
            jumpWhenCanClick();
        }
        this.canJumpImmediately = true;
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so onLaunchIntent cannot fire after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
