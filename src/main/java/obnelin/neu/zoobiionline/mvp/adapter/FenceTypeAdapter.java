/*
 * A ListView adapter that lists fence types by name, colouring the selected type blue and the rest
 * dark grey.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.FenceTypeBean;

public class FenceTypeAdapter extends CommonAdapter<FenceTypeBean> {
    public FenceTypeAdapter(Context context, int layoutId, List<FenceTypeBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, FenceTypeBean item, int position) {
        TextView tvName = viewHolder.getView(R.id.tv_name);
        tvName.setText(item.getName());
        // Both branches set a colour, so a reused convert view always reflects the current item.
        if (item.isSelect()) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_00A7FF));
        } else {
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
    }
}
