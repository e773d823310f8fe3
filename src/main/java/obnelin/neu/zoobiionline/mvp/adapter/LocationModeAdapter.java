/*
 * Lists location modes with a title and a description, highlighting the selected mode's title with
 * white text on a blue drawable and showing the others as dark text on a grey drawable.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.LocationModeBean;

public class LocationModeAdapter extends BaseQuickAdapter<LocationModeBean, BaseViewHolder> {
    public LocationModeAdapter(int layoutResId, @Nullable List<LocationModeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationModeBean item) {
        TextView tvMode = helper.getView(R.id.tv_name);
        TextView tvHint = helper.getView(R.id.tv_description);
        tvMode.setText(item.getTitle());
        tvHint.setText(item.getDescription());
        // Text colour and background change together, because white text on the grey drawable or
        // dark text on blue would not match either state.
        if (item.isSelect()) {
            tvMode.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            tvMode.setBackground(mContext.getResources().getDrawable(R.drawable.bg_00a7ff_4));
        } else {
            tvMode.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            tvMode.setBackground(mContext.getResources().getDrawable(R.drawable.bg_aaaaaa_4));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This replaces the inflated height after binding, so rows with longer descriptions can
        // grow.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
