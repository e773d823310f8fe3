package obnelin.neu.zoobiionline.wxapi.helper;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import obnelin.neu.zoobiionline.R;

/**
 * Shares a file to a WeChat chat through the WeChat SDK, under the same app id as WeChat pay.
 */
public class WXShareHelper {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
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
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
        api.registerApp(APP_ID);
        WXMediaMessage message = new WXMediaMessage(new WXFileObject(filePath));
        message.title = fileName;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "file" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // sendReq is refused when the SDK can't reach WeChat.
        if (!api.sendReq(req)) {
            ToastUtils.showShort(mContext.getString(R.string.txt_no_install_wx));
        }
    }
}
