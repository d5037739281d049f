/*
 * Turns a swipe on the camera screen into a scroll of the bottom mode strip by exactly one item
 * width, so each swipe lands on the neighbouring mode. The bounds keep the strip from moving below
 * photo or past pro.
 */
package app.camera.handlers

import com.camera.filter.ui.CameraFragment

class ModeSwipeHandler(
    private val fragment: CameraFragment
) : (Int) -> Unit {

    override fun invoke(direction: Int) {
        // Direction 0 scrolls by one item width only in modes 1–2, and direction 1 by minus that
        // width only in modes 2–3; anything else does nothing.
        when {
            direction == 0 && fragment.viewModel.modeIndex in 1..2 -> {
                fragment.mViewDataBinding.bottomRecyclerview.smoothScrollBy(fragment.optionAdapter.getItemWidth(), 0)
            }

            direction == 1 && fragment.viewModel.modeIndex in 2..3 -> {
                fragment.mViewDataBinding.bottomRecyclerview.smoothScrollBy(-fragment.optionAdapter.getItemWidth(), 0)
            }
        }
    }
}
