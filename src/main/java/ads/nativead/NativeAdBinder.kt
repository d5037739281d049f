package ads.nativead

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Binds a loaded native ad to the [NativeAdView].
 *
 * [invoke] passes the ad and the view to [InterstitialAdManager.populateNativeAd].
 */
class NativeAdBinder(
    val view: NativeAdView
) : (NativeAd) -> Unit {

    /**
     * Every call binds into the same view fixed at construction, so each new ad is placed into
     * that one view.
     */
    override fun invoke(ad: NativeAd) {
        InterstitialAdManager.instance.populateNativeAd(ad, view)
    }
}
