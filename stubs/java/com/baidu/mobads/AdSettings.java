// Stand-in for the Baidu Mobads SDK's AdSettings: nothing to configure, since no ad is fetched.
package com.baidu.mobads;

public class AdSettings {

    public static void setSupportHttps(boolean supportHttps) {
    }
}
