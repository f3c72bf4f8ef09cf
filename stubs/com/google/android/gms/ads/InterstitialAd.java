/*
 * Stand-in for Google Mobile Ads' InterstitialAd, written for this project (RandTune).
 * No ad ever loads: isLoaded() is always false, so callers open their screen at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Nothing is requested. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    /** Never loaded, so there is nothing to show. */
    public void show() {
    }
}
