/*
 * Stand-in for the ads SDK, which is not served here: a request carries nothing, since the
 * stand-in never asks a network for an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
