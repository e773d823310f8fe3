package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.db.OrmDbHelper;
import obnelin.neu.zoobiionline.db.RecordBeanDao;
import obnelin.neu.zoobiionline.db.RecordModel;
import obnelin.neu.zoobiionline.db.RecordTimeBeanDao;
import obnelin.neu.zoobiionline.mvp.bean.RecordListBean;
import obnelin.neu.zoobiionline.mvp.recordutils.RecordDownload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {
    static final String M2 = "868120300000029";

    private StubServer server;
    /** What the phone's media player was given to play, in order. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void server() throws Exception {
        server = startServer();
        // A fresh app process: the record database is opened once per process.
        RecordBeanDao.instance = null;
        RecordTimeBeanDao.instance = null;
        java.lang.reflect.Field helper = OrmDbHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        // The phone's storage, at a path without "_" as on a phone (the screen reads clip times from the path).
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Files.createTempDirectory("sdcard"));
        // The phone's player: every clip plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /** Opens the audio records of the M2 from the function menu and waits for its three clips. */
    static RecordActivity records(Activity menu) {
        RecordActivity screen = openFunction(menu, 1);
        await(() -> clips(screen).getAdapter().getItemCount() == 3);
        return screen;
    }

    static RecyclerView clips(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    static View clip(Activity screen, int position) {
        return clips(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_record);
    }

    /** The lengths the list shows, top to bottom. */
    static List<String> lengths(Activity screen) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < clips(screen).getAdapter().getItemCount(); i++) {
            l.add(((TextView) clips(screen).findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_record_time)).getText().toString());
        }
        return l;
    }

    static List<RecordModel> rows(Activity screen) {
        return RecordBeanDao.getInstance(screen).getOneByMainKey("record" + M2);
    }

    /** Long-presses the clip and taps the item of its menu (0 share, 1 delete, 2 delete all). */
    static void clipMenu(Activity screen, int position, int item) {
        clip(screen, position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        tapItem(menu, item);
    }

    static void confirm(Activity screen) {
        tap(dialog(screen, "AlertAppDialog").findViewById(R.id.btn_confirm));
    }

    @Test
    public void downloadsPlaysSharesAndDeletesClips() {
        RecordActivity screen = records(amapMenu(logIn("demo", "123456", 1), M2));
        // Two 10-second clips and one of three 10-second packets, oldest first, kept in the app's files and database.
        assertEquals(Arrays.asList("10\"", "10\"", "30\""), lengths(screen));
        assertEquals(screen.getString(R.string.txt_download_record_finish), toast());
        List<RecordModel> rows = rows(screen);
        assertEquals(3, rows.size());
        for (RecordModel row : rows) {
            assertTrue(new File(row.getPath()).length() >= 7020);
        }

        // Shared with WeChat on the phone: converted to WAV beside the clip, which stays, and handed to WeChat as a file message.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        String first = rows(screen).stream().map(RecordModel::getPath).sorted().findFirst().get();
        clipMenu(screen, 0, 0);
        Intent handOff = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm", handOff.getComponent().getPackageName());
        WXMediaMessage shared = new SendMessageToWX.Req(handOff.getExtras()).message;
        assertEquals(first.replace(".amr", ".wav"), ((WXFileObject) shared.mediaObject).filePath);
        assertEquals(screen.getString(R.string.txt_record_share), shared.description);
        assertTrue(new File(first.replace(".amr", ".wav")).exists());
        assertTrue(new File(first).exists());

        // Tapping the first clip plays its WAV, then the next clips in turn, each converted from AMR.
        tap(clip(screen, 0));
        assertEquals(Arrays.asList(DataSource.toDataSource(first.replace(".amr", ".wav"))), played);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(3, played.size());
        for (RecordModel row : rows(screen)) {
            assertTrue(row.isPlayed());
            if (!row.getPath().equals(first)) {
                assertFalse(new File(row.getPath()).exists());
            }
        }

        // Deleting the 30-second clip deletes its three packets on the server.
        clipMenu(screen, 2, 1);
        confirm(screen);
        assertEquals(screen.getString(R.string.txt_delete_success), toast());
        assertEquals(2, clips(screen).getAdapter().getItemCount());
        await(() -> server.getRecordCount(M2) == 2);
        assertEquals(2, rows(screen).size());

        clipMenu(screen, 0, 2);
        confirm(screen);
        await(() -> clips(screen).getAdapter().getItemCount() == 0);
        assertEquals(screen.getString(R.string.txt_delete_success), toast());
        assertEquals(0, server.getRecordCount(M2));
        assertEquals(0, rows(screen).size());
    }

    @Test
    public void recordsAClipOfTheChosenLength() {
        RecordActivity screen = records(amapMenu(logIn("demo", "123456", 1), M2));
        tap(screen, R.id.tv_record_time);
        ListView lengths = dialog(screen, "RecordTimeSelectDialog").findViewById(R.id.listView);
        assertEquals(3, lengths.getCount());
        tapItem(lengths, 0);
        assertEquals(screen.getString(R.string.txt_record_select_long) + "：30\" ",
                ((TextView) screen.findViewById(R.id.tv_record_time)).getText().toString());

        tap(screen, R.id.btn_record);
        TextView button = screen.findViewById(R.id.btn_record);
        await(() -> !button.isEnabled());
        awaitTicking(() -> button.getText().toString().startsWith(screen.getString(R.string.txt_record_process)));
        awaitTicking(button::isEnabled);
        await(() -> clips(screen).getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("10\"", "10\"", "30\"", "30\""), lengths(screen));
        assertEquals(screen.getString(R.string.txt_recording), button.getText().toString());
    }

    @Test
    public void autoRecordBlocksShortRecordingsAndLoadingBlocksDeletes() {
        Activity menu = amapMenu(logIn("demo", "123456", 1), M2);
        RecordActivity screen = records(menu);
        ImageView autoSwitch = screen.findViewById(R.id.iv_automatic_recording);
        tap(screen, R.id.ll_automatic_recording);
        confirm(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> screen.getString(R.string.txt_operation_success).equals(toast()));
        assertEquals(R.drawable.switch_on_ex, shadowOf(autoSwitch.getDrawable()).getCreatedFromResId());

        tap(screen, R.id.tv_record_time);
        assertEquals(screen.getString(R.string.txt_auto_record_ex), toast());
        tap(screen, R.id.btn_record);
        assertEquals(screen.getString(R.string.txt_auto_record_ex), toast());
        assertNull(dialog(screen, "RecordTimeSelectDialog"));

        tap(screen, R.id.ll_automatic_recording);
        confirm(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> R.drawable.switch_off_ex == shadowOf(autoSwitch.getDrawable()).getCreatedFromResId());

        // Opened again on a slow network: the user dismisses the spinner while the newest clips load.
        screen.finish();
        server.hold();
        RecordActivity again = openFunction(menu, 1);
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(3, clips(again).getAdapter().getItemCount());
        clipMenu(again, 0, 1);
        confirm(again);
        assertEquals(again.getString(R.string.txt_refresh_data_now), toast());
        clipMenu(again, 0, 2);
        confirm(again);
        assertEquals(again.getString(R.string.txt_refresh_data_now), toast());
        server.release();
        assertEquals(3, clips(again).getAdapter().getItemCount());
        assertEquals(3, server.getRecordCount(M2));
    }

    @Test
    public void theLengthDialogSurvivesRecreation() {
        RecordActivity screen = records(amapMenu(logIn("demo", "123456", 1), M2));
        tap(screen, R.id.tv_record_time);
        Activity again = controller(screen).recreate().get();
        assertEquals(3, ((ListView) dialog(again, "RecordTimeSelectDialog").findViewById(R.id.listView)).getCount());
    }

    /** An empty record file is passed over as a failed one: the files after it are fetched and the download ends. */
    @Test
    public void anEmptyRecordFileIsPassedOver() throws Exception {
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        files.start();
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        List<RecordListBean> list = new ArrayList<>();
        for (String time : new String[]{"2026-12-01 10:00:00", "2026-12-01 10:00:10"}) {
            RecordListBean bean = new RecordListBean();
            bean.setRecordnode(M2 + "_" + time + ".amr");
            bean.setUrl("http://127.0.0.1:" + files.getAddress().getPort() + "/" + M2 + time.replaceAll("\\D", "") + ".amr");
            list.add(bean);
        }
        new RecordDownload(RuntimeEnvironment.getApplication(), handler, false, true)
                .requestRecordData(list, false, false, true, false, M2);
        await(() -> messages.contains(0x2000));
        files.stop(0);
    }

    /** Waits while the phone's clock ticks with real time (the screen polls the recording every 5 s). */
    static void awaitTicking(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + toast(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
