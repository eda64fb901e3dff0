package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Google Maps v1 add-on (not served): turns positions into view pixels, the
 * controller's centre in the middle of the view and its span filling it (north up).
 */
public class Projection {

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        MapController controller = mapView.getController();
        // A zero span, as for a single point, is taken as one microdegree.
        double xScale = mapView.getWidth() / (double) Math.max(1, controller.getLongitudeSpan());
        double yScale = mapView.getHeight() / (double) Math.max(1, controller.getLatitudeSpan());
        out.x = (int) Math.round(mapView.getWidth() / 2.0
                + (in.getLongitudeE6() - controller.getCenter().getLongitudeE6()) * xScale);
        out.y = (int) Math.round(mapView.getHeight() / 2.0
                - (in.getLatitudeE6() - controller.getCenter().getLatitudeE6()) * yScale);
        return out;
    }
}
