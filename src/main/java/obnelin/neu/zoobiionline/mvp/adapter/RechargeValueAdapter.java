/*
 * Binds recharge-value options to cells. The price text comes straight from the item, and the
 * value label is built from the combo amount plus a unit chosen by the item's type. The label is
 * then styled into one of three states from the item's click and select flags.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.RechargeValueBean;

public class RechargeValueAdapter extends CommonAdapter<RechargeValueBean> {


    public RechargeValueAdapter(Context context, int layoutId, List<RechargeValueBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, RechargeValueBean item, int position) {
        TextView tvValue = viewHolder.getView(R.id.tv_value);
        viewHolder.setText(R.id.tv_price, item.getShowAmount());

        String value = "";
        // Type 1 appends a literal M, 2 the SMS unit, 3 the money unit per year, and 4 the minute
        // unit. For example, combo 100 with type 1 shows 100M, and any other type leaves the label
        // empty.
        switch (item.getType()) {
            case 1:
                value = item.getCombo() + "M";
                break;
            case 2:
                value = item.getCombo() + mContext.getString(R.string.txt_unit_for_sms);
                break;
            case 3:
                value = item.getCombo() + mContext.getString(R.string.txt_unit_for_money) + "/" + mContext.getString(R.string.txt_year);
                break;
            case 4:
                value = item.getCombo() + mContext.getString(R.string.txt_minute_time);
                break;
            default:
                break;
        }
        tvValue.setText(value);
        // Non-clickable cells get the grey style regardless of selection; only clickable cells
        // distinguish selected from unselected.
        if (item.isClick()) {
            if (item.isSelect()) {
                tvValue.setBackground(mContext.getResources().getDrawable(R.drawable.bg_00a7ff_4));
                tvValue.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
            } else {
                tvValue.setBackground(mContext.getResources().getDrawable(R.drawable.bg_aaaaaa_4));
                tvValue.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
        } else {
            tvValue.setBackground(mContext.getResources().getDrawable(R.drawable.bg_e7e7e7_4));
            tvValue.setTextColor(mContext.getResources().getColor(R.color.color_777777));
        }
    }


}
