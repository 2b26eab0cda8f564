/*
 * Stand-in for Google Mobile Ads' AdListener, which no registry serves: only the members the app
 * overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
