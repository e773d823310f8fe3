/*
 * Shows fence names as RecyclerView chips whose background drawable marks the selected fence. Taps
 * on the name are routed to the item-child click listener.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.FenceBean;

public class FenceAdapter extends BaseQuickAdapter<FenceBean, BaseViewHolder> {
    public FenceAdapter(int layoutResId, @Nullable List<FenceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FenceBean item) {
        TextView tvName = helper.getView(R.id.tv_fence_name);
        tvName.setText(item.getName());
        // Both backgrounds are set explicitly so recycled chips don't keep the previous item's
        // selected look.
        if (item.isSelect()) {
            tvName.setBackground(mContext.getResources().getDrawable(R.drawable.bg_cfcfcf_6_2));
        } else {
            tvName.setBackground(mContext.getResources().getDrawable(R.drawable.bg_cfcfcf_6));
        }
        helper.addOnClickListener(R.id.tv_fence_name);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This overrides the inflated height after binding, so each chip wraps its content.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
