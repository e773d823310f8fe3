// Stand-in for Huawei AGConnect's AGConnectServicesConfig: no agconnect configuration is bundled, so every key is absent (null).
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
