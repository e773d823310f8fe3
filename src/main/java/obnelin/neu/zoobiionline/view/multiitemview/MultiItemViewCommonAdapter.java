package obnelin.neu.zoobiionline.view.multiitemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over the caller's own list whose rows take different layouts. The given
 * MultiItemTypeSupport names each row's view type and layout; rows of one view type are recycled
 * among themselves.
 */
public abstract class MultiItemViewCommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    /**
     * Keeps the given list itself: the caller changes it and then calls notifyDataSetChanged().
     */
    public MultiItemViewCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.mContext = context;
        this.mDatas = datas;
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mMultiItemTypeSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mMultiItemTypeSupport.getItemViewType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutId = mMultiItemTypeSupport.getLayoutId(position, item);
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, item);
        return holder.getConvertView();
    }
}
