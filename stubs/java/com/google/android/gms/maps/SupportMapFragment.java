// Stand-in for the Google Maps SDK's com.google.android.gms.maps.SupportMapFragment: a support Fragment (declared in layouts) holding one GoogleMap; draws nothing.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Its view is an empty FrameLayout whose size (or, before layout, the screen's) is the map's
 * size; the only child it ever holds is the view of a shown info window. getMapAsync posts
 * onMapReady with the fragment's single GoogleMap to the main looper.
 */
public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private FrameLayout mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(inflater.getContext());
        return mapView;
    }

    @Override
    public void onDestroyView() {
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        GoogleMap current = map();
        current.destroy();
        super.onDestroy();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap googleMap = map();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }

    private synchronized GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }

    int mapWidth() {
        View view = mapView;
        int width = view != null ? view.getWidth() : 0;
        if (width <= 0) {
            width = metrics().widthPixels;
        }
        return width > 0 ? width : 1080;
    }

    int mapHeight() {
        View view = mapView;
        int height = view != null ? view.getHeight() : 0;
        if (height <= 0) {
            height = metrics().heightPixels;
        }
        return height > 0 ? height : 1920;
    }

    float density() {
        float density = metrics().density;
        return density > 0 ? density : 1f;
    }

    private DisplayMetrics metrics() {
        View view = mapView;
        return view != null ? view.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    // The window's bottom centre goes to the anchor, kept inside the view. A view that already
    // has another parent is left where it is.
    void attachInfoWindow(View view, Point anchor) {
        FrameLayout frame = mapView;
        if (frame == null || (view.getParent() != null && view.getParent() != frame)) {
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = Math.max(0, Math.min(anchor.x - w / 2, mapWidth() - w));
        params.topMargin = Math.max(0, Math.min(anchor.y - h, mapHeight() - h));
        if (view.getParent() == frame) {
            view.setLayoutParams(params);
        } else {
            frame.addView(view, params);
        }
    }

    void detachInfoWindow(View view) {
        if (view.getParent() instanceof ViewGroup && view.getParent() == mapView) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
