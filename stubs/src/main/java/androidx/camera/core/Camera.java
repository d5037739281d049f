// Stand-in for CameraX (a device library not served here): a camera bound by ProcessCameraProvider.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
