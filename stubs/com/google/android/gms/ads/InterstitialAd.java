// Stand-in for the ad service's full-screen (interstitial) ad: it never loads an ad, never shows
// anything and never touches the network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad. No ad ever fills, so {@link #isLoaded()} is always false and {@link #show()} does
 * nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped, whereas the library's loadAd throws when no id has been set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing: no ad ever fills.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Sets the listener told when a shown ad closes. Since no ad is ever shown, it is never
     * called.
     */
    public void setAdListener(AdListener adListener) {
    }

    /**
     * Whether an ad is loaded and ready to show: always false.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad. Does nothing when none is loaded, which is always.
     */
    public void show() {
    }
}
