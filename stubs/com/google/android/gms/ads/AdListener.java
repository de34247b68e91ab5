/* Stand-in for Google Mobile Ads (an ad service not served here): serves no real ads. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
