/*
 * On each call, posts a ZoomHintHideRunnable for the fragment on the zoom label to run 500 ms
 * later.
 */
package app.camera.handlers

import com.camera.filter.ui.CameraFragment

class ZoomTextHider(private val fragment: CameraFragment) : Function1<Float, Unit> {
    override fun invoke(float: Float) {
        fragment.mViewDataBinding.tvZoomRatio.apply {
            postDelayed(ZoomHintHideRunnable(fragment), 500L)
        }
    }
}
