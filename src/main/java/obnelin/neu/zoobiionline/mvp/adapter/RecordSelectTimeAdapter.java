/*
 * Shows each selectable recording length as text, coloured blue when it can be chosen and grey
 * when it cannot.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.RecordSelectTimeBean;

public class RecordSelectTimeAdapter extends CommonAdapter<RecordSelectTimeBean> {


    public RecordSelectTimeAdapter(Context context, int layoutId, List<RecordSelectTimeBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, RecordSelectTimeBean item, int position) {
        TextView tvTime = viewHolder.getView(R.id.tv_long);

        // The colour is set in every branch so a reused row shows the current item's state.
        tvTime.setText(item.getTime());

        // The text is grey unless selectOk is set. The 180 and 300 lengths are also grey when
        // isStaleDated is true, while every other length with selectOk set stays blue.
        if (item.isSelectOk()) {
            if (item.getRecordTime() == 180 || item.getRecordTime() == 300) {
                if (item.isStaleDated()) {
                    tvTime.setTextColor(mContext.getResources().getColor(R.color.color_808080));
                } else {
                    tvTime.setTextColor(mContext.getResources().getColor(R.color.color_00A7FF));
                }
            } else {
                tvTime.setTextColor(mContext.getResources().getColor(R.color.color_00A7FF));
            }
        } else {
            tvTime.setTextColor(mContext.getResources().getColor(R.color.color_808080));

        }
    }
}
