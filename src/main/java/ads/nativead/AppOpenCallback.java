/*
 * Tracks the app-open ad's full-screen state on the OpenManager behind the given callback: it sets
 * the shared showing flag and show time when the ad appears, and on dismissal clears the ad and
 * loads another.
 */
package ads.nativead;

import com.camera.filter.utils.OpenManager;
import com.camera.filter.utils.OpenManager.OpenManagerCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Date;

public class AppOpenCallback extends FullScreenContentCallback {
    public final OpenManagerCallback owner;

    public AppOpenCallback(OpenManagerCallback openManagerCallback) {
        this.owner = openManagerCallback;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        OpenManager manager = this.owner.outerManager;
        manager.appOpenAd = null;
        OpenManager.isShowing = false;
        manager.loadAd();
        InterstitialAdManager interstitialAdManager = InterstitialAdManager.instance;
        // Also restarts the interstitial's 60-second gap, so an interstitial cannot follow
        // straight after an app-open ad.
        InterstitialAdManager.lastShownTime = System.currentTimeMillis() / 1000;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        OpenManager.isShowing = true;
        // Kept in milliseconds, unlike the interstitial's seconds.
        this.owner.outerManager.lastShowTime = new Date().getTime();
    }
}
