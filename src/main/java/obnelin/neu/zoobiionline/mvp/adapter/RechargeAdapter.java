/*
 * Fills each recharge-package cell with a yuan-prefixed price formatted by Utils.formatDouble and
 * the package name, then styles the cell from two flags on the item. The click flag decides
 * whether the cell is usable and the select flag whether it is the chosen one.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jamlu.framework.utils.Utils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.RechargeValueBeanNew;

public class RechargeAdapter extends CommonAdapter<RechargeValueBeanNew> {

    public RechargeAdapter(Context context, int layoutId, List<RechargeValueBeanNew> datas) {
        super(context, layoutId, datas);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    protected void convert(ViewHolder viewHolder, RechargeValueBeanNew item, int position) {
        LinearLayout llItem = viewHolder.getView(R.id.ll_item);
        TextView tvPrice = viewHolder.getView(R.id.tv_price);

        tvPrice.setText("￥" + Utils.formatDouble(item.getPackage_price()));

        TextView tvValue = viewHolder.getView(R.id.tv_value);
        tvValue.setText(item.getName());
        // There are three visual states. A clickable, selected cell gets the solid background with
        // white text. A clickable, unselected cell gets the alternate background with dark text. A
        // non-clickable cell gets a grey background with light text, whatever its select flag.
        if (item.isClick()) {
            if (item.isSelect()) {
                llItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_0080ff_2));

                // Both text views are recoloured in every branch because list cells are reused and
                // would otherwise keep an earlier item's colours.
                tvValue.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            } else {
                llItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_0080ff_2_2));

                tvValue.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
        } else {
            llItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_f1f1f1_8));

            tvValue.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }

    }
}
