package obnelin.neu.zoobiionline.weiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.DeviceManageMenuAdapter;
import obnelin.neu.zoobiionline.mvp.bean.DeviceManageMenuBean;

/**
 * Menu shown on a long press of a recording: 0 shares it, 1 deletes it, 2 deletes all. The
 * listener closes the menu. Same menu list as DeviceManagePopupwindow.
 */
public class RecordDeletePopupwindow extends PopupWindow {

    private ListView listView;
    private List<DeviceManageMenuBean> menuBeans;
    private DeviceManageMenuAdapter mAdapter;
    private onRecordDeleteChange deleteChange;

    public RecordDeletePopupwindow(Context context) {

        super(context);

        View root = View.inflate(context, R.layout.popup_menu_list, null);
        setContentView(root);

        setWidth(ScreenUtils.getScreenWidth() / 3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable with a background, so a tap outside closes the menu.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        menuBeans = new ArrayList<DeviceManageMenuBean>();
        menuBeans.add(new DeviceManageMenuBean(0, context.getString(R.string.wg_share)));
        menuBeans.add(new DeviceManageMenuBean(1, context.getString(R.string.txt_lay_delete)));
        menuBeans.add(new DeviceManageMenuBean(2, context.getString(R.string.wg_delete_all)));

        listView = (ListView) root.findViewById(R.id.listView);
        mAdapter = new DeviceManageMenuAdapter(context, R.layout.item_device_manage_menu, menuBeans);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (deleteChange != null) {
                    deleteChange.onRecordDeleteClick(menuBeans.get(position).getId());
                }
            }
        });
    }

    public void setRecordDeleteChange(onRecordDeleteChange deleteChange) {
        this.deleteChange = deleteChange;
    }

    public interface onRecordDeleteChange {

        /**
         * 菜单
         * @param type 0 分享，1 删除，2 全部删除
         */
        void onRecordDeleteClick(int type);
    }
}
