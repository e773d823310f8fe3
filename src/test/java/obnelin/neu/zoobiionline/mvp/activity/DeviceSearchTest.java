package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.deviceList;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.homeWithMarkers;
import static obnelin.neu.zoobiionline.mvp.activity.DeviceListTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void searchByNameOrImeiThenPickTheResult() {
        AmapMapActivity home = homeWithMarkers(1, 6);
        DeviceListActivity list = deviceList(home);
        tap(list, R.id.ll_search);
        assertEquals(List.of("设备名称：A7_P货车"), search(list, "A7_P"));
        assertEquals(List.of("设备名称：A9S商务车"), search(list, "868120300000045"));
        tap(((RecyclerView) list.findViewById(R.id.recyclerView_search)).getChildAt(0));
        returnResult(home, list);
        assertEquals("A9S商务车", text(home, R.id.tv_title_name));
    }

    @Test
    public void emptyKeywordShowsNoResult() {
        DeviceListActivity list = deviceList(homeWithMarkers(6));
        tap(list, R.id.ll_search);
        assertEquals(1, search(list, "M2宠物").size());
        assertEquals(List.of(), search(list, ""));
    }

    /** Types the keyword and returns the names the result list shows. */
    private static List<String> search(DeviceListActivity list, String keyword) {
        type(list, R.id.edt_search, keyword);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = list.findViewById(R.id.recyclerView_search);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            names.add(((TextView) results.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
