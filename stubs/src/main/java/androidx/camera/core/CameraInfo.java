// Stand-in for CameraX (a device library not served here): the observable state of a camera,
// changed through its CameraControl.
package androidx.camera.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class CameraInfo {
    final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new ZoomState(1f));
    final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);

    CameraInfo() {
    }

    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    /** TorchState.OFF or TorchState.ON. */
    public LiveData<Integer> getTorchState() {
        return torchState;
    }
}
