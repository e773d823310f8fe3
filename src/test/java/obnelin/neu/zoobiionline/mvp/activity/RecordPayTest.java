package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.RechargeValueBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordPayTest {
    static final String M2 = "868120300000029";

    @Before
    public void server() {
        startServer();
    }

    /** Picks the length in the record screen's length dialog (rows: 30", 3 min, 5 min). */
    static void pickLength(Activity screen, int row) {
        tap(screen, R.id.tv_record_time);
        ListView lengths = dialog(screen, "RecordTimeSelectDialog").findViewById(R.id.listView);
        tapItem(lengths, row);
    }

    static void tapGrid(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm(Activity screen) {
        tap(dialog(screen, "AlertAppDialog").findViewById(R.id.btn_confirm));
    }

    /** Pays on the pay screen and waits until the payment's outcome is shown. */
    static void pay(Activity screen) {
        int shown = ShadowToast.shownToastCount();
        tap(screen, R.id.btn_recharge);
        confirm(screen);
        await(() -> ShadowToast.shownToastCount() > shown);
    }

    @Test
    public void longerMinutesStayLockedWhenThePaymentFails() {
        RecordActivity records = openFunction(amapMenu(logIn("demo", "123456", 1), M2), 1);
        TextView length = records.findViewById(R.id.tv_record_time);
        await(() -> length.getText().toString().contains("30"));

        pickLength(records, 1);
        assertEquals(records.getString(R.string.txt_record_pay_hint),
                ((TextView) dialog(records, "AlertAppDialog").findViewById(R.id.tv_alert)).getText().toString());
        confirm(records);
        RecordPayActivity pay = next(records);
        AdapterView<?> amounts = pay.findViewById(R.id.gridView_record);
        assertEquals(true, ((RechargeValueBean) amounts.getItemAtPosition(0)).isSelect());

        // WeChat (the default) and then Alipay, for 58: an order is made, the payment answers unpaid.
        pay(pay);
        assertEquals(pay.getString(R.string.txt_wx_pay_fail), toast());
        tapGrid(amounts, 1);
        tapGrid(pay.findViewById(R.id.gridView_pay), 1);
        pay(pay);
        assertEquals(pay.getString(R.string.txt_wx_pay_fail), toast());

        pay.finish();
        returnResult(records, pay);
        // The record screen asks for the record state again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pause(1500);
        pickLength(records, 2);
        assertEquals(records.getString(R.string.txt_record_pay_hint),
                ((TextView) dialog(records, "AlertAppDialog").findViewById(R.id.tv_alert)).getText().toString());
        assertEquals(records.getString(R.string.txt_record_select_long) + "：30\"", length.getText().toString());
    }
}
