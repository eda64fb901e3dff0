package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on (not served): keeps the centre and the span in
 * microdegrees that its MapView shows.
 */
public class MapController {

    private final MapView mapView;
    private GeoPoint center = new GeoPoint(0, 0);
    private int latitudeSpan = 180000000;
    private int longitudeSpan = 360000000;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.invalidate();
    }

    /** The whole span fills the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        latitudeSpan = latSpanE6;
        longitudeSpan = lonSpanE6;
        mapView.invalidate();
    }

    GeoPoint getCenter() {
        return center;
    }

    int getLatitudeSpan() {
        return latitudeSpan;
    }

    int getLongitudeSpan() {
        return longitudeSpan;
    }
}
