package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OperatingRecordTest {

    private static final String A7_P = "868120300000037";

    @Before
    public void server() {
        startServer();
    }

    @Test
    public void recordsComePageByPageAsTheListIsScrolledToItsEnd() {
        OperatingRecordActivity screen = amapFunction(logIn("demo", "123456", 1), A7_P, 2);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(10, remarks(list).size());
        assertEquals("备注：立即定位", remarks(list).get(0));
        assertEquals("账号：demo_sub", text(list, 3, R.id.tv_account));

        // The end of the list asks for what came before the last record shown.
        scrollToEnd(list);
        await(() -> remarks(list).size() == 12);
        assertEquals("备注：设置定位模式：省电模式", remarks(list).get(11));

        // Nothing before that: the list ends with its "no more" row.
        scrollToEnd(list);
        await(() -> rowAtEnd(list).findViewById(R.id.load_more_load_end_view).getVisibility() == View.VISIBLE);
        assertEquals(12, remarks(list).size());
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View rowAtEnd(RecyclerView list) {
        scrollToEnd(list);
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    /** The remarks of the records shown, top to bottom (the list scrolled through without reaching its end). */
    private static List<String> remarks(RecyclerView list) {
        List<String> remarks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            remarks.add(text(list, i, R.id.tv_remark));
        }
        return remarks;
    }

    private static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
