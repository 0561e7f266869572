// Stand-in for the ad service's ad request: an empty value that carries nothing.
package com.google.android.gms.ads;

/**
 * Request for an ad. Made only through {@link Builder}.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an empty request.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
