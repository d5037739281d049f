/*
 * Keeps a single interstitial ad and its show policy in static fields shared with LoadCallback and
 * AdFullScreenCallback. loadAd fetches an ad into interstitialAd, showAd shows it at most once a
 * minute and otherwise reports 10001 to the listener, and the full-screen callback clears,
 * notifies and reloads after dismissal. It also loads native ads and binds one to a NativeAdView.
 */
package ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.camera.filter.effect.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.shape.MaterialShapeUtils;
import app.utils.Extensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdManager {
    public static InterstitialAd interstitialAd;
    public static final InterstitialAdManager instance = new InterstitialAdManager();
    public static String adMobId = "";
    public static long lastShownTime = 0;
    /**
     * Replaced by each showAd call and read later by AdFullScreenCallback, so only the most recent
     * caller hears about dismissal or failure.
     */
    public static Function1<? super Integer, Unit> listener = null;

    public final static class LoadCallback extends InterstitialAdLoadCallback {
        public final Context context;

        public LoadCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            Intrinsics.checkNotNullParameter(ad, "interstitialAd");
            super.onAdLoaded(ad);
            // The newly loaded ad replaces any earlier one and gets the full-screen callback that
            // clears, reports and reloads once it has been shown.
            interstitialAd = ad;
            ad.setFullScreenContentCallback(new AdFullScreenCallback(this.context));
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
            super.onAdFailedToLoad(loadAdError);
            // A failed load leaves no ad, so showAd reports 10001 until another load succeeds.
            interstitialAd = null;
        }
    }

    public static void showAd(InterstitialAdManager manager, Activity activity, boolean force, Function1 callback, int mask) {
        // Bit 2 of mask turns force off whatever was passed; manager is not used.
        if ((mask & 2) != 0) {
            force = false;
        }
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callback, "listener");
        if (force) {
            // Forcing clears the last show time, so the 60-second check below passes.
            lastShownTime = 0;
        }
        listener = callback;
        // Seconds, matching lastShownTime: shown at 1000 and asked again at 1030 gives 30, under
        // the gap, so no ad is shown.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        // At most one interstitial per minute
        if (currentTimeMillis - lastShownTime >= 60) {
            InterstitialAd ad = interstitialAd;
            if (ad != null) {
                ad.show(activity);
                return;
            }
        }
        // Reached when the gap has not passed or no ad is loaded; the listener hears 10001 at
        // once.
        Integer code = 10001;
        if ((Function1<? super Integer, Unit>) listener != null) {
            ((Function1<? super Integer, Unit>) listener).invoke(code);
            return;
        }
    }

    public void loadAd(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "adMobId");
        // An empty id falls back to a fixed id, and the id used is remembered for the reload after
        // dismissal.
        if (TextUtils.isEmpty(str)) {
            str = "ca-app-pub-3940256099942544/1033173712";
        }
        adMobId = str;
        InterstitialAd.load(context, str, new AdRequest.Builder().build(), new LoadCallback(context));
    }

    /**
     * Loads one native ad for the activity. onUnifiedAdLoad gets it only while the activity is
     * alive; load failures are not reported.
     */
    public void loadNativeAd(Activity activity, Function1<? super NativeAd, Unit> onUnifiedAdLoad) {
        new AdLoader.Builder(activity, "ca-app-pub-3940256099942544/2247696110")
                .forNativeAd(new AdLoadedListener(activity, onUnifiedAdLoad))
                .withAdListener(new CallbackAdListener(null, null))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        Intrinsics.checkNotNullParameter(adView, "adView");
        Extensions.show(adView);
        ImageView iconView = (ImageView) adView.findViewById(R.id.ad_app_icon);
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            iconView.setImageDrawable(icon.getDrawable());
        }
        // The icon view serves as both icon and call-to-action, and setNativeAd comes after these
        // assignments so the ad is registered with its asset views in place.
        adView.setCallToActionView(iconView);
        adView.setIconView(iconView);
        adView.setNativeAd(nativeAd);
    }
}
