// Stand-in for the BeiZi ad SDK's BeiZis: nothing to initialise, since no ad is fetched.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {

    public static void init(Context context, String appId, BeiZiCustomController controller) {
    }
}
