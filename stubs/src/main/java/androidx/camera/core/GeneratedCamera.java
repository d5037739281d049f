// Stand-in for CameraX (a device library not served here): the camera device itself. There is no
// sensor: while a use case is bound and the lifecycle is at least started, the camera generates a
// frame on the main looper every FRAME_INTERVAL_MS and hands it to its use cases. ProcessCameraProvider
// keeps one per lifecycle owner and lens.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.ArrayList;
import java.util.List;

public final class GeneratedCamera implements Camera {
    /** About 15 frames a second. */
    static final long FRAME_INTERVAL_MS = 66L;

    private final int lensFacing;
    private final Lifecycle lifecycle;
    private final CameraInfo cameraInfo = new CameraInfo();
    private final CameraControl cameraControl = new CameraControl(cameraInfo);
    private final List<UseCase> useCases = new ArrayList<>();
    /**
     * Frames are made on the main thread every 66 ms here; CameraX frames come from the device on
     * camera threads at the sensor's rate.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = this::nextFrame;
    private boolean producing;
    private int frameCount;
    /** The last frame produced, or null before the first. */
    Frame latestFrame;

    /** The camera follows the lifecycle: frames stop when it stops, use cases go when it is destroyed. */
    public GeneratedCamera(Lifecycle lifecycle, int lensFacing) {
        this.lifecycle = lifecycle;
        this.lensFacing = lensFacing;
        lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbindAll();
            } else {
                updateProducing();
            }
        });
    }

    @Override
    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void bind(UseCase... cases) {
        for (UseCase useCase : cases) {
            if (!useCases.contains(useCase)) {
                useCases.add(useCase);
                useCase.camera = this;
            }
        }
        updateProducing();
    }

    public void unbindAll() {
        for (UseCase useCase : useCases) {
            useCase.onUnbind();
            useCase.camera = null;
        }
        useCases.clear();
        updateProducing();
    }

    /** Starts the frames (the first at once) or stops them as use cases and lifecycle allow. */
    private void updateProducing() {
        boolean produce = !useCases.isEmpty() && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        if (produce && !producing) {
            handler.post(nextFrame);
        } else if (!produce) {
            handler.removeCallbacks(nextFrame);
        }
        producing = produce;
    }

    private void nextFrame() {
        float zoomRatio = cameraInfo.zoomState.getValue().getZoomRatio();
        latestFrame = new Frame(lensFacing, frameCount++, SystemClock.elapsedRealtimeNanos(), zoomRatio);
        for (UseCase useCase : new ArrayList<>(useCases)) {
            useCase.onFrame(latestFrame);
        }
        if (producing) {
            handler.postDelayed(nextFrame, FRAME_INTERVAL_MS);
        }
    }
}
