/*
 * A ListView adapter that shows each item's getShowLong text in a single text view, with no
 * selection state.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.ModeLongBean;

public class ModeLongAdapter extends CommonAdapter<ModeLongBean> {
    public ModeLongAdapter(Context context, int layoutId, List<ModeLongBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, ModeLongBean item, int position) {
        viewHolder.setText(R.id.tv_long, item.getShowLong());
    }
}
