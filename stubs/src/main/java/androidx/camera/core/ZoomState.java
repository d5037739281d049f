// Stand-in for CameraX (a device library not served here): a camera's zoom, from 1x to 8x.
package androidx.camera.core;

public final class ZoomState {
    /**
     * The range is fixed here, whereas CameraX takes each camera's minimum and maximum ratios from
     * its characteristics.
     */
    private static final float MIN = 1f;
    private static final float MAX = 8f;

    private final float zoomRatio;

    /** The ratio is clamped to [MIN, MAX]. */
    ZoomState(float zoomRatio) {
        this.zoomRatio = Math.max(MIN, Math.min(MAX, zoomRatio));
    }

    /**
     * Linear zoom runs from 0 (MIN) to 1 (MAX) and is linear in the width of the cropped field
     * of view, that is in 1 / ratio. Values outside [0, 1] are clamped.
     */
    static ZoomState ofLinearZoom(float linearZoom) {
        float linear = Math.max(0f, Math.min(1f, linearZoom));
        return new ZoomState(1f / (1f / MIN + (1f / MAX - 1f / MIN) * linear));
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public float getMinZoomRatio() {
        return MIN;
    }

    public float getLinearZoom() {
        return (1f / zoomRatio - 1f / MIN) / (1f / MAX - 1f / MIN);
    }
}
