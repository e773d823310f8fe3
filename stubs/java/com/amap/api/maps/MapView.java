// Stand-in for the AMap map SDK's com.amap.api.maps.MapView: the map's view (a FrameLayout, inflated from layouts); draws nothing.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Its size (or, before layout, the screen's) is the map's size for the camera and projection. The
 * only child it ever holds is the view of a shown info window, placed above its marker.
 */
public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public synchronized AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        AMap current;
        synchronized (this) {
            current = map;
        }
        if (current != null) {
            current.destroy();
        }
    }

    int mapWidth() {
        int width = getWidth();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return width > 0 ? width : 1080;
    }

    int mapHeight() {
        int height = getHeight();
        if (height <= 0) {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        return height > 0 ? height : 1920;
    }

    float density() {
        float density = getResources().getDisplayMetrics().density;
        return density > 0 ? density : 1f;
    }

    // The window's bottom centre goes to the anchor, kept inside the view. A view that already
    // has another parent is left where it is.
    void attachInfoWindow(View view, Point anchor) {
        if (view.getParent() != null && view.getParent() != this) {
            return;
        }
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = Math.max(0, Math.min(anchor.x - w / 2, mapWidth() - w));
        params.topMargin = Math.max(0, Math.min(anchor.y - h, mapHeight() - h));
        if (view.getParent() == this) {
            view.setLayoutParams(params);
        } else {
            addView(view, params);
        }
    }

    void detachInfoWindow(View view) {
        if (view.getParent() == this) {
            removeView(view);
        }
    }
}
