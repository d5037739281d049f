/*
 * Handles a tap in one of three ways: it hides a shown top RecyclerView, takes a picture when
 * modeIndex is 1 and moreAdapter.touchEnabled is set, or otherwise starts a three-second autofocus
 * at the tap point. For focus, it centers the focus image on the tap, shows the focusing image
 * with its animation and hands the returned future to FocusResultCallback on the fragment's
 * executor.
 */
package app.camera.handlers

import android.graphics.Point
import android.graphics.PointF
import android.widget.FrameLayout
import androidx.camera.core.FocusMeteringAction
import androidx.core.view.isVisible
import app.utils.hide
import com.camera.filter.ui.CameraFragment
import com.google.android.material.shape.MaterialShapeUtils
import java.util.concurrent.TimeUnit

class TapToFocusHandler(private val fragment: CameraFragment) : Function2<Float, Float, Unit> {
    override fun invoke(x: Float, y: Float) {
        if (fragment.mViewDataBinding.topRecyclerview.isShown) {
            fragment.mViewDataBinding.topRecyclerview.hide()
        } else {
            val isPhotoMode = fragment.viewModel.modeIndex == 1
            if (isPhotoMode && fragment.moreAdapter.touchEnabled) {
                fragment.takePictures()
            } else {
                val meteringFactory = fragment.mViewDataBinding.previewView.meteringPointFactory
                // Maps the view coordinates onto the preview surface
                val meteringPoint = meteringFactory.createPoint(x, y)

                // auto calling cancelFocusAndMetering in 3 seconds
                val unit = TimeUnit.SECONDS
                val action = FocusMeteringAction.Builder(meteringPoint, FocusMeteringAction.FLAG_AF)
                    .setAutoCancelDuration(3, unit).build()

                val focusImageView = fragment.mViewDataBinding.focusView
                // Only y is shifted, by previewView.y, to place the image in its parent's
                // coordinates.
                val focusPoint = Point(x.toInt(), (y + fragment.mViewDataBinding.previewView.y).toInt())

                focusImageView.apply {
                    // -1 marks an unset resource, and any unset one aborts the tap with an
                    // exception.
                    if (focusingImageRes == -1 || focusSuccessImageRes == -1 || focusFailImageRes == -1) {
                        throw RuntimeException("focus image is null")
                    }
                    val layoutParams = layoutParams as FrameLayout.LayoutParams
                    // Margins center the image on the point; a 100 px tall image tapped at y 500
                    // gets a top margin of 450.
                    layoutParams.topMargin = focusPoint.y - measuredHeight / 2
                    layoutParams.leftMargin = focusPoint.x - measuredWidth / 2
                    setLayoutParams(layoutParams)

                    isVisible = true
                    setImageResource(focusingImageRes)
                    startAnimation(focusAnimation)
                }

                // With no camera control, no future is created and no listener is added.
                val future = fragment.cameraControl?.startFocusAndMetering(action)
                future?.addListener(FocusResultCallback(future, fragment), fragment.executor)
            }
        }
    }
}
