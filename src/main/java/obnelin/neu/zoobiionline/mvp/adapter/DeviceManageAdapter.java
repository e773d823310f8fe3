/*
 * Renders a mixed list of group headers and device rows, binding view type 0 as a group and type 1
 * as a device according to the supplied MultiItemTypeSupport. Headers show the name with a device
 * count, an open or closed arrow and a group switch. Device rows show a name, an online state or
 * an expiry notice, and a selection switch. The adapter never changes its items: each click
 * reports the toggled state to the onDeviceManageChange listener, which must update the data and
 * refresh the list before the view changes.
 */
package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.DeviceIndexBean;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.view.multiitemview.MultiItemTypeSupport;
import obnelin.neu.zoobiionline.view.multiitemview.MultiItemViewCommonAdapter;
import obnelin.neu.zoobiionline.view.multiitemview.ViewHolder;

public class DeviceManageAdapter extends MultiItemViewCommonAdapter<DeviceIndexBean> {
    public DeviceManageAdapter(Context context, List<DeviceIndexBean> data, MultiItemTypeSupport<DeviceIndexBean> multiItemTypeSupport) {
        super(context, data, multiItemTypeSupport);
    }

    @Override
    public void convert(final ViewHolder holder, final DeviceIndexBean item) {
        // View types other than 0 and 1 fall through and bind nothing.
        int viewType = mMultiItemTypeSupport.getItemViewType(holder.getPosition(), item);
        switch (viewType) {
            case 0:
                setDataForDeviceGroup(holder, item);
                break;
            case 1:
                setDataForDevice(holder, item);
                break;
        }
    }

    private void setDataForDeviceGroup(final ViewHolder holder, final DeviceIndexBean item) {
        // For example, a group named "A" with a total of 3 shows "A(3)".
        holder.setText(R.id.tv_group_name, item.getGroupName() + "(" + item.getDevTotalNumber() + ")");
        RelativeLayout rlDeviceGroup = holder.getView(R.id.rl_device_group);
        ImageView ivLeft = holder.getView(R.id.iv_path);
        ImageView ivSelect = holder.getView(R.id.iv_group_select);
        if (item.isAllOpen()) {
            ivLeft.setImageResource(R.drawable.direction_bottom);
        } else {
            ivLeft.setImageResource(R.drawable.icon_direction_right);
        }
        if (item.isAllSelect()) {
            ivSelect.setImageResource(R.drawable.switch_on);
        } else {
            ivSelect.setImageResource(R.drawable.switch_off);
        }
        // Listeners are recreated on each bind so they capture the current item. They pass the
        // negation of the current flag, so tapping a closed group asks for it to open.
        rlDeviceGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageChange != null) {
                    manageChange.onGroupOpen(item.getGroupId(), !item.isAllOpen());
                }
            }
        });
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageChange != null) {
                    // holder.getPosition() is read at click time, not at bind time.
                    manageChange.onGroupSelect(item.getGroupId(), !item.isAllSelect(), holder.getPosition());
                }
            }
        });
    }

    private void setDataForDevice(final ViewHolder holder, final DeviceIndexBean item) {
        RelativeLayout rlDeviceInfo = holder.getView(R.id.rl_device_info);
        TextView tvDeviceName = holder.getView(R.id.tv_device_name);
        TextView tvState = holder.getView(R.id.tv_device_state);
        ImageView ivSelect = holder.getView(R.id.iv_group_select);
        // An empty device name falls back to the IMEI.
        if (TextUtils.isEmpty(item.getInfoBean().getDeviceName())) {
            tvDeviceName.setText(item.getInfoBean().getImei());
        } else {
            tvDeviceName.setText(item.getInfoBean().getDeviceName());
        }
        String devEnd = item.getInfoBean().getDeviceExpired();
        item.getInfoBean().getClient();
        // The expiry string and today's date both go through DateUtils.data_4, so they are
        // compared on the same scale.
        long deviceExpiredTime = DateUtils.data_4(devEnd);
        long todayTime = DateUtils.data_4(DateUtils.getTodayDateTime_3());
        // The device counts as active when its expiry is the all-zero date, does not give a
        // positive value, or is not earlier than today. For example, expiry 100 and today 90 shows
        // the state, while expiry 100 and today 110 shows the expiry hint in grey.
        if ("0000-00-00".equals(devEnd) ||
                deviceExpiredTime <= 0 ||
                todayTime <= deviceExpiredTime) {
            // States 0, 1 and 2 map to offline grey, online green and sleeping blue, and the name
            // shares the state's colour. Any other value sets neither text nor colour.
            switch (item.getInfoBean().getState()) {
                case 0:
                    tvState.setText(mContext.getString(R.string.txt_offline));
                    tvDeviceName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    tvState.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    break;
                case 1:
                    tvState.setText(mContext.getString(R.string.txt_online));
                    tvDeviceName.setTextColor(mContext.getResources().getColor(R.color.color_73CA6C));
                    tvState.setTextColor(mContext.getResources().getColor(R.color.color_73CA6C));
                    break;
                case 2:
                    tvState.setText(mContext.getString(R.string.txt_sleep));
                    tvDeviceName.setTextColor(mContext.getResources().getColor(R.color.color_00A7FF));
                    tvState.setTextColor(mContext.getResources().getColor(R.color.color_00A7FF));
                    break;
            }
        } else {
            tvState.setText(mContext.getString(R.string.txt_device_expire_hint));
            tvDeviceName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            tvState.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
        // This reads the device's own select flag, which is separate from the group's isAllSelect.
        if (item.getInfoBean().isSelect()) {
            ivSelect.setImageResource(R.drawable.switch_on);
        } else {
            ivSelect.setImageResource(R.drawable.switch_off);
        }
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageChange != null) {
                    manageChange.onDeviceSelect(item.getInfoBean().getGroupId(), item.getInfoBean().getImei(), !item.getInfoBean().isSelect(), holder.getPosition());
                }
            }
        });
        rlDeviceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageChange != null) {
                    manageChange.onGetDeviceInfo(item.getInfoBean().getClient(), item.getInfoBean().getDeviceExpired(), item.getInfoBean().getImei(), item.getInfoBean().getLocInfo());
                }
            }
        });
    }

    /**
     * Null until setDeviceManageChange is called; every handler checks it first, so clicks before
     * then are ignored.
     */
    private onDeviceManageChange manageChange;

    public void setDeviceManageChange(onDeviceManageChange change) {
        manageChange = change;
    }

    /**
     * Callbacks receive the requested new state rather than the current one, and any position is
     * the holder's position at the moment of the click.
     */
    public interface onDeviceManageChange {
        void onGroupOpen(long id, boolean isAllOpen);

        void onGroupSelect(long id, boolean isAllSelect, int position);

        void onDeviceSelect(long groupId, String imei, boolean isSelect, int position);

        void onGetDeviceInfo(int client, String deviceExpired, String imei, String locInfo);
    }
}
