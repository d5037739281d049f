// Stand-in for Google Mobile Ads (AdMob): com.google.android.gms.ads.nativead.NativeAd.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A blank native ad: no creative and no icon. */
public class NativeAd {

    /** The blank ad has no icon. */
    public Image getIcon() {
        return null;
    }

    /** The blank ad holds nothing to release. */
    public void destroy() {
    }

    /** An image asset of an ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Receives the ad an AdLoader loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
