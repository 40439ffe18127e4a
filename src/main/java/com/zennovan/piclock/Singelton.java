/*
 * Keeps one lazily created instance. Its initIntesrtial builds an interstitial ad with the unit id
 * from string resources, starts loading it, and stores it in a public static field.
 */
package com.zennovan.piclock;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zennovan.piclocker.R;

public class Singelton {
    private static Singelton uniqInstance;

    //interstial
    public static InterstitialAd mInterstitial;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized Singelton getInstance() {
        if (uniqInstance == null) {
            uniqInstance = new Singelton();
        }
        return uniqInstance;
    }

    private Singelton() {
    }


    /**
     * Each call replaces mInterstitial with a new ad and a new load request, dropping any earlier
     * one.
     */
    public void initIntesrtial(Context ctx) {
        mInterstitial = new InterstitialAd(ctx);
        mInterstitial.setAdUnitId(ctx.getResources().getString(R.string.intrst_ad_unit_id));
        mInterstitial.loadAd(new AdRequest.Builder().build());
    }

}
