// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: the map's view; draws no tiles, holds the info window view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap(this);
    private InfoWindow shownWindow;
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroyed = true;
    }

    // Main thread only: replaces the shown info window view (null hides it).
    void showInfoWindowView(InfoWindow window) {
        if (shownWindow != null && shownWindow.view != null && shownWindow.view.getParent() == this) {
            removeView(shownWindow.view);
        }
        shownWindow = window;
        if (window != null && window.view != null) {
            if (window.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.view.getParent()).removeView(window.view);
            }
            addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    // The info window's bottom centre sits on its point, moved by its y offset.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow window = shownWindow;
        if (window == null || window.view == null || window.position == null) {
            return;
        }
        View child = window.view;
        Point anchor = map.toScreen(window.position, r - l, b - t);
        int left = anchor.x - child.getMeasuredWidth() / 2;
        int top = anchor.y + window.yOffset - child.getMeasuredHeight();
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
}
