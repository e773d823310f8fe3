package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimDetailTest {
    static final String C2 = "868120300000011";
    /** A device whose card the SIM platform answers for (HTTP QueryCard). */
    static final String A9S_ICCID = "89860000000000000045";
    /** A device with no ICCID on record. */
    static final String C2_SUB = "868120300000078";

    @Before
    public void server() {
        startServer();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheCardOfTheDeviceAndOfATypedIccid() {
        SimDetailActivity sim = openFunction(amapMenu(logIn("demo", "123456", 1), C2), 0);
        assertEquals("89860000000000000011", text(sim, R.id.edt_iccid));
        await(() -> visibility(sim, R.id.btn_recharge) == View.VISIBLE);
        assertEquals("1440000000011", text(sim, R.id.tv_sim_number));
        assertEquals("正常", text(sim, R.id.tv_state));
        assertEquals("20.5", text(sim, R.id.tv_card_money));
        assertEquals("787.60M", text(sim, R.id.tv_surplus_flow));
        assertEquals(sim.getString(R.string.txt_use_flow) + "236.40M", text(sim, R.id.tv_use_flow));
        assertEquals(sim.getString(R.string.txt_flow_total) + "1024.00M", text(sim, R.id.tv_flow_total));
        assertEquals("6", text(sim, R.id.tv_use_sms));
        assertEquals("44", text(sim, R.id.tv_surplus_sms));
        assertEquals(sim.getString(R.string.txt_active_time) + "2024-01-01", text(sim, R.id.tv_active_time));
        assertEquals(sim.getString(R.string.txt_expire_time) + "2099-12-31", text(sim, R.id.tv_expire_time));
        assertEquals(sim.getString(R.string.txt_sim_status) + "开机", text(sim, R.id.tv_sim_status));

        // A card the platform leaves to the SIM platform: its QueryCard answer, without balance, SMS or recharge.
        type(sim, R.id.edt_iccid, A9S_ICCID);
        tap(sim, R.id.btn_query);
        await(() -> "1440000000045".equals(text(sim, R.id.tv_sim_number)) && visibility(sim, R.id.rl_sim_info) == View.VISIBLE);
        assertEquals("512.00 M", text(sim, R.id.tv_surplus_flow));
        assertEquals(sim.getString(R.string.txt_use_flow) + "512.00 M", text(sim, R.id.tv_use_flow));
        assertEquals(sim.getString(R.string.txt_flow_total) + "1024.00 M", text(sim, R.id.tv_flow_total));
        assertEquals(sim.getString(R.string.txt_iccid) + A9S_ICCID, text(sim, R.id.tv_iccid));
        assertEquals(sim.getString(R.string.txt_expire_time) + "2099-12-31", text(sim, R.id.tv_expire_time));
        assertEquals(View.GONE, visibility(sim, R.id.tv_card_money));
        assertEquals(View.GONE, visibility(sim, R.id.tv_use_sms));
        assertEquals(View.GONE, visibility(sim, R.id.btn_recharge));
    }

    @Test
    public void aDeviceWithoutIccidAsksForOne() {
        SimDetailActivity sim = openFunction(amapMenu(logIn("demo_sub", "123456", 1), C2_SUB), 0);
        assertEquals("", text(sim, R.id.edt_iccid));
        assertEquals(sim.getString(R.string.txt_edit_iccid_hint), toast());
        int shown = ShadowToast.shownToastCount();
        tap(sim, R.id.btn_query);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(sim.getString(R.string.txt_edit_iccid_hint), toast());
        assertEquals(View.GONE, visibility(sim, R.id.rl_sim_info));
    }
}
