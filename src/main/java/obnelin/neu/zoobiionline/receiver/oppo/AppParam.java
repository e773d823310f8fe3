package obnelin.neu.zoobiionline.receiver.oppo;

/**
 * The app's registration with the OPPO (Heytap) push service, as HeytapPushManager.register
 * takes it.
 */
public class AppParam {

    public static final String appKey = "YOUR_OPPO_PUSH_APP_KEY";

    public static final String appSecret = "YOUR_OPPO_PUSH_APP_SECRET";
}
