// Stand-in for CameraX (a device library not served here): binds use cases to a camera for a
// lifecycle owner. It keeps one camera per owner and lens, so the camera, its info and its control
// stay the same across unbindAll and a new bind; an owner's cameras go when it is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.GeneratedCamera;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.Map;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final Context applicationContext;
    private final Map<LifecycleOwner, Map<Integer, GeneratedCamera>> cameras = new HashMap<>();

    private ProcessCameraProvider(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** One provider per application, as a process has one; the future is already done. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new ProcessCameraProvider(applicationContext);
        }
        ProcessCameraProvider provider = instance;
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(provider));
    }

    /** Adds the use cases to the owner's camera for the selected lens and returns that camera. */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // Nothing is checked here, whereas CameraX throws in these cases: a call off the main
        // thread, a selector that matches no camera, and a use case already bound to another owner
        // all go ahead.
        GeneratedCamera camera = cameras.computeIfAbsent(owner, key -> {
            key.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    cameras.remove(source);
                }
            });
            return new HashMap<>();
        }).computeIfAbsent(selector.getLensFacing(), lens -> new GeneratedCamera(owner.getLifecycle(), lens));
        camera.bind(useCases);
        return camera;
    }

    /** Unbinds every use case from every camera. */
    public void unbindAll() {
        for (Map<Integer, GeneratedCamera> lenses : cameras.values()) {
            for (GeneratedCamera camera : lenses.values()) {
                camera.unbindAll();
            }
        }
    }
}
