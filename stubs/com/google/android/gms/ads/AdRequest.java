package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services ads (not served in a form this build can use): an ad request,
 * made by its Builder. It carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
