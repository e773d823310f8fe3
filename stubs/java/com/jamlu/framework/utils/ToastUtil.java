// Stand-in for the jamlu framework's ToastUtil: a short toast with the application's context.
package com.jamlu.framework.utils;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {

    public static void show(CharSequence text) {
        ToastUtils.showShort(text);
    }
}
