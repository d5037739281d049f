/*
 * Stores each delivered native ad on the activity before passing it to any callback.
 */
package app.camera.handlers

import com.camera.filter.ui.MainActivity
import com.google.android.gms.ads.nativead.NativeAd

class NativeAdLambda(private val activity: MainActivity) : (NativeAd) -> Unit {

	override fun invoke(ad: NativeAd) {
		activity.nativeAd = ad
		activity.nativeAdCallback?.invoke(ad)
	}
}
