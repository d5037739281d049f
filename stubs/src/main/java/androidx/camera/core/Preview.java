// Stand-in for CameraX (a device library not served here): the preview use case. It hands each frame,
// drawn at the preview stream size in the sensor's landscape orientation, to its SurfaceProvider
// (PreviewView's).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

public final class Preview extends UseCase {
    /** Receives the preview frames; rotationDegrees turns a frame upright on a portrait screen. */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame, int rotationDegrees);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    void onFrame(Frame frame) {
        if (surfaceProvider != null) {
            Size size = Frame.STREAM_SIZE;
            Bitmap bitmap = Bitmap.createBitmap(frame.render(size.getWidth(), size.getHeight()),
                    size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            // Phone sensors are mounted at 90 degrees (back) and 270 degrees (front).
            surfaceProvider.onFrame(bitmap, frame.lensFacing == CameraSelector.LENS_FACING_FRONT ? 270 : 90);
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
