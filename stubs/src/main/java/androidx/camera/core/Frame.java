// Stand-in for CameraX (a device library not served here): one frame of the generated camera. No
// picture is stored: render() draws the frame's pattern at whatever size a use case asks for.
package androidx.camera.core;

import android.util.Size;

final class Frame {
    /** The stream size of the preview, and of analysis and video when they set no resolution. */
    static final Size STREAM_SIZE = new Size(640, 480);

    final int lensFacing;
    final int index;
    final long timestampNanos;
    final float zoomRatio;

    Frame(int lensFacing, int index, long timestampNanos, float zoomRatio) {
        this.lensFacing = lensFacing;
        this.index = index;
        this.timestampNanos = timestampNanos;
        this.zoomRatio = zoomRatio;
    }

    /** Turns a requested size into the sensor's landscape orientation, as the camera delivers it. */
    static Size landscape(Size size) {
        return size == null ? STREAM_SIZE
                : new Size(Math.max(size.getWidth(), size.getHeight()), Math.min(size.getWidth(), size.getHeight()));
    }

    /**
     * ARGB pixels of the frame at width x height. The sensor's field of view is 4 units wide at zoom
     * 1 and spans the picture's width, so a 16:9 picture is a 4:3 one cropped at top and bottom, and
     * zooming narrows both. The back lens sees a checkerboard drifting right over a gradient, the
     * front lens rings spreading from the centre; both move a little with every frame.
     */
    int[] render(int width, int height) {
        int[] argb = new int[width * height];
        float unit = 4f / (width * zoomRatio);
        float drift = index * 0.08f;
        for (int y = 0; y < height; y++) {
            float v = (y - height / 2f) * unit;
            for (int x = 0; x < width; x++) {
                float u = (x - width / 2f) * unit;
                int r;
                int g;
                int b;
                // u stays within [-2, 2] and v within [-2, 2], so every channel stays within 0..255.
                if (lensFacing == CameraSelector.LENS_FACING_BACK) {
                    boolean light = (((int) Math.floor(u * 2 - drift) + (int) Math.floor(v * 2)) & 1) == 0;
                    r = 120 + (int) (u * 30);
                    g = 130 + (int) (v * 40);
                    b = light ? 220 : 70;
                } else {
                    float distance = (float) Math.sqrt(u * u + v * v);
                    boolean light = (((int) Math.floor(distance * 4 - drift)) & 1) == 0;
                    r = light ? 230 : 90;
                    g = 160 - (int) (distance * 40);
                    b = 110 + (int) (u * 30);
                }
                argb[y * width + x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return argb;
    }
}
