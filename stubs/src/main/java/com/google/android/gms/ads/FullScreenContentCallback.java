// Stand-in for Google Mobile Ads (AdMob): com.google.android.gms.ads.FullScreenContentCallback, what a full-screen ad reports.
package com.google.android.gms.ads;

/** What happens to a shown interstitial or app-open ad; each does nothing unless overridden. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
