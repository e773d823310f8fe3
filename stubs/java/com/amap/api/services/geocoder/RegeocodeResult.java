// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeResult: a reverse-geocoding answer.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    // Never null.
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
