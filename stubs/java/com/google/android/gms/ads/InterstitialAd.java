/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which no registry serves: only the members the
 * app calls. It loads no ad, so it never reports loaded and never calls its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
