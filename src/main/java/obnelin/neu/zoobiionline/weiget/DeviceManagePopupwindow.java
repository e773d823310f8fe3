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
 * Menu of the device list's operation button: 0 moves the selected devices to another group,
 * 1 deletes them. The listener closes the menu.
 */
public class DeviceManagePopupwindow extends PopupWindow {

    private ListView listView;
    private List<DeviceManageMenuBean> menuBeans;
    private DeviceManageMenuAdapter mAdapter;
    private onManageMenuChange menuChange;

    public DeviceManagePopupwindow(Context context) {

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
        menuBeans.add(new DeviceManageMenuBean(0, context.getString(R.string.wg_move_device)));
        menuBeans.add(new DeviceManageMenuBean(1, context.getString(R.string.txt_delete_device)));

        listView = (ListView) root.findViewById(R.id.listView);
        mAdapter = new DeviceManageMenuAdapter(context, R.layout.item_device_manage_menu, menuBeans);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuChange != null) {
                    menuChange.onMenuSelect(menuBeans.get(position).getId());
                }
            }
        });
    }

    public void setManageMenuChange(onManageMenuChange menuChange) {
        this.menuChange = menuChange;
    }

    public interface onManageMenuChange {

        /**
         * 菜单
         * @param id 0 转移，1 删除
         */
        void onMenuSelect(int id);
    }
}
