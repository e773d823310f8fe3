package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static obnelin.neu.zoobiionline.mvp.activity.TrackTest.at;
import static obnelin.neu.zoobiionline.mvp.activity.TrackTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void navigateToTheDevice() {
        Activity home = logIn("demo", "123456", 1);
        TrackTest.tapMarker(home, TrackTest.C2);
        tap(home.findViewById(R.id.tv_navigation));
        TrackTest.later(500);
        NavigationAmapActivity nav = next(home);

        // The device's position and address, and the distance from mine (the phone's fix is about 14 m off).
        await(() -> !text(nav, R.id.tv_distance).isEmpty() && !text(nav, R.id.tv_address).isEmpty());
        assertEquals("13.93米", text(nav, R.id.tv_distance));
        assertEquals("地址：北京市东城区东华门街道天安门，东长安街西北309米", text(nav, R.id.tv_address));
        assertEquals("(39.9087,116.3975)", at(TrackTest.amap(nav).getMarkers().get(0).getPosition()));

        // No navigation app on the phone: the dialog says so.
        tap(nav, R.id.ll_navigation);
        Dialog dialog = dialog(nav, "NavigationDialog");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_no_navigation).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_map_amap).getVisibility());
        tap(dialog.findViewById(R.id.tv_cancel));

        // With AMap installed it is offered and gets the device's position as the destination.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(nav.getPackageManager()).installPackage(amap);
        tap(nav, R.id.ll_navigation);
        Dialog offered = dialog(nav, "NavigationDialog");
        assertEquals(View.GONE, offered.findViewById(R.id.tv_no_navigation).getVisibility());
        assertEquals(View.GONE, offered.findViewById(R.id.tv_map_baidu).getVisibility());
        tap(offered.findViewById(R.id.tv_map_amap));
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        assertEquals("androidamap", intent.getData().getScheme());
        assertEquals("39.9087", intent.getData().getQueryParameter("lat"));
        assertEquals("116.3975", intent.getData().getQueryParameter("lon"));
        assertEquals("0", intent.getData().getQueryParameter("dev"));
    }
}
