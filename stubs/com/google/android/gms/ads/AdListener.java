/*
 * Stand-in for Google Mobile Ads' AdListener, written for this project (RandTune).
 * No ad loads, so no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
