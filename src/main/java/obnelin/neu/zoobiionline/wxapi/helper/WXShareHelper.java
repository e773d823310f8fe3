package obnelin.neu.zoobiionline.wxapi.helper;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

import obnelin.neu.zoobiionline.R;

/**
 * Shares a file to a WeChat chat. This build has no WeChat SDK and no WeChat to share with, so
 * nothing is shared: the user is told WeChat is not installed.
 */
public class WXShareHelper {
    private final Context mContext;

    public WXShareHelper(Context context) {
        this.mContext = context;
    }

    /**
     * @param filePath    the file to send
     * @param fileName    the name the chat shows for it
     * @param description the text under it
     */
    public void doShare(String filePath, String fileName, String description) {
        ToastUtils.showShort(mContext.getString(R.string.txt_no_install_wx));
    }
}
