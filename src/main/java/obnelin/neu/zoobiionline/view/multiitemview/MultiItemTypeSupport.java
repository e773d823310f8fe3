package obnelin.neu.zoobiionline.view.multiitemview;

/**
 * Each item gets both a layout id and a view type.
 */
public interface MultiItemTypeSupport<T> {
        /**
         * @return 返回复用View的类型数量
         */
        int getViewTypeCount();

        /**
         * @param item
         * @param position
         * @return 返回item对应的布局id
         */
        int getLayoutId(int position, T item);

        /**
         * Items with the same view type share recycled views, so one type should always map to one
         * layout.
         */
        int getItemViewType(int postion, T item);
    }
