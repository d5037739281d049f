/*
 * Handles a two-float callback by flipping the camera's linear zoom, and returns early while the
 * zoom LiveData is null or has no value.
 */
package app.camera.handlers

import androidx.camera.core.ZoomState
import androidx.lifecycle.LiveData
import com.camera.filter.ui.CameraFragment

class LinearZoomSetter(
    private val zoomState: LiveData<ZoomState>?,
    private val fragment: CameraFragment
) : (Float, Float) -> Unit {

    override fun invoke(f1: Float, f2: Float) {
        val currentZoomState = zoomState?.value ?: return
        // Toggles the linear zoom between 0 and 0.5
        val linearZoom = if (currentZoomState.zoomRatio > currentZoomState.minZoomRatio) 0f else 0.5f
        fragment.cameraControl?.setLinearZoom(linearZoom)
    }
}
