// Stand-in for the AMap map SDK's com.amap.api.maps.model.BitmapDescriptor: an icon, kept as the Bitmap or resource id it was made from.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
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
