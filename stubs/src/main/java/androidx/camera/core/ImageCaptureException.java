// Stand-in for CameraX (a device library not served here): why ImageCapture.takePicture failed.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    /** imageCaptureError is one of ImageCapture's ERROR_ constants. */
    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
