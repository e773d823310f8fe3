/*
 * A ListView adapter from the abslistview CommonAdapter that lists group names, tinting the
 * selected group blue and the others dark grey.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.DeviceManageAllBean;

public class DeviceGroupAdapter extends CommonAdapter<DeviceManageAllBean> {
    public DeviceGroupAdapter(Context context, int layoutId, List<DeviceManageAllBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, DeviceManageAllBean item, int position) {
        TextView tvGroupName = viewHolder.getView(R.id.tv_group_name);
        tvGroupName.setText(item.getGroupName());
        // Every bind sets a colour, so recycled views never keep a stale highlight.
        if (item.isSelect()) {
            tvGroupName.setTextColor(mContext.getResources().getColor(R.color.color_00A7FF));
        } else {
            tvGroupName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
    }
}
