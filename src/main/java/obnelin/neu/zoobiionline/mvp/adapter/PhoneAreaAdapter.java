/*
 * Binds phone-code entries to rows showing the country name and its numeric zone, with each row's
 * height reset to wrap its content.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.proto.ProtoTwo;

public class PhoneAreaAdapter extends BaseQuickAdapter<ProtoTwo.PhoneCode, BaseViewHolder> {

    public PhoneAreaAdapter(int layoutResId, @Nullable List<ProtoTwo.PhoneCode> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProtoTwo.PhoneCode item) {
        helper.setText(R.id.tv_country, item.getCountry());
        // Appending an empty string turns the zone number into text, so the CharSequence overload
        // of setText is used rather than the int overload, which would treat the number as a
        // string resource id.
        helper.setText(R.id.tv_zone, item.getZone() + "");
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

    }
}
