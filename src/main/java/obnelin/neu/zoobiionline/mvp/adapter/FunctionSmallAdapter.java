package obnelin.neu.zoobiionline.mvp.adapter;

import android.content.Context;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.bean.FunctionBean;

/**
 * The function grid's entries with small icons, as in the oil/electric control menu; the rows
 * are bound as in FunctionAdapter.
 */
public class FunctionSmallAdapter extends FunctionAdapter {
    public FunctionSmallAdapter(Context context, int layoutId, List<FunctionBean> datas) {
        super(context, layoutId, datas);
    }
}
