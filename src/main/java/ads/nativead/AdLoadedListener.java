/*
 * Hands a freshly loaded native ad to a callback, unless the activity that asked for it is already
 * gone.
 */
package ads.nativead;

import android.app.Activity;

import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final Activity activity;
    public final Function1 adLoadCallback;

    public AdLoadedListener(Activity activity, Function1 adLoadCallback) {
        this.activity = activity;
        this.adLoadCallback = adLoadCallback;
    }

    @Override // com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        Activity activity = this.activity;
        Function1 callback = this.adLoadCallback;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(callback, "$onUnifiedAdLoad");
        Intrinsics.checkNotNullParameter(nativeAd, "ad");
        // An ad arriving after the activity is destroyed has no screen to go to, so it is
        // destroyed here to release it instead of being passed on.
        if (activity.isDestroyed()) {
            nativeAd.destroy();
        } else {
            callback.invoke(nativeAd);
        }
    }
}
