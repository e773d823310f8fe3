/*
 * Lets the user pick which vehicle icon is shown for the current device and saves that choice.
 * initData reads the saved per-device choices from SPUtils as JSON and looks up the entry for this
 * device's IMEI, falling back to id "0". It then builds the fixed icon list, marks the saved id
 * and hands the list to CheckIconAdapter. Tapping a row moves the single selection. Saving writes
 * the updated list back under the same key and restarts the map activity chosen by the account's
 * map type.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jamlu.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.CheckIconAdapter;
import obnelin.neu.zoobiionline.mvp.bean.CheckIconBean;
import obnelin.neu.zoobiionline.mvp.bean.CutIconSelectBean;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.Utils;

public class IconCheckActivity extends BaseActivity {

    @BindView(R.id.img_back_title)
    ImageView ivBack;
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.txt_right)
    TextView tvRight;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * IMEI of the device being edited; it is the key used to find and update this device's entry
     * in selectBeans.
     */
    private String imei = "";
    private String iconId = "";
    private int mMapType = 0;
    /**
     * The same list instance is handed to the adapter, so setSelect on an element followed by
     * notifyDataSetChanged is enough to redraw the selection.
     */
    private List<CheckIconBean> iconBeans;
    /**
     * Saved choices for every device, not only this one; the whole list is serialized back on
     * save, so other devices' entries are kept.
     */
    private List<CutIconSelectBean> selectBeans;
    private String icon_list;
    private Gson gson;
    private CheckIconAdapter mAdapter;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_icon_check;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(getString(R.string.txt_device_image));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.txt_save));
    }

    @Override
    protected void initData() {
        mMapType = AccountUtils.getMapType();
        iconBeans = new ArrayList<>();
        selectBeans = new ArrayList<>();
        gson = new Gson();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        imei = AccountUtils.getDeviceImei();
        // JSON array of imei/iconId pairs written by onCutIconConfirm under the same "icon_type"
        // key.
        icon_list = SPUtils.getInstance().getString("icon_type");
        if (!TextUtils.isEmpty(icon_list)) {

            // A parse failure is only logged, so selectBeans stays empty and this device falls
            // back to icon "0".
            try {
                selectBeans.addAll(gson.fromJson(icon_list, new TypeToken<List<CutIconSelectBean>>() {
                }.getType()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stops at the first entry whose IMEI matches; any later entries for the same IMEI are
        // ignored here.
        for (CutIconSelectBean bean : selectBeans) {
            if (bean.getImei().equals(imei)) {
                iconId = bean.getIconId();
                break;
            }
        }
        if (TextUtils.isEmpty(iconId)) {
            iconId = "0";
        }
        // List order is display order, so ids do not follow position: "2" is shown second and "1"
        // third. The id string is what gets stored, not the position.
        iconBeans.add(new CheckIconBean("0", getString(R.string.txt_cart_name_0), R.drawable.car_online, false));
        iconBeans.add(new CheckIconBean("2", getString(R.string.txt_cart_name_2), R.drawable.car_online_2, false));
        iconBeans.add(new CheckIconBean("1", getString(R.string.txt_cart_name_1), R.drawable.car_online_1, false));
        iconBeans.add(new CheckIconBean("3", getString(R.string.txt_cart_name_3), R.drawable.car_online_3, false));
        iconBeans.add(new CheckIconBean("4", getString(R.string.txt_cart_name_4), R.drawable.car_online_4, false));
        iconBeans.add(new CheckIconBean("5", getString(R.string.txt_cart_name_5), R.drawable.car_online_5, false));
        iconBeans.add(new CheckIconBean("6", getString(R.string.txt_cart_name_6), R.drawable.car_online_6, false));
        iconBeans.add(new CheckIconBean("7", getString(R.string.txt_cart_name_7), R.drawable.car_online_7, false));
        iconBeans.add(new CheckIconBean("8", getString(R.string.txt_cart_name_8), R.drawable.car_online_8, false));
        iconBeans.add(new CheckIconBean("9", getString(R.string.txt_cart_name_9), R.drawable.car_online_9, false));
        iconBeans.add(new CheckIconBean("10", getString(R.string.txt_cart_name_10), R.drawable.car_online_10, false));
        // If the stored id matches none of these eleven ids, no row starts selected.
        for (CheckIconBean bean : iconBeans) {
            if (bean.getId().equals(iconId)) {
                bean.setSelect(true);
                break;
            }
        }
        mAdapter = new CheckIconAdapter(R.layout.item_check_icon, iconBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag before setting the tapped one keeps at most one icon
                // selected.
                for (int i = 0; i < iconBeans.size(); i++) {
                    iconBeans.get(i).setSelect(false);
                }
                iconBeans.get(position).setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.img_back_title, R.id.txt_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back_title:
                finish();
                break;
            case R.id.txt_right:
                // The save only runs when Utils.isButtonQuickClick accepts the current timestamp.
                if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
                    onCutIconConfirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换图标选中确定
     */
    private void onCutIconConfirm() {
        // If no row is selected, iconId keeps the value loaded in initData, so the previous choice
        // is re-saved.
        for (CheckIconBean bean : iconBeans) {
            if (bean.isSelect()) {
                iconId = bean.getId();
                break;
            }
        }
        boolean isHas = false;
        // Updates the first entry for this IMEI in place, or appends a new one when none exists.
        for (CutIconSelectBean bean : selectBeans) {
            if (bean.getImei().equals(imei)) {
                bean.setIconId(iconId);
                isHas = true;
                break;
            }
        }
        if (!isHas) {
            selectBeans.add(new CutIconSelectBean(imei, iconId));
        }
        ToastUtils.showShort(getString(R.string.txt_save_success));
        String list = gson.toJson(selectBeans);
        SPUtils.getInstance().put("icon_type", list);
        Intent intent;
        // Map type 2 and 1 pick their map activities; any other value, including the default 0,
        // opens BaiduMapActivity.
        if (mMapType == 2) {
            intent = new Intent(this, GoogleMapActivity.class);
        } else if (mMapType == 1) {
            intent = new Intent(this, AmapMapActivity.class);
        } else {
            intent = new Intent(this, BaiduMapActivity.class);
        }
        // NEW_TASK together with CLEAR_TASK drops the current back stack, so the map activity
        // opens as the only screen of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
