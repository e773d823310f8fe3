package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.FunctionBean;

/**
 * Grid of function entries, each an icon over its name.
 */
public class FunctionAdapter extends CommonAdapter<FunctionBean> {
    public FunctionAdapter(Context context, int layoutId, List<FunctionBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, FunctionBean item, int position) {
        ImageView ivIcon = viewHolder.getView(R.id.iv_icon);
        ivIcon.setImageResource(item.getIcon());
        viewHolder.setText(R.id.tv_name, item.getName());
    }
}
