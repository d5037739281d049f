// Stand-in for CameraX (a device library not served here): a point to focus or meter on, in [0, 1]
// coordinates of the preview, made by a MeteringPointFactory.
package androidx.camera.core;

public final class MeteringPoint {
    final float x;
    final float y;
    final float size;

    MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
