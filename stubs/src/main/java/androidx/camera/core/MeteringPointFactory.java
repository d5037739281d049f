// Stand-in for CameraX (a device library not served here): turns a point of a view into a
// MeteringPoint; subclasses say how the view's coordinates map to [0, 1].
package androidx.camera.core;

import android.graphics.PointF;

public abstract class MeteringPointFactory {
    /** The default point size, a fraction of the preview's width. */
    private static final float DEFAULT_SIZE = 0.15f;

    public final MeteringPoint createPoint(float x, float y) {
        PointF point = convertPoint(x, y);
        return new MeteringPoint(point.x, point.y, DEFAULT_SIZE);
    }

    protected abstract PointF convertPoint(float x, float y);
}
