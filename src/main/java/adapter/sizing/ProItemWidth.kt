package adapter.sizing

import app.utils.screenWidth
import com.camera.filter.ui.adapter.ProAdapter
import com.google.android.material.shape.MaterialShapeUtils

/**
 * Returns the width of each pro item.
 *
 * Full width split across 3 columns.
 */
class ProItemWidth(
    val adapter: ProAdapter
) : () -> Int {

    override fun invoke(): Int {
        // Integer division drops up to 2px of remainder, e.g. 1081 / 3 = 360.
        return screenWidth(adapter.context) / 3
    }
}
