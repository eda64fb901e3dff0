package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Stand-in for Google Maps Android API v2 (not served in a form this build can use): hands the
 * application context to BitmapDescriptorFactory, which decodes marker icons with it.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0, the success code. */
    public static synchronized int initialize(Context context) {
        BitmapDescriptorFactory.setContext(context.getApplicationContext());
        return 0;
    }
}
