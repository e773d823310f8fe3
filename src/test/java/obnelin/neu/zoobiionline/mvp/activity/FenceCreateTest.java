package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static obnelin.neu.zoobiionline.mvp.activity.FenceListTest.A7;
import static obnelin.neu.zoobiionline.mvp.activity.FenceListTest.C2;
import static obnelin.neu.zoobiionline.mvp.activity.FenceListTest.names;
import static obnelin.neu.zoobiionline.mvp.activity.FenceListTest.tapName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.FencePutBean;
import obnelin.neu.zoobiionline.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FenceCreateTest {

    @Before
    public void server() {
        startServer();
    }

    private static <T> List<T> overlays(Activity screen, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object overlay : ((MapView) screen.findViewById(R.id.mapView)).getMap().getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }

    private static void tapMap(Activity screen, double lat, double lng) {
        ((MapView) screen.findViewById(R.id.mapView)).getMap().performMapClick(new LatLng(lat, lng));
    }

    /** Turns the wheel of the province/city dialog to the item and confirms. */
    private static void pick(Activity screen, int index) {
        android.app.Dialog dialog = dialog(screen, "CitySelectDialog");
        ((WheelView) dialog.findViewById(R.id.wheelView)).setDefault(index);
        tap(dialog.findViewById(R.id.tv_confirm));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Saves the editor and hands its result back to the list, which then shows the fences again. */
    private static void save(FenceActivity fences, Activity editor) {
        tap(editor, R.id.txt_right);
        await(editor::isFinishing);
        returnResult(fences, editor);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createsCircleDistrictAndPolygonFencesAndEditsOne() {
        FenceActivity fences = amapFunction(logIn("demo", "123456", 1), A7, 7);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        tap(fences, R.id.btn_create_fence);
        Activity circle = next(fences);
        tapMap(circle, 31.23, 121.47);
        tap(circle, R.id.iv_add);
        type(circle, R.id.edt_name, "仓库");
        tap(circle, R.id.tv_alarm_type);
        ListView alarms = dialog(circle, "FenceTypeSelectDialog").findViewById(R.id.listView);
        alarms.performItemClick(alarms.getAdapter().getView(0, null, alarms), 0, 0);
        save(fences, circle);

        tap(fences, R.id.btn_create_fence);
        Activity district = next(fences);
        tap(district, R.id.btn_fence_city);
        tap(district, R.id.tv_province);
        pick(district, 2);
        tap(district, R.id.tv_city);
        pick(district, 1);
        assertEquals("广东省", text(district, R.id.tv_province));
        assertEquals("深圳市", text(district, R.id.tv_city));
        await(() -> overlays(district, Polygon.class).size() == 1);
        type(district, R.id.edt_name, "深圳");
        save(fences, district);

        tap(fences, R.id.btn_create_fence);
        Activity polygon = next(fences);
        tap(polygon, R.id.btn_fence_polygon);
        tapMap(polygon, 31.22, 121.48);
        tapMap(polygon, 31.22, 121.50);
        tapMap(polygon, 31.24, 121.49);
        type(polygon, R.id.edt_name, "园区");
        save(fences, polygon);

        assertEquals(List.of("仓库", "深圳", "园区"), names(fences));
        assertFalse(fences.findViewById(R.id.btn_create_fence).isShown());

        // Opening a fence shows its shape as saved.
        tap(fences, R.id.btn_query_fence);
        Activity opened = next(fences);
        Circle shape = overlays(opened, Circle.class).get(0);
        assertEquals(31.23, shape.getCenter().latitude, 1e-9);
        assertEquals(121.47, shape.getCenter().longitude, 1e-9);
        assertEquals(1000, shape.getRadius(), 0);
        assertEquals(string(R.string.txt_fence_type_0), text(opened, R.id.tv_alarm_type));

        tapName(fences, "园区");
        tap(fences, R.id.btn_query_fence);
        opened = next(fences);
        assertEquals(List.of(new LatLng(31.22, 121.48), new LatLng(31.22, 121.50), new LatLng(31.24, 121.49),
                new LatLng(31.22, 121.48)).toString(), overlays(opened, Polyline.class).get(0).getPoints().toString());

        // Edit: the district fence becomes another city under a new name.
        tapName(fences, "深圳");
        tap(fences, R.id.btn_query_fence);
        Activity edit = next(fences);
        await(() -> overlays(edit, Polygon.class).size() == 1);
        assertEquals("深圳市", text(edit, R.id.tv_city));
        tap(edit, R.id.tv_city);
        pick(edit, 0);
        type(edit, R.id.edt_name, "广州");
        save(fences, edit);
        assertEquals(List.of("仓库", "广州", "园区"), names(fences));
    }

    /** The Baidu editor draws a district through the search SDK's outline, not the location SDK's fence. */
    @Test
    public void baiduDistrictFenceShowsTheCitysOutline() {
        FenceActivity fences = openFunction(baiduMenu(logIn("demo", "123456", 0), A7), 7);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(fences, R.id.btn_create_fence);
        Activity district = next(fences);
        tap(district, R.id.btn_fence_city);
        tap(district, R.id.tv_province);
        pick(district, 2);
        tap(district, R.id.tv_city);
        pick(district, 1);
        await(() -> baiduOutline(district) != null);
        assertOutlineHoldsShenzhenOnly(baiduOutline(district));
        type(district, R.id.edt_name, "深圳");
        save(fences, district);
        assertEquals(List.of("深圳"), names(fences));

        tap(fences, R.id.btn_query_fence);
        Activity opened = next(fences);
        await(() -> baiduOutline(opened) != null);
        assertOutlineHoldsShenzhenOnly(baiduOutline(opened));
        assertEquals("深圳市", text(opened, R.id.tv_city));
    }

    private static List<com.baidu.mapapi.model.LatLng> baiduOutline(Activity screen) {
        for (com.baidu.mapapi.map.Overlay overlay
                : ((com.baidu.mapapi.map.MapView) screen.findViewById(R.id.mapView)).getMap().getOverlays()) {
            if (overlay instanceof com.baidu.mapapi.map.Polygon) {
                return ((com.baidu.mapapi.map.Polygon) overlay).getPoints();
            }
        }
        return null;
    }

    /** Shenzhen's centre (22.54 N, 114.06 E) inside the outline's bounds, Guangzhou's (23.13 N, 113.26 E) outside. */
    private static void assertOutlineHoldsShenzhenOnly(List<com.baidu.mapapi.model.LatLng> outline) {
        double south = 90, north = -90, west = 180, east = -180;
        for (com.baidu.mapapi.model.LatLng p : outline) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        assertTrue(south < 22.54 && 22.54 < north && west < 114.06 && 114.06 < east);
        assertFalse(south < 23.13 && 23.13 < north && west < 113.26 && 113.26 < east);
    }

    @Test
    public void aCircleWithoutItsCentreIsNotSaved() {
        FencePutBean bean = new FencePutBean();
        bean.setName("公司");
        bean.setType(0);
        bean.setRadius(500);
        Activity edit = open(FenceCreateBaiduActivity.class, new Intent().putExtra("bean", bean));
        tap(edit, R.id.txt_right);
        assertEquals(string(R.string.txt_please_modify_fence), toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void refusesEmptyNameTakenNameTwoPointPolygonAndFourthFence() {
        FenceActivity fences = amapFunction(logIn("demo", "123456", 1), C2, 7);
        await(() -> names(fences).size() == 2);
        tap(fences, R.id.btn_create_fence);
        Activity first = next(fences);
        tap(fences, R.id.btn_create_fence);
        Activity second = next(fences);

        tap(first, R.id.btn_fence_polygon);
        tapMap(first, 39.90, 116.40);
        tapMap(first, 39.90, 116.42);
        type(first, R.id.edt_name, "新区");
        tap(first, R.id.txt_right);
        assertEquals(string(R.string.txt_set_3_fence), toast());
        tapMap(first, 39.92, 116.41);
        type(first, R.id.edt_name, " ");
        tap(first, R.id.txt_right);
        assertEquals(string(R.string.txt_please_fence_name), toast());
        type(first, R.id.edt_name, "公司");
        tap(first, R.id.txt_right);
        await(() -> string(R.string.txt_please_fence_name_same).equals(toast()));
        type(first, R.id.edt_name, "新区");
        save(fences, first);

        // The second editor was opened while there were two fences: now there are three.
        type(second, R.id.edt_name, "第四");
        tap(second, R.id.txt_right);
        await(() -> string(R.string.txt_fence_number_error).equals(toast()));
        assertFalse(second.isFinishing());
    }
}
