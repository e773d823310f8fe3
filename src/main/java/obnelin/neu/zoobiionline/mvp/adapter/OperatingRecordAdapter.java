/*
 * Binds operation-log entries to list rows, showing each entry's IMEI, its time passed through
 * Utils.chinaTimeZoneToLocal, the account and a remark line. The remark is rewritten according to
 * the device type given at construction: the exact type SK7A and the types accepted by
 * FunctionType.isModeForSuperPower get mode labels swapped in, and every other type shows the raw
 * remark. Each row's height is reset to wrap its content after the base binding.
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
import obnelin.neu.zoobiionline.utils.FunctionType;
import obnelin.neu.zoobiionline.utils.Utils;

public class OperatingRecordAdapter extends BaseQuickAdapter<ProtoTwo.OperateInfo, BaseViewHolder> {

    /**
     * Compared with equals in convert, so it must be non-null; it stays fixed for the adapter's
     * lifetime.
     */
    private String deviceType;

    public OperatingRecordAdapter(int layoutResId, @Nullable List<ProtoTwo.OperateInfo> data, String devType) {
        super(layoutResId, data);
        this.deviceType = devType;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProtoTwo.OperateInfo item) {
        helper.setText(R.id.tv_name, mContext.getString(R.string.txt_device_name) + "：" + item.getImei());
        helper.setText(R.id.tv_time, mContext.getString(R.string.txt_time) + "：" + Utils.chinaTimeZoneToLocal(item.getTime()));
        helper.setText(R.id.tv_account, mContext.getString(R.string.txt_account) + "：" + item.getAccount());

        String callRollModePrompt = mContext.getString(R.string.txt_set_call_roll_mode);

        String commonUseMode = mContext.getString(R.string.txt_set_common_use_mode);
        String callRollMode = mContext.getString(R.string.txt_set_call_the_roll_mode);
        String superCallRollMode = mContext.getString(R.string.txt_set_super_call_the_roll_mode);
        // The contains checks run in order, so a remark holding callRollMode takes the first
        // branch even if it also holds the prompt text; that branch keeps everything after the
        // first six characters of the remark and puts commonUseMode in front of it.
        if (deviceType.equals("SK7A")){
            if (item.getRemarks().contains(callRollMode)) {
                String time = item.getRemarks().substring(6);
                helper.setText(R.id.tv_remark, mContext.getString(R.string.txt_remark) + "：" + commonUseMode + time);
            }else if (item.getRemarks().contains(callRollModePrompt)){
                helper.setText(R.id.tv_remark, mContext.getString(R.string.txt_remark) + "：" + callRollMode);
            } else {
                helper.setText(R.id.tv_remark, mContext.getString(R.string.txt_remark) + "：" + item.getRemarks());
            }
        }else if (FunctionType.isModeForSuperPower(deviceType)){
            if (item.getRemarks().contains(callRollModePrompt)){
                helper.setText(R.id.tv_remark, mContext.getString(R.string.txt_remark) + "：" + superCallRollMode);
            }else {
                helper.setText(R.id.tv_remark, mContext.getString(R.string.txt_remark) + "：" + item.getRemarks());
            }
        }else {
            helper.setText(R.id.tv_remark, mContext.getString(R.string.txt_remark) + "：" + item.getRemarks());
        }
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after the base binding so the row height wraps its text.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

    }
}
