// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: base of markers, lines, polygons and circles.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    volatile BaiduMap map;
    volatile boolean visible = true;
    volatile int zIndex;
    private volatile Bundle extraInfo;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    // Takes the overlay off its map.
    public void remove() {
        BaiduMap owner = map;
        if (owner != null) {
            owner.removeOverlay(this);
        }
    }
}
