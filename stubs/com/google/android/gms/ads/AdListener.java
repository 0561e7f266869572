// Stand-in for the ad service's ad listener: callbacks an app overrides to follow an ad.
package com.google.android.gms.ads;

/**
 * Listener for ad events. Every callback is empty by default.
 */
public abstract class AdListener {

    /**
     * Called when an interstitial ad closes.
     */
    public void onAdClosed() {
    }
}
