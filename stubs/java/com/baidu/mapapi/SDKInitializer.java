// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer: initialisation, which needs nothing here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.GCJ02;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
