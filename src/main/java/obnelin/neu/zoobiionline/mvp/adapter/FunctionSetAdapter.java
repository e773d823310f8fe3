package obnelin.neu.zoobiionline.mvp.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.FunctionSetBean;

/**
 * Settings rows, one name each; taps go to the adapter's OnItemClickListener.
 */
public class FunctionSetAdapter extends BaseQuickAdapter<FunctionSetBean, BaseViewHolder> {
    public FunctionSetAdapter(int layoutResId, @Nullable List<FunctionSetBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionSetBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
