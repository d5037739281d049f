/*
 * Runs once a focus-and-metering future completes and reads whether focus succeeded. It swaps the
 * fragment's focus image to the success or fail resource, then posts a runnable on that view after
 * 1000 ms. Only success notifies the view model. TapToFocusHandler adds it as the future's
 * listener, so get() returns without blocking.
 */
package app.camera.handlers

import androidx.camera.core.FocusMeteringResult
import app.camera.touch.FocusHideTask
import app.camera.touch.FocusHider
import com.camera.filter.ui.CameraFragment
import com.google.common.util.concurrent.ListenableFuture

class FocusResultCallback(
    private val future: ListenableFuture<FocusMeteringResult>,
    private val fragment: CameraFragment
) : Runnable {

    override fun run() {
        try {
            val focusResult = future.get()
            val isFocused = focusResult.isFocusSuccessful
            if (isFocused) {
                fragment.viewModel.onFocusSucceeded()
                fragment.mViewDataBinding.focusView.apply {
                    setImageResource(focusSuccessImageRes)
                    postDelayed(FocusHider(this), 1000L)
                }
            } else {
                fragment.mViewDataBinding.focusView.apply {
                    setImageResource(focusFailImageRes)
                    postDelayed(FocusHideTask(this), 1000L)
                }
            }
        } catch (e: Exception) {
        }
    }
}
