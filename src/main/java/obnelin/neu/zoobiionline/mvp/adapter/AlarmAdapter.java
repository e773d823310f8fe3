/*
 * Binds alarm records to RecyclerView rows through BaseQuickAdapter. Each label gets a localized
 * caption and a full-width colon. The location label is coloured by whether its text is a plain
 * address or a numeric coordinate string. The delete icon and the location label are registered as
 * child clicks, so the hosting screen handles them.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlarmListBean;
import obnelin.neu.zoobiionline.utils.AlarmType;
import obnelin.neu.zoobiionline.utils.Utils;

public class AlarmAdapter extends BaseQuickAdapter<AlarmListBean, BaseViewHolder> {
    public AlarmAdapter(int layoutResId, @Nullable List<AlarmListBean> data) {
        super(layoutResId, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NonNull BaseViewHolder helper, AlarmListBean item) {
        // The device number is preferred, and an empty or null number falls back to the IMEI.
        if (TextUtils.isEmpty(item.getNumber())) {
            helper.setText(R.id.tv_name, mContext.getString(R.string.txt_device_name) + "：" + item.getImei());
        } else {
            helper.setText(R.id.tv_name, mContext.getString(R.string.txt_device_name) + "：" + item.getNumber());
        }
        if (TextUtils.isEmpty(item.getGps_speed())) {
            helper.setText(R.id.tv_speed, mContext.getString(R.string.txt_speed) + "：0.00km/h");
        } else {
            helper.setText(R.id.tv_speed, mContext.getString(R.string.txt_speed) + "：" + item.getGps_speed() + "km/h");
        }
        helper.setText(R.id.tv_time, mContext.getString(R.string.txt_time) + "：" + Utils.chinaTimeZoneToLocal(item.getTime()));
        // Types 5 and 6 are the ones whose alarm text is followed by the fence name in
        // parentheses.
        if (item.getType() == 5 || item.getType() == 6) {
            helper.setText(R.id.tv_alarm, mContext.getString(R.string.txt_alarm) + "：" + AlarmType.getAlarmStringByType(item.getType()) + "(" + mContext.getString(R.string.txt_fence_name) + ":" + item.getFence_name() + ")");
        } else {
            helper.setText(R.id.tv_alarm, mContext.getString(R.string.txt_alarm) + "：" + AlarmType.getAlarmStringByType(item.getType()));
        }
        TextView tvAddress = helper.getView(R.id.tv_location);
        String showAddress = "";
        // Resetting the colour first matters because rows are recycled: without it, an empty
        // address would keep the blue of an earlier numeric row.
        tvAddress.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        if (!TextUtils.isEmpty(item.getAddr())) {
            // Only the text before the first '|' is shown. Dots, commas, hyphens and spaces are
            // stripped, and the rest is tested for all digits. For example, "116.39, 39.90"
            // becomes "116393990", which matches, so it shows in blue with the details hint. An
            // empty first segment also matches, because the pattern accepts zero digits.
            String[] location_list = item.getAddr().split("\\|");
            String address = location_list[0].replace(".", "")
                    .replace(",", "")
                    .replace("-", "")
                    .replace(" ", "");
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(address);
            if (!isNum.matches()) {
                showAddress = location_list[0];
                tvAddress.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            } else {
                showAddress = location_list[0] + "，" + mContext.getString(R.string.txt_alarm_details);
                tvAddress.setTextColor(mContext.getResources().getColor(R.color.color_00A7FF));
            }
        }
        tvAddress.setText(mContext.getString(R.string.txt_location) + "：" + showAddress);
        // These clicks reach the adapter's item-child click listener, not its item click listener.
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.tv_location);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This runs after the superclass binds, so the height from the inflated layout params is
        // replaced and each row wraps its content.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
