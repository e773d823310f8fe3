// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch: reverse geocoding from PlaceTable, answered on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link #getFromLocationAsyn} posts onRegeocodeSearched(result, 1000) once per query. The result
 * and its address, roads and POIs are never null: outside every place of {@link PlaceTable} the
 * format address is "" and the lists are empty. The constructor throws nothing.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(query, regeocode(query));
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener current = listener;
                if (current != null) {
                    current.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static RegeocodeAddress regeocode(RegeocodeQuery query) {
        List<RegeocodeRoad> roads = new ArrayList<>();
        List<PoiItem> pois = new ArrayList<>();
        LatLonPoint point = query != null ? query.getPoint() : null;
        if (point == null) {
            return new RegeocodeAddress("", roads, pois);
        }
        double lat = point.getLatitude();
        double lng = point.getLongitude();
        PlaceTable.Place place = PlaceTable.nearest(lat, lng);
        if (place == null) {
            return new RegeocodeAddress("", roads, pois);
        }
        String format = place.formatAddress();
        double radius = query.getRadius();
        double roadDistance = PlaceTable.distance(lat, lng, place.roadLatitude, place.roadLongitude);
        if (roadDistance <= radius) {
            roads.add(new RegeocodeRoad(place.roadName, (float) roadDistance,
                    PlaceTable.direction(place.roadLatitude, place.roadLongitude, lat, lng)));
        }
        double poiDistance = PlaceTable.distance(lat, lng, place.poiLatitude, place.poiLongitude);
        if (poiDistance <= radius) {
            PoiItem poi = new PoiItem(place.poiId, new LatLonPoint(place.poiLatitude, place.poiLongitude),
                    place.poiTitle, place.poiSnippet);
            poi.setDistance((int) Math.round(poiDistance));
            poi.setDirection(PlaceTable.direction(place.poiLatitude, place.poiLongitude, lat, lng));
            pois.add(poi);
            format += place.poiTitle;
        }
        return new RegeocodeAddress(format, roads, pois);
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
