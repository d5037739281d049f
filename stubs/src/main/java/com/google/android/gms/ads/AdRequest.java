// Stand-in for Google Mobile Ads (AdMob): com.google.android.gms.ads.AdRequest, the request every load passes.
package com.google.android.gms.ads;

/** An ad request; the stand-in's loads need nothing from it. */
public final class AdRequest {

    AdRequest() {
    }

    /** Builds an empty request. */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
