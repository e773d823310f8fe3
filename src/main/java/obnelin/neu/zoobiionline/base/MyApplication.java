package obnelin.neu.zoobiionline.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.beizi.fusion.BeiZiCustomController;
import com.beizi.fusion.BeiZis;
import com.blankj.utilcode.util.ToastUtils;
import com.jamlu.framework.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.BuildConfig;
import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.ConstantValue;
import obnelin.neu.zoobiionline.utils.CrashHandlerUtil;

public class MyApplication extends BaseApplication {
    public static final String TAG = BuildConfig.APPLICATION_ID;
    private static MyApplication sInstance;
    private static Context mContext;
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    private List<ProtoOne.GroupDeviceInfo> groupCarList;
    private List<ProtoOne.DeviceInfo> deviceInfoList;
    private ProtoOne.GetAccountListResponse downAccount;
    private List<ProtoOne.GroupCarInfo> deviceGroupInfos;
    private List<LatLng> baiduListPoint, taiWanListPoint;


    public BMapManager bMapManager = null;

    private long system_time = 0;

    public List<ProtoTwo.PhoneCode> phoneAreaBeans = new ArrayList<>();


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mContext = getApplicationContext();
        CrashHandlerUtil.getInstance().init(this);
        int isFirst = ConstantValue.isFirstInApp();
        initUMConfig(isFirst);
        if (isFirst == 1) {
            SDKInitializer.initialize(sInstance);
            SDKInitializer.setCoordType(CoordType.GCJ02);
            initEngineManager(sInstance);
            initForXiaoMiPush();
            initForVIVOPush();
            initBeizi(true);
        }
        onAddBaiduPoint();
        onTaiWanPoint();

    }


    private void initBeizi(boolean isAgreement) {
        BeiZis.init(this, "YOUR_BEIZI_APP_ID", new BeiZiCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return isAgreement;
            }

            @Override
            public boolean isCanUseWifiState() {
                return isAgreement;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return isAgreement;
            }

            @Override
            public boolean isCanUseOaid() {
                return isAgreement;
            }

            @Override
            public boolean isCanUseGaid() {
                return isAgreement;
            }
        });
    }


    public static synchronized MyApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    private void initUMConfig(int code) {
        try {
            if (code == 1) {
                UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            } else {
                UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "SlxkCheck");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //vivo推送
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

    private void initForXiaoMiPush() {
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }

        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore

            }

            @SuppressLint("LogNotTimber")
            @Override
            public void log(String content, Throwable t) {
                android.util.Log.d(TAG, content, t);

            }

            @SuppressLint("LogNotTimber")
            @Override
            public void log(String content) {
                android.util.Log.d(TAG, content);


            }
        };
        Logger.setLogger(this, newLogger);
    }


    private boolean shouldInit() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = getApplicationInfo().processName;
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void initEngineManager(Context context) {

        try {

            if (bMapManager == null) {
                bMapManager = new BMapManager(context);
            }

            if (!bMapManager.init(new MyGeneralListener())) {
                ToastUtils.showShort(mContext.getString(R.string.txt_street_view_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    static class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetPermissionState(int iError) {
            if (iError != 0) {
                ToastUtils.showShort(mContext.getString(R.string.txt_network_key_invalid) + iError);
            }
        }
    }


    public String getAppId() {
        return APP_ID;
    }

    public String getAppKey() {
        return APP_KEY;
    }

    public long getSystemTime() {
        return system_time;
    }

    public void setSystemTime(long time) {
        system_time = time;
    }

    public List<ProtoOne.GroupDeviceInfo> getGroupCarList() {
        return groupCarList;
    }

    public void setGroupCarList(List<ProtoOne.GroupDeviceInfo> tmpList) {
        if (groupCarList == null) {
            groupCarList = new ArrayList<>();
        } else {
            groupCarList.clear();
        }

        groupCarList.addAll(tmpList);

    }

    public List<ProtoOne.DeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<ProtoOne.DeviceInfo> deviceList) {
        if (deviceInfoList == null) {
            deviceInfoList = new ArrayList<>();
        } else {
            deviceInfoList.clear();
        }
        deviceInfoList.addAll(deviceList);
    }

    public ProtoOne.GetAccountListResponse getDownAccount() {
        return downAccount;
    }

    public void setDownAccount(ProtoOne.GetAccountListResponse downAccount) {
        this.downAccount = downAccount;
    }

    public List<ProtoOne.GroupCarInfo> getDeviceGroupInfos() {
        return deviceGroupInfos;
    }

    public void setDeviceGroupInfos(List<ProtoOne.GroupCarInfo> groupList) {
        if (deviceGroupInfos == null) {
            deviceGroupInfos = new ArrayList<>();
        } else {
            deviceGroupInfos.clear();
        }
        deviceGroupInfos.addAll(groupList);
    }

    public List<LatLng> getBaiduListPoint() {
        return baiduListPoint;
    }

    public List<LatLng> getTaiWanListPoint() {
        return taiWanListPoint;
    }

    private void onAddBaiduPoint() {
        baiduListPoint = new ArrayList<>();
        baiduListPoint.add(new LatLng(21.528655, 107.399393));
        baiduListPoint.add(new LatLng(3.375179, 110.915018));
        baiduListPoint.add(new LatLng(24.361050, 122.868143));
        baiduListPoint.add(new LatLng(39.803422, 124.406229));
        baiduListPoint.add(new LatLng(41.404783, 128.317362));
        baiduListPoint.add(new LatLng(45.022246, 133.151346));
        baiduListPoint.add(new LatLng(48.424784, 135.128885));
        baiduListPoint.add(new LatLng(47.808684, 131.217752));
        baiduListPoint.add(new LatLng(53.169129, 125.636698));
        baiduListPoint.add(new LatLng(52.904887, 119.967752));
        baiduListPoint.add(new LatLng(52.332950, 120.530802));
        baiduListPoint.add(new LatLng(49.622413, 117.762247));
        baiduListPoint.add(new LatLng(49.892116, 116.729532));
        baiduListPoint.add(new LatLng(47.869521, 115.455118));
        baiduListPoint.add(new LatLng(47.618340, 117.388712));
        baiduListPoint.add(new LatLng(47.957884, 118.509317));
        baiduListPoint.add(new LatLng(46.722120, 119.717813));
        baiduListPoint.add(new LatLng(46.601481, 117.476603));
        baiduListPoint.add(new LatLng(45.008654, 111.681961));
        baiduListPoint.add(new LatLng(42.566385, 108.825515));
        baiduListPoint.add(new LatLng(42.921389, 96.564773));
        baiduListPoint.add(new LatLng(49.308250, 87.248367));
        baiduListPoint.add(new LatLng(47.321280, 82.985672));
        baiduListPoint.add(new LatLng(44.977577, 79.821609));
        baiduListPoint.add(new LatLng(42.111624, 79.997390));
        baiduListPoint.add(new LatLng(39.517976, 73.361648));
        baiduListPoint.add(new LatLng(29.856311, 81.227859));
        baiduListPoint.add(new LatLng(27.153442, 89.006180));
        baiduListPoint.add(new LatLng(26.486741, 98.542312));
        baiduListPoint.add(new LatLng(23.781767, 97.443680));
        baiduListPoint.add(new LatLng(20.896219, 101.750320));
        baiduListPoint.add(new LatLng(22.366781, 103.068680));
        baiduListPoint.add(new LatLng(22.853592, 106.100906));
    }

    private void onTaiWanPoint() {
        taiWanListPoint = new ArrayList<>();
        taiWanListPoint.add(new LatLng(25.767311, 121.560770));
        taiWanListPoint.add(new LatLng(23.218193, 118.528543));
        taiWanListPoint.add(new LatLng(20.588635, 120.714823));
        taiWanListPoint.add(new LatLng(22.621177, 122.912088));
        taiWanListPoint.add(new LatLng(25.182142, 123.428446));
    }

    public void clearAppData() {
        if (groupCarList != null) {
            groupCarList.clear();
        }
        if (deviceInfoList != null) {
            deviceInfoList.clear();
        }
        if (deviceGroupInfos != null) {
            deviceGroupInfos.clear();
        }

        groupCarList = null;
        deviceInfoList = null;
        deviceGroupInfos = null;
        downAccount = null;

    }


}
