/*
 * A ListView adapter that shows each menu entry's name in a single text view.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.DeviceManageMenuBean;

public class DeviceManageMenuAdapter extends CommonAdapter<DeviceManageMenuBean> {
    public DeviceManageMenuAdapter(Context context, int layoutId, List<DeviceManageMenuBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, DeviceManageMenuBean item, int position) {
        viewHolder.setText(R.id.tv_name, item.getName());
    }
}
