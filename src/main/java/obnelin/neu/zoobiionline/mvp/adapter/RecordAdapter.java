/*
 * Binds recorded audio clips to rows. Each row shows a timestamp parsed from the file name, the
 * duration in seconds, a bubble whose width grows in steps with that duration, and an unplayed
 * marker. The clip whose path equals the record_path value in shared preferences is shown as
 * playing, with an animated GIF in place of the play icon. Clicks and long clicks on the bubble
 * are registered so they reach the adapter's child listeners.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cunoraz.gifview.library.GifView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.db.RecordModel;
import obnelin.neu.zoobiionline.utils.Utils;

public class RecordAdapter extends BaseQuickAdapter<RecordModel, BaseViewHolder> {

    /**
     * Reference width in pixels, divided down to give each bubble's width.
     */
    private int mWidth;

    public RecordAdapter(int layoutResId, @Nullable List<RecordModel> data, int width) {
        super(layoutResId, data);
        this.mWidth = width;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordModel item) {
        ImageView ivPlay = helper.getView(R.id.iv_play);
        GifView gifView = helper.getView(R.id.gif_play);
        View viewPlay = helper.getView(R.id.view_isRead);

        if (!TextUtils.isEmpty(item.getName())) {
            // Expects names such as a_12345.amr. The extension is removed, the text is split on
            // underscores, and the second part is parsed as milliseconds since the epoch, so it
            // must be numeric. Names without an underscore leave the time blank.
            String[] name = item.getName().replace(".amr", "").split("_");
            if (name.length > 1) {
                helper.setText(R.id.tv_time, Utils.chinaTimeZoneToLocal(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(Long.parseLong(name[1])))));
            } else {
                helper.setText(R.id.tv_time, "");
            }
        } else {
            helper.setText(R.id.tv_time, "");
        }

        int tmpSecond = item.getSecond();

        helper.setText(R.id.tv_record_time, tmpSecond + "\"");

        ViewGroup.LayoutParams params = helper.getView(R.id.rl_record).getLayoutParams();
        // Longer clips get wider bubbles, and float divisions are rounded up. With a width of
        // 1080, a 10-second clip gets 270, a 25-second clip gets 1080/3.8 = 284.2 rounded to 285,
        // and a clip of 300 seconds or more gets 450. Clips from 50 to 99 seconds share the same
        // divisor.
        if (tmpSecond < 20) {
            params.width = mWidth / 4;
        } else if (tmpSecond < 30) {
            float floatWidth = mWidth / 3.8f;
            params.width = (int) Math.ceil(floatWidth);
        } else if (tmpSecond < 40) {
            float floatWidth = mWidth / 3.6f;
            params.width = (int) Math.ceil(floatWidth);
        } else if (tmpSecond < 50) {
            float floatWidth = mWidth / 3.4f;
            params.width = (int) Math.ceil(floatWidth);
        } else if (tmpSecond < 60) {
            float floatWidth = mWidth / 3.2f;
            params.width = (int) Math.ceil(floatWidth);
        } else if (tmpSecond < 100) {
            float floatWidth = mWidth / 3.2f;
            params.width = (int) Math.ceil(floatWidth);
        } else if (tmpSecond < 180) {
            params.width = mWidth / 3;
        } else if (tmpSecond < 240) {
            float floatWidth = mWidth / 2.8f;
            params.width = (int) Math.ceil(floatWidth);
        } else if (tmpSecond < 300) {
            float floatWidth = mWidth / 2.6f;
            params.width = (int) Math.ceil(floatWidth);
        } else {
            float floatWidth = mWidth / 2.4f;
            params.width = (int) Math.ceil(floatWidth);
        }

        helper.getView(R.id.rl_record).setLayoutParams(params);

        if (item.isPlayed()) {
            viewPlay.setVisibility(View.INVISIBLE);
        } else {
            viewPlay.setVisibility(View.VISIBLE);
        }

        // The row is reset to the idle state first, because rows are reused and may still show
        // another clip's animation.
        gifView.setVisibility(View.GONE);
        gifView.pause();
        ivPlay.setVisibility(View.VISIBLE);

        // Only a non-empty stored path can match, so with nothing stored every row stays idle.
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("record_path"))) {
            if (SPUtils.getInstance().getString("record_path").equals(item.getPath())) {
                ivPlay.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                if (gifView.isPaused()) {
                    gifView.play();
                }
            }
        }
        helper.addOnClickListener(R.id.rl_record);
        helper.addOnLongClickListener(R.id.rl_record);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
