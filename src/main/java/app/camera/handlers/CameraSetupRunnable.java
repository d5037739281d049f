/*
 * Finishes camera start-up once the provider future is done: it stores the provider, binds the
 * camera, and then attaches a gesture listener to the preview view. Double tap, pinch, single tap,
 * pinch end and scroll each go to a handler that holds the fragment, and the two zoom handlers
 * share the zoom-state LiveData read after binding. Any throwable, including checked ones from the
 * future, is rethrown unchanged.
 */
package app.camera.handlers;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LiveData;

import app.camera.touch.GestureTouchListener;
import com.camera.filter.ui.CameraFragment;
import com.google.common.util.concurrent.ListenableFuture;
import app.camera.binding.CameraBinding;

import java.text.DecimalFormat;

/**
 * 相机配置可执行操作
 */
public final class CameraSetupRunnable implements Runnable {
    /**
     * fragment
     */
    public final CameraFragment fragment;

    /**
     * @param fragment 相机界面片段
     */
    public CameraSetupRunnable(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            CameraFragment fragment = this.fragment;
            // When this runs as the provider future's listener, get() returns at once with the
            // finished provider.
            fragment.cameraProvider = (ProcessCameraProvider) ((ListenableFuture<?>) fragment.cameraProviderFuture.getValue()).get();
            // cameraInfo is read after bindCamera. If it is still null, both zoom handlers
            // receive a null zoom state.
            fragment.bindCamera();

            /**
             * 缩放状态的 LiveData，相机信息为空时为 null
             */
            CameraInfo cameraInfo = fragment.cameraInfo;
            LiveData<ZoomState> zoomState;
            if (cameraInfo == null) {
                zoomState = null;
            } else {
                zoomState = cameraInfo.getZoomState();
            }

            GestureTouchListener listener = new GestureTouchListener(/* ctx= */ fragment.getMActivity());

            // One formatter with at most two decimals is handed to the scale handler; for example,
            // 2.0 prints as "2" and 1.456 as "1.46".
            DecimalFormat decimalFormat = new DecimalFormat(
                    /* pattern = */ "0.##"
            );

            listener.onDoubleTap = new LinearZoomSetter(
                    /* zoomState = */ zoomState,
                    /* fragment  = */ fragment
            );

            listener.onScale = new ZoomRatioUpdater(
                    /* zoomState = */ zoomState,
                    /* fragment  = */ fragment,
                    /* format    = */ decimalFormat
            );

            listener.onSingleTap = new TapToFocusHandler(
                    /* fragment = */ fragment
            );

            listener.onScaleEnd = new ZoomTextHider(
                    /* fragment = */ fragment
            );

            listener.onScrollDirection = new ModeSwipeHandler(
                    /* fragment = */ fragment
            );

            ((CameraBinding) fragment.getViewBinding()).previewView.setOnTouchListener(listener);
        } catch (Throwable undeclared) {
            // Lets checked exceptions from get(), such as ExecutionException or
            // InterruptedException, leave run(), which cannot declare them.
            throw rethrow(undeclared);
        }
    }

    /**
     * 不声明受检异常地重新抛出
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T erases to Throwable, so it compiles without a check and the exception
        // passes through unchanged; the declared return value is never produced.
        throw (T) thrown;
    }
}
