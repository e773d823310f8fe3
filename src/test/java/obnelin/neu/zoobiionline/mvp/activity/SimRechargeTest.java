package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.RechargeValueBeanNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SimRechargeTest {
    static final String C2 = "868120300000011";

    private StubServer server;

    @Before
    public void server() {
        server = startServer();
        // Alipay is on the phone.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    /** The C2's SIM card screen, its card shown. */
    static SimDetailActivity simDetail() {
        SimDetailActivity sim = openFunction(amapMenu(logIn("demo", "123456", 1), C2), 0);
        await(() -> sim.findViewById(R.id.btn_recharge).getVisibility() == View.VISIBLE);
        return sim;
    }

    @Test
    public void anUnpaidPackageLeavesTheCardAsItWas() {
        SimDetailActivity sim = simDetail();
        tap(sim, R.id.btn_recharge);
        RechargeNewActivity recharge = next(sim);
        ListView flow = recharge.findViewById(R.id.listView_flow);
        await(() -> flow.getCount() == 2);
        assertEquals("1440000000011", SimDetailTest.text(recharge, R.id.tv_sim_cno));
        assertEquals(2, ((ListView) recharge.findViewById(R.id.listView_basic)).getCount());
        assertTrue(((RechargeValueBeanNew) flow.getItemAtPosition(0)).isSelect());

        // The SMS package, paid with Alipay: an order is made and Alipay answers unpaid.
        ListView sms = recharge.findViewById(R.id.listView_sms);
        tapItem(sms, 0);
        assertTrue(((RechargeValueBeanNew) sms.getItemAtPosition(0)).isSelect());
        int shown = ShadowToast.shownToastCount();
        tap(recharge, R.id.btn_pay);
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(recharge.getString(R.string.txt_wx_pay_fail), toast());

        recharge.finish();
        tap(sim, R.id.btn_query);
        await(() -> sim.findViewById(R.id.btn_recharge).getVisibility() == View.VISIBLE);
        assertEquals("20.5", SimDetailTest.text(sim, R.id.tv_card_money));
        assertEquals("787.60M", SimDetailTest.text(sim, R.id.tv_surplus_flow));
        assertEquals("44", SimDetailTest.text(sim, R.id.tv_surplus_sms));
    }

    @Test
    public void payingWithoutAPackageIsRefused() {
        SimDetailActivity sim = simDetail();
        tap(sim, R.id.btn_recharge);
        // The packages are slow to come; the user dismisses the spinner and pays.
        server.hold();
        RechargeNewActivity recharge = next(sim);
        ShadowDialog.getLatestDialog().onBackPressed();
        tap(recharge, R.id.btn_pay);
        assertEquals(recharge.getString(R.string.txt_select_recharge_type), toast());
        server.release();
        ListView flow = recharge.findViewById(R.id.listView_flow);
        await(() -> flow.getCount() == 2);
    }
}
