/*
 * Stand-in for the ads SDK, which is not served here: the callbacks an ad reports to, empty by
 * default so that callers override only what they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
