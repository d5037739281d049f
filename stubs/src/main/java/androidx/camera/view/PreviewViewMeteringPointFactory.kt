// Stand-in for CameraX (a device library not served here): turns a point of the PreviewView into a
// point of the frame it shows, so that focus lands where the user tapped on the picture.
package androidx.camera.view

import android.graphics.PointF
import androidx.camera.core.MeteringPointFactory

internal class PreviewViewMeteringPointFactory(private val view: PreviewView) : MeteringPointFactory() {
    override fun convertPoint(x: Float, y: Float): PointF {
        val coordinates = floatArrayOf(x, y)
        val matrix = view.frameMatrix()
        // Before the first frame the point stays relative to the view.
        return if (matrix == null) {
            // CameraX's factory instead returns a point outside [0, 1] until the preview is ready,
            // so no usable point comes back then.
            PointF(x / view.width, y / view.height)
        } else {
            // mapPoints overwrites the coordinates array in place, so the mapped
            // values are read back from it.
            matrix.mapPoints(coordinates)
            PointF(coordinates[0], coordinates[1])
        }
    }
}
