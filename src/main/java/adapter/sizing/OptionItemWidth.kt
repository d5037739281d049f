package adapter.sizing

import android.content.res.Resources
import android.util.TypedValue

import app.utils.screenWidth
import com.camera.filter.ui.adapter.OptionAdapter
import com.google.android.material.shape.MaterialShapeUtils

/**
 * Returns the width of each option item.
 *
 * Full width minus 20dp padding, split across 3 columns.
 */
class OptionItemWidth(
    val adapter: OptionAdapter
) : () -> Int {

    /**
     * Padding is converted with the system display metrics, not the adapter's context; at density
     * 2.625, 20dp is 52.5px and toInt() truncates it to 52.
     */
    override fun invoke(): Int {
        val screenWidth = screenWidth(adapter.context)
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        ).toInt()

        // Integer division drops the remainder, e.g. (1080 - 52) / 3 = 342 with 2px left over.
        return (screenWidth - padding) / 3
    }
}
