// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeResult: a forward-geocoding result (the app never asks for one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
    GeocodeResult() {
    }
}
