package app.camera.handlers

import androidx.camera.core.ZoomState
import androidx.lifecycle.LiveData
import com.camera.filter.effect.R
import com.camera.filter.ui.CameraFragment
import com.google.android.material.shape.MaterialShapeUtils
import app.utils.show
import java.text.DecimalFormat

class ZoomRatioUpdater(
    private val zoomState: LiveData<ZoomState>?,
    private val fragment: CameraFragment,
    private val format: DecimalFormat
) : (Float) -> Unit {

    override fun invoke(f: Float) {
        val currentZoomState = zoomState?.value ?: return

        // The product is clamped so it never drops below 1; a ratio of 2 with f of 0.4 gives 0.8, sent
        // as 1.
        val zoomRatio = (currentZoomState.zoomRatio * f).let { if (it < 1f) 1f else it }
        fragment.cameraControl?.setZoomRatio(zoomRatio)

        // show() runs only while the label is hidden.
        if (!fragment.mViewDataBinding.tvZoomRatio.isShown) {
            fragment.mViewDataBinding.tvZoomRatio.show()
        }

        // Label reads the zoom string, a colon, the formatted ratio and "x", such as ":1.5x" after
        // the string.
        val formattedZoomText = fragment.getString(R.string.zoom) + ":" + format.format(zoomRatio) + "x"
        fragment.mViewDataBinding.tvZoomRatio.text = formattedZoomText
    }
}
