/*
 * Shows icon choices in a RecyclerView with a name, an image resource and a selection mark that
 * appears only for the selected item; each row's height is forced to wrap its content after
 * binding.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.CheckIconBean;

public class CheckIconAdapter extends BaseQuickAdapter<CheckIconBean, BaseViewHolder> {
    public CheckIconAdapter(int layoutResId, @Nullable List<CheckIconBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckIconBean item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        helper.setText(R.id.tv_icon_name, item.getName());
        ivIcon.setImageResource(item.getImageId());
        // Both branches are needed because recycled rows would otherwise keep the mark from an
        // earlier item. GONE also removes the mark's space from the layout.
        if (item.isSelect()) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
