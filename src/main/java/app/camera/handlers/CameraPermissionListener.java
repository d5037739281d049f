/*
 * Handles the camera permission result. When permission is granted, it waits for the fragment's
 * provider future and then runs CameraSetupRunnable on the fragment's executor; when it is
 * refused, it calls the fragment's denial handler.
 */
package app.camera.handlers;

import androidx.activity.result.ActivityResultCallback;

import com.camera.filter.ui.CameraFragment;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * 相机权限请求结果回调
 */
public final class CameraPermissionListener implements ActivityResultCallback<Boolean> {
    /**
     * fragment
     */
    public final CameraFragment fragment;

    /**
     * @param fragment 相机界面片段
     */
    public CameraPermissionListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        CameraFragment fragment = this.fragment;
        // Unboxing throws NullPointerException if the result is null.
        if (granted) {
            ((ListenableFuture<?>) fragment.cameraProviderFuture.getValue())
                    .addListener(new CameraSetupRunnable(fragment), fragment.getExecutor());
        } else {
            fragment.onPermissionDenied();
        }
    }
}
