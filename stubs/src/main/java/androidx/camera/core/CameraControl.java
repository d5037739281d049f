// Stand-in for CameraX (a device library not served here): controls a camera's torch, zoom and focus.
// Each request takes effect at once and its future is already done.
package androidx.camera.core;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

public final class CameraControl {
    private final CameraInfo cameraInfo;

    CameraControl(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public ListenableFuture<Void> enableTorch(boolean torch) {
        cameraInfo.torchState.setValue(torch ? TorchState.ON : TorchState.OFF);
        return done(null);
    }

    /** The ratio is clamped to the zoom state's range. */
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        // This future always succeeds; CameraX fails it with IllegalArgumentException when the
        // ratio is out of range.
        cameraInfo.zoomState.setValue(new ZoomState(ratio));
        return done(null);
    }

    /** linearZoom is clamped to [0, 1]. */
    public ListenableFuture<Void> setLinearZoom(float linearZoom) {
        cameraInfo.zoomState.setValue(ZoomState.ofLinearZoom(linearZoom));
        return done(null);
    }

    /** The generated picture is sharp everywhere, so focusing on any point succeeds. */
    public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
        // The action is ignored here; CameraX meters the requested point.
        return done(new FocusMeteringResult(true));
    }

    private static <T> ListenableFuture<T> done(T value) {
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(value));
    }

    /** Fails a control request that was cancelled. */
    public static final class OperationCanceledException extends Exception {
        public OperationCanceledException(String message) {
            super(message);
        }
    }
}
