/*
 * Binds payment-method entries to list cells showing the method name and its icon, and marks the
 * chosen method with a different background.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.RechargePayBean;

public class RechargePayAdapter extends CommonAdapter<RechargePayBean> {

    public RechargePayAdapter(Context context, int layoutId, List<RechargePayBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, RechargePayBean item, int position) {
        LinearLayout llPayType = viewHolder.getView(R.id.ll_pay_type);
        ImageView ivPayType = viewHolder.getView(R.id.iv_pay_type);

        viewHolder.setText(R.id.tv_pay_type, item.getName());
        // getDrawableId must give a valid drawable resource id, since it goes straight to
        // setImageResource.
        ivPayType.setImageResource(item.getDrawableId());

        // Both branches set the background so a reused cell never keeps the highlight of the item
        // it showed before.
        if (item.isSelect()) {
            llPayType.setBackground(mContext.getResources().getDrawable(R.drawable.bg_ffffff_4_2));
        } else {
            llPayType.setBackground(mContext.getResources().getDrawable(R.drawable.bg_cccccc_4_2));
        }

    }
}
