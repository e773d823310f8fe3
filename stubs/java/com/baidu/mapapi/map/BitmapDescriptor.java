// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: an icon, kept as a Bitmap or a resource id.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    // null for an icon made from a resource id.
    public Bitmap getBitmap() {
        return bitmap;
    }
}
