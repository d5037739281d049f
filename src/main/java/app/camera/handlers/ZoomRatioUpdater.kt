package app.camera.handlers

import androidx.lifecycle.LiveData
import com.camera.filter.effect.R
import com.camera.filter.ui.CameraFragment
import com.google.android.material.shape.MaterialShapeUtils
import e.e.b.z3
import java.text.DecimalFormat

class ZoomRatioUpdater(
    private val zoomState: LiveData<z3>?,
    private val fragment: CameraFragment,
    private val format: DecimalFormat
) : (Float) -> Unit {

    override fun invoke(f: Float) {
        val currentZoomState = zoomState?.value ?: return

        // The product is clamped so it never drops below 1; a() of 2 with f of 0.4 gives 0.8, sent
        // as 1.
        val zoomRatio = (currentZoomState.a() * f).let { if (it < 1f) 1f else it }
        fragment.cameraControl?.g(zoomRatio)

        // b1 runs only while the label is hidden.
        if (!fragment.mViewDataBinding.tvZoomRatio.isShown) {
            MaterialShapeUtils.b1(fragment.mViewDataBinding.tvZoomRatio, false, 1)
        }

        // Label reads the zoom string, a colon, the formatted ratio and "x", such as ":1.5x" after
        // the string.
        val formattedZoomText = fragment.getString(R.string.zoom) + ":" + format.format(zoomRatio) + "x"
        fragment.mViewDataBinding.tvZoomRatio.text = formattedZoomText
    }
}
