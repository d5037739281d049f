// Stand-in for CameraX (a device library not served here): Camera2 capture request options for a
// camera. The generated camera takes no requests, so the options are kept and readable.
package androidx.camera.camera2.interop;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class Camera2CameraControl {
    private static final Map<CameraControl, Camera2CameraControl> CONTROLS = new WeakHashMap<>();

    private final Map<CaptureRequest.Key<?>, Object> options = new LinkedHashMap<>();

    private Camera2CameraControl() {
    }

    /** The same Camera2CameraControl for the same control. */
    public static Camera2CameraControl from(CameraControl cameraControl) {
        return CONTROLS.computeIfAbsent(cameraControl, control -> new Camera2CameraControl());
    }

    /** Adds the options to those kept, replacing the values of keys already set. */
    public ListenableFuture<Void> addCaptureRequestOptions(CaptureRequestOptions bundle) {
        // Here the options are only kept; CameraX also puts them into the camera's capture
        // requests before completing the future.
        options.putAll(bundle.options);
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(null));
    }

    public CaptureRequestOptions getCaptureRequestOptions() {
        return new CaptureRequestOptions(new LinkedHashMap<>(options));
    }
}
