package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps Android API v2 (not served in a form this build can use): called with
 * the map once it can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
