package obnelin.neu.zoobiionline.weiget;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.utils.GpsUtils;

/**
 * Description: 导航到设备
 * Offers the navigation apps installed on the phone (Baidu, AMap, Google) and hands the device
 * position to the chosen one as its destination. With none installed it says so. Device positions
 * are GCJ-02 in mainland China and WGS-84 elsewhere, and each app is told which.
 */
public class NavigationDialog extends DialogFragment implements View.OnClickListener{

    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_AMAP = "com.autonavi.minimap";
    private static final String PACKAGE_GOOGLE = "com.google.android.apps.maps";

    private TextView tvBaidu,tvAmap,tvGoogle,tvNoNavigation,tvCancel;
    private String mLatitude,mLongitude;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_navigation, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog){

        try{
            Window mWindow;
            WindowManager.LayoutParams params;

            mWindow = dialog.getWindow();
            params = mWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            mWindow.setAttributes(params);

        }catch(Exception e){
            e.printStackTrace();
        }

        tvBaidu = dialog.findViewById(R.id.tv_map_baidu);
        tvAmap = dialog.findViewById(R.id.tv_map_amap);
        tvGoogle = dialog.findViewById(R.id.tv_map_google);
        tvNoNavigation = dialog.findViewById(R.id.tv_no_navigation);
        tvCancel = dialog.findViewById(R.id.tv_cancel);

        tvBaidu.setOnClickListener(this);
        tvAmap.setOnClickListener(this);
        tvGoogle.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Only the apps that can take the navigation intent are offered.
        boolean hasBaidu = isInstalled(PACKAGE_BAIDU);
        boolean hasAmap = isInstalled(PACKAGE_AMAP);
        boolean hasGoogle = isInstalled(PACKAGE_GOOGLE);
        tvBaidu.setVisibility(hasBaidu ? View.VISIBLE : View.GONE);
        tvAmap.setVisibility(hasAmap ? View.VISIBLE : View.GONE);
        tvGoogle.setVisibility(hasGoogle ? View.VISIBLE : View.GONE);
        tvNoNavigation.setVisibility(hasBaidu || hasAmap || hasGoogle ? View.GONE : View.VISIBLE);

    }

    private boolean isInstalled(String packageName){
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.tv_map_baidu:

                onNavigation(PACKAGE_BAIDU);

                break;

            case R.id.tv_map_amap:

                onNavigation(PACKAGE_AMAP);

                break;

            case R.id.tv_map_google:

                onNavigation(PACKAGE_GOOGLE);

                break;

            case R.id.tv_cancel:

                dismiss();

                break;

        }

    }

    private void onNavigation(String packageName){

        double lat,lon;
        try {
            lat = Double.parseDouble(mLatitude);
            lon = Double.parseDouble(mLongitude);
        } catch (Exception e) {
            ToastUtils.showShort(getString(R.string.txt_device_location_no_data));
            dismiss();
            return;
        }
        boolean isGcj02 = GpsUtils.isChinaLocation(lat, lon);

        String uri;
        if (PACKAGE_BAIDU.equals(packageName)) {
            uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lon
                    + "|name:" + Uri.encode(getString(R.string.txt_location))
                    + "&coord_type=" + (isGcj02 ? "gcj02" : "wgs84")
                    + "&mode=driving&src=" + Uri.encode(getActivity().getPackageName());
        } else if (PACKAGE_AMAP.equals(packageName)) {
            // dev 0: the position is already GCJ-02; dev 1: AMap converts it from WGS-84.
            uri = "androidamap://navi?sourceApplication=" + Uri.encode(getString(R.string.app_name))
                    + "&lat=" + lat + "&lon=" + lon + "&dev=" + (isGcj02 ? 0 : 1) + "&style=2";
        } else {
            uri = "google.navigation:q=" + lat + "," + lon;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(getString(R.string.wg_navigation_none));
        }
        dismiss();

    }

    public void show(FragmentManager manager, String latitude, String longitude){

        if(this.isAdded()){
            dismiss();
        }
        this.mLatitude = latitude;
        this.mLongitude = longitude;

        super.show(manager, "NavigationDialog");

    }

}
