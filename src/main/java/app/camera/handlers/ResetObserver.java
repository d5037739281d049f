/*
 * Observes a Boolean LiveData and takes a picture through the fragment's shoot method on every
 * change, whatever the value, passing null where a clicked view would go.
 */
package app.camera.handlers;

import androidx.lifecycle.Observer;

import com.camera.filter.ui.CameraFragment;

/**
 * 收到通知后拍照
 */
public final class ResetObserver implements Observer<Boolean> {
    /**
     * fragment
     */
    public final CameraFragment fragment;

    /**
     * @param fragment 相机界面片段
     */
    public ResetObserver(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Boolean reset) {
        CameraFragment fragment = this.fragment;
        fragment.shoot(/* view= */ null);
    }
}
