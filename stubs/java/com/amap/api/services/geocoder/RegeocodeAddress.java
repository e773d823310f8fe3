// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Never null lists; an empty format address means nothing was found. */
public class RegeocodeAddress {
    private final String formatAddress;
    private final List<RegeocodeRoad> roads;
    private final List<PoiItem> pois;

    RegeocodeAddress(String formatAddress, List<RegeocodeRoad> roads, List<PoiItem> pois) {
        this.formatAddress = formatAddress != null ? formatAddress : "";
        this.roads = roads != null ? roads : new ArrayList<RegeocodeRoad>();
        this.pois = pois != null ? pois : new ArrayList<PoiItem>();
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
