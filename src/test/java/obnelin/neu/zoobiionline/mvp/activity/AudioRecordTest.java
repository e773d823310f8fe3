package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.db.RecordBeanDao;
import obnelin.neu.zoobiionline.db.RecordModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {
    static final String M2 = "868120300000029";

    @Before
    public void server() {
        startServer();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void recordsListsPlaysAndDeletes() {
        Activity menu = amapMenu(logIn("demo", "123456", 1), M2);
        RecordActivity screen = openFunction(menu, 1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        System.out.println("toast " + toast());
        List<RecordModel> rows = RecordBeanDao.getInstance(screen).getOneByMainKey("record" + M2);
        for (RecordModel m : rows) System.out.println(m.getName() + " " + m.getPath() + " " + m.getSecond() + " " + new File(m.getPath()).length());
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_record));
        for (RecordModel m : RecordBeanDao.getInstance(screen).getOneByMainKey("record" + M2)) System.out.println(m.getName() + " " + m.isPlayed() + " " + new File(m.getPath()).exists() + " " + new File(m.getPath().replace(".amr", ".wav")).length());
        System.out.println("path " + com.blankj.utilcode.util.SPUtils.getInstance().getString("record_path"));
    }
}
