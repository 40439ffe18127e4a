// Stand-in for Google Mobile Ads: the listener an ad reports to; the stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
