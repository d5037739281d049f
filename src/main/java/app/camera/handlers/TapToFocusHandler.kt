package app.camera.handlers

import android.graphics.Point
import android.graphics.PointF
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.core.view.isVisible
import com.camera.filter.ui.CameraFragment
import com.google.android.material.shape.MaterialShapeUtils
import e.e.b.m3
import e.e.b.t2
import java.util.concurrent.TimeUnit

class TapToFocusHandler(private val fragment: CameraFragment) : Function2<Float, Float, Unit> {
    override fun invoke(x: Float, y: Float) {
        // While the top list is shown, a tap only dismisses it; no focus or capture follows.
        if (fragment.mViewDataBinding.topRecyclerview.isShown) {
            MaterialShapeUtils.d0(fragment.mViewDataBinding.topRecyclerview, false, 1)
        } else {
            val isVideoRecording = fragment.viewModel.mode == 1
            // In mode 1 with shoot mode on, a tap captures a picture instead of focusing.
            if (isVideoRecording && fragment.moreAdapter.isShootMode) {
                fragment.takePicture()
            } else {
                val meteringFactory = fragment.mViewDataBinding.previewView.meteringPointFactory
                // Maps the view coordinates onto the preview surface
                val previewFactory = meteringFactory as e.e.d.w
                val coordinates = floatArrayOf(x, y)
                // The factory is locked so its matrix is read and applied in one step; with no
                // matrix, e.e.d.w.b is used as the point.
                val surfacePoint: PointF = synchronized(previewFactory) {
                    val matrix = previewFactory.d
                    if (matrix == null) {
                        e.e.d.w.b
                    } else {
                        // mapPoints overwrites the coordinates array in place, so the mapped
                        // values are read back from it.
                        matrix.mapPoints(coordinates)
                        PointF(coordinates[0], coordinates[1])
                    }
                }
                val meteringPoint = m3(surfacePoint.x, surfacePoint.y, 0.15f, meteringFactory.a)

                // auto calling cancelFocusAndMetering in 3 seconds
                val builder = t2.a(meteringPoint, 1)
                val unit = TimeUnit.SECONDS
                AppCompatDelegateImpl.d_2.j(true, "autoCancelDuration must be at least 1")
                // 3 seconds becomes 3000 ms.
                builder.d = unit.toMillis(3L)
                val action = t2(builder)

                val focusImageView = fragment.mViewDataBinding.focusView
                // The preview view's y is added because the tap coordinates are relative to the
                // preview, not to the focus view's parent.
                val focusPoint = Point(x.toInt(), (y + fragment.mViewDataBinding.previewView.y).toInt())

                focusImageView.apply {
                    // Any image resource still at -1 throws before the view is moved or shown.
                    if (focusingImageRes == -1 || focusSuccessImageRes == -1 || focusFailImageRes == -1) {
                        throw RuntimeException("focus image is null")
                    }
                    val layoutParams = layoutParams as FrameLayout.LayoutParams
                    // Margins centre the marker on the tap; a tap at (300, 500) with a 100×100
                    // view gives left 250 and top 450.
                    layoutParams.topMargin = focusPoint.y - measuredHeight / 2
                    layoutParams.leftMargin = focusPoint.x - measuredWidth / 2
                    setLayoutParams(layoutParams)

                    isVisible = true
                    setImageResource(focusingImageRes)
                    startAnimation(focusAnimation)
                }

                val future = fragment.cameraControl?.j(action)
                // The listener runs on the fragment's executor once the focus request completes.
                future?.addListener(FocusResultCallback(future, fragment), fragment.executor)
            }
        }
    }
}
