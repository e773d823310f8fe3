/*
 * Lists protobuf AccountInfo entries by account name with a login-type label, and makes each row
 * wrap its content.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.proto.ProtoOne;

public class LoginAccountListAdapter extends BaseQuickAdapter<ProtoOne.AccountInfo, BaseViewHolder> {
    public LoginAccountListAdapter(int layoutResId, @Nullable List<ProtoOne.AccountInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProtoOne.AccountInfo item) {
        helper.setText(R.id.tv_account, item.getAccount());
        // Only flag 2 selects the device-login label; every other flag value, including unset,
        // shows the user-login label.
        if (item.getFlag() == 2) {
            helper.setText(R.id.tv_login_type, mContext.getString(R.string.txt_login_device));
        } else {
            helper.setText(R.id.tv_login_type, mContext.getString(R.string.txt_login_user));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This runs after super.onBindViewHolder so the forced wrap height is the one that
        // applies.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
