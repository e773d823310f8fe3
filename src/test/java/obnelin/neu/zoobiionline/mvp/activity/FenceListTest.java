package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FenceListTest {
    static final String C2 = "868120300000011";
    static final String A7 = "868120300000037";

    @Before
    public void server() {
        startServer();
    }

    /** The fence names the list shows, top to bottom. */
    static List<String> names(Activity fences) {
        RecyclerView list = fences.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_fence_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static void tapName(Activity fences, String name) {
        RecyclerView list = fences.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.tv_fence_name);
            if (view != null && name.contentEquals(view.getText())) {
                tap(view);
                return;
            }
        }
        throw new AssertionError("no fence " + name);
    }

    @Test
    public void listsTheDevicesFencesAndDeletesOne() {
        FenceActivity fences = amapFunction(logIn("demo", "123456", 1), C2, 7);
        await(() -> names(fences).size() == 2);
        assertEquals(List.of("公司", "北京市"), names(fences));

        tapName(fences, "北京市");
        tap(fences, R.id.btn_delete);
        tap(dialog(fences, "AlertAppDialog").findViewById(R.id.btn_confirm));
        await(() -> names(fences).size() == 1);
        assertEquals(List.of("公司"), names(fences));

        FenceActivity again = amapFunction(logIn("demo", "123456", 1), C2, 7);
        await(() -> names(again).size() == 1);
        assertEquals(List.of("公司"), names(again));
    }

    @Test
    public void withNoFenceTheCreateButtonIsReachable() {
        FenceActivity fences = amapFunction(logIn("demo", "123456", 1), A7, 7);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(fences.findViewById(R.id.btn_create_fence).isShown());
        assertEquals(View.GONE, fences.findViewById(R.id.ll_function).getVisibility());
        tap(fences, R.id.btn_create_fence);
        Activity create = next(fences);
        assertTrue(create instanceof FenceCreateAmapActivity);
    }
}
