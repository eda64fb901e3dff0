package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Stand-in for Google Maps Android API v2 (not served in a form this build can use): decodes
 * marker images with the context that MapsInitializer.initialize gave it.
 */
public final class BitmapDescriptorFactory {

    private static Context context;

    private BitmapDescriptorFactory() {
    }

    public static synchronized void setContext(Context applicationContext) {
        context = applicationContext;
    }

    /** Throws IllegalStateException before MapsInitializer.initialize. */
    public static synchronized BitmapDescriptor fromResource(int resourceId) {
        if (context == null) {
            throw new IllegalStateException("MapsInitializer.initialize was not called");
        }
        return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }
}
