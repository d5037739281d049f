// Stand-in for CameraX (a device library not served here): Camera2 options for a use case's builder.
package androidx.camera.camera2.interop;

import android.hardware.camera2.CameraCaptureSession;

import androidx.camera.core.Preview;

public final class Camera2Interop {
    private Camera2Interop() {
    }

    public static final class Extender {
        private CameraCaptureSession.CaptureCallback sessionCaptureCallback;

        /**
         * Ignores the builder, which CameraX writes the Extender's options into.
         */
        public Extender(Preview.Builder builder) {
        }

        /** Kept; the generated camera opens no capture session, so it is never called. */
        public Extender setSessionCaptureCallback(CameraCaptureSession.CaptureCallback callback) {
            sessionCaptureCallback = callback;
            return this;
        }
    }
}
