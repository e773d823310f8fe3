/*
 * Lists device search results with name, IMEI and type captions, substituting a localized "not
 * set" text when the name is empty, and makes every row wrap its content.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.DeviceManageInfoBean;

public class DeviceSearchAdapter extends BaseQuickAdapter<DeviceManageInfoBean, BaseViewHolder> {
    public DeviceSearchAdapter(int layoutResId, @Nullable List<DeviceManageInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DeviceManageInfoBean item) {
        // A null or empty name shows the placeholder instead of a blank after the colon.
        if (TextUtils.isEmpty(item.getDeviceName())) {
            helper.setText(R.id.tv_name, mContext.getString(R.string.txt_device_name) + "：" +
                    mContext.getString(R.string.txt_no_set));
        } else {
            helper.setText(R.id.tv_name, mContext.getString(R.string.txt_device_name) + "：" + item.getDeviceName());
        }
        helper.setText(R.id.tv_imei, mContext.getString(R.string.txt_imei_hint) + "：" + item.getImei());
        helper.setText(R.id.tv_device_type, mContext.getString(R.string.txt_device_type) + "：" + item.getDeviceType());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This runs after the superclass binds, so the inflated row height is overridden.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
