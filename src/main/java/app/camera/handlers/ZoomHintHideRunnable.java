/*
 * Hides the zoom-ratio text on the camera screen when run, reading the view from the fragment's
 * binding through its BaseFragment type.
 */
package app.camera.handlers;

import android.widget.TextView;

import app.base.BaseFragment;
import com.camera.filter.ui.CameraFragment;
import com.google.android.material.shape.MaterialShapeUtils;
import app.camera.binding.CameraBinding;
import app.utils.Extensions;

/**
 * zoom缩放效果隐藏
 */
public final class ZoomHintHideRunnable implements Runnable {
    /**
     * fragment
     */
    public final CameraFragment fragment;

    /**
     * @param fragment 相机界面片段
     */
    public ZoomHintHideRunnable(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BaseFragment fragment = this.fragment;
        // The binding is cast to CameraBinding, so the fragment must hold that binding type or a
        // ClassCastException follows.
        TextView textView = ((CameraBinding) fragment.getViewBinding()).tvZoomRatio;
        Extensions.hide(textView);
    }
}
