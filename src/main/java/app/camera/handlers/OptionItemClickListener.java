/*
 * Handles taps on the camera screen's bottom option list. It compares the tapped position with the
 * view model's current modeIndex. It then scrolls the list one item width toward the tap. It does
 * not change modeIndex or the adapter's selection itself.
 */
package app.camera.handlers;

import android.view.View;

import app.camera.binding.CameraBinding;
import com.camera.filter.ui.CameraFragment;
import com.camera.filter.ui.adapter.OptionAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public final class OptionItemClickListener implements OnItemClickListener {
    public final CameraFragment cameraFragment;
    public final OptionAdapter optionAdapter;

    public OptionItemClickListener(CameraFragment cameraFragment, OptionAdapter optionAdapter) {
        this.cameraFragment = cameraFragment;
        this.optionAdapter = optionAdapter;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Example: with modeIndex 1, tapping 2 or 3 scrolls by +itemWidth. With modeIndex 3,
        // tapping 1 or 2 scrolls by -itemWidth. Tapping 0, 4 or the current position does not
        // scroll.
        int selectedPosition = cameraFragment.getViewModel().modeIndex;
        // Scroll the option list by one item towards the tapped entry
        if (position > selectedPosition && 2 <= position && position <= 3) {
            ((CameraBinding) cameraFragment.getMViewDataBinding()).bottomRecyclerview.smoothScrollBy(optionAdapter.getItemWidth(), 0);
        } else if (position < cameraFragment.getViewModel().modeIndex && 1 <= position && position <= 2) {
            ((CameraBinding) cameraFragment.getMViewDataBinding()).bottomRecyclerview.smoothScrollBy(-optionAdapter.getItemWidth(), 0);
        }
    }
}
