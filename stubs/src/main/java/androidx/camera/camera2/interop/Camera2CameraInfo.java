// Stand-in for CameraX (a device library not served here): the Camera2 characteristics of a camera.
// The generated camera reports those of a common phone sensor.
package androidx.camera.camera2.interop;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;
import android.util.Size;

import androidx.camera.core.CameraInfo;

public final class Camera2CameraInfo {
    private Camera2CameraInfo() {
    }

    public static Camera2CameraInfo from(CameraInfo cameraInfo) {
        return new Camera2CameraInfo();
    }

    /** ISO 100 to 3200, exposure times from 1/10000 s to 1 s (in ns), a 4000 x 3000 sensor; null for any other key. */
    @SuppressWarnings("unchecked")
    public <T> T getCameraCharacteristic(CameraCharacteristics.Key<T> key) {
        if (key.equals(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)) {
            return (T) new Range<Integer>(100, 3200);
        }
        if (key.equals(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)) {
            return (T) new Range<Long>(100_000L, 1_000_000_000L);
        }
        if (key.equals(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)) {
            return (T) new Size(4000, 3000);
        }
        // Other keys give null here; CameraX reads every key from the device's characteristics.
        return null;
    }
}
