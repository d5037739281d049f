// Stand-in for CameraX (a device library not served here): what a camera can be bound to (Preview,
// ImageCapture, VideoCapture, ImageAnalysis).
package androidx.camera.core;

public abstract class UseCase {
    /** The camera this use case is bound to, or null while unbound. */
    GeneratedCamera camera;

    UseCase() {
    }

    /** Receives each frame on the main looper while bound. */
    void onFrame(Frame frame) {
    }

    /** Called when the use case is unbound. */
    void onUnbind() {
    }
}
