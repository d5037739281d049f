/*
 * Reacts to the interstitial leaving the screen by updating the static state of
 * InterstitialAdManager and reporting to its stored listener. A dismissal records the time and
 * loads the next ad, while a failure to show only reports 10001 and drops the ad.
 */
package ads.nativead;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.functions.Function1;

public final class AdFullScreenCallback extends FullScreenContentCallback {
    public final Context context;

    public AdFullScreenCallback(Context context) {
        this.context = context;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdDismissedFullScreenContent() {
        InterstitialAdManager interstitialAdManager = InterstitialAdManager.instance;
        InterstitialAdManager.interstitialAd = null;
        // Stored in seconds, the unit showAd compares against for its 60-second gap.
        InterstitialAdManager.lastShownTime = System.currentTimeMillis() / 1000;
        Function1 callback = InterstitialAdManager.listener;
        if (callback != null) {
            callback.invoke(Integer.valueOf(10000));
        }
        // Reloads with the id from the last loadAd call, so a fresh ad is ready for the next
        // showAd.
        interstitialAdManager.loadAd(this.context, InterstitialAdManager.adMobId);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialAdManager interstitialAdManager = InterstitialAdManager.instance;
        Function1 callback = InterstitialAdManager.listener;
        if (callback != null) {
            callback.invoke(Integer.valueOf(10001));
        }
        // No reload follows a failure, so showAd keeps reporting 10001 until something calls
        // loadAd again.
        InterstitialAdManager.interstitialAd = null;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdShowedFullScreenContent() {
    }
}
