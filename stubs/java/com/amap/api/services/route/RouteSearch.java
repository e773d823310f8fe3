// Stand-in for the AMap search SDK's com.amap.api.services.route.RouteSearch: route planning, which the app creates but never asks.
package com.amap.api.services.route;

import android.content.Context;

public class RouteSearch {
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    // The app only ever passes null here, so no result callbacks are declared.
    public interface OnRouteSearchListener {
    }
}
