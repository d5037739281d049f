// Stand-in for Google Mobile Ads (AdMob): com.google.android.gms.ads.AdListener, a native ad's load and open events.
package com.google.android.gms.ads;

/**
 * Events of an AdLoader's ads; each does nothing unless overridden. The stand-in's blank ad never
 * fails to load and is never opened, so neither is called by it.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }
}
