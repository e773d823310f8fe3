// Stand-in for the Google Maps SDK's com.google.android.gms.maps.OnMapReadyCallback: hears when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
