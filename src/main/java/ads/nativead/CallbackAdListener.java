/*
 * Forwards ad load failures and ad opens to optional Kotlin callbacks; either may be null and is
 * then skipped.
 */
package ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackAdListener extends AdListener {
    public final Function1<Integer, Unit> errorCallback;
    public final Function0<Unit> openedCallback;

    public CallbackAdListener(Function1<? super Integer, Unit> errorCallback, Function0<Unit> openedCallback) {
        // The cast only narrows the wildcard type so the field can be invoked with an Integer; the
        // same object is kept.
        this.errorCallback = (Function1<Integer, Unit>) errorCallback;
        this.openedCallback = openedCallback;
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "adError");
        Function1<Integer, Unit> callback = this.errorCallback;
        if (callback != null) {
            // Only the numeric error code from LoadAdError reaches the callback, not its message
            // or domain.
            callback.invoke(Integer.valueOf(loadAdError.getCode()));
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdOpened() {
        Function0<Unit> callback = this.openedCallback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
