/*
 * Observes a Boolean LiveData and rebinds the fragment's camera on every change; the value is
 * ignored, so false triggers a rebind just as true does.
 */
package app.camera.handlers;

import androidx.lifecycle.Observer;

import com.camera.filter.ui.CameraFragment;

/**
 * 收到通知后重新启动相机
 */
public final class RefreshObserver implements Observer<Boolean> {
    /**
     * fragment
     */
    public final CameraFragment fragment;

    /**
     * @param fragment 相机界面片段
     */
    public RefreshObserver(CameraFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 重新启动相机
     */
    @Override
    public final void onChanged(Boolean refresh) {
        CameraFragment fragment = this.fragment;
        fragment.bindCamera();
    }
}
