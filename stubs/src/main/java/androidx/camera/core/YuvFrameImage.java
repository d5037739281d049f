// Stand-in for CameraX (a device library not served here): a frame converted to a YUV_420_888 image
// laid out as camera HALs commonly do: a full Y plane, and U and V planes that share one interleaved
// VU buffer (pixel stride 2), each chroma sample covering 2 x 2 pixels.
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

final class YuvFrameImage extends Image {
    private final int width;
    private final int height;
    private final long timestamp;
    private final Plane[] planes;

    /** width and height must be even. */
    YuvFrameImage(Frame frame, int width, int height) {
        this.width = width;
        this.height = height;
        this.timestamp = frame.timestampNanos;
        int[] argb = frame.render(width, height);
        byte[] luma = new byte[width * height];
        byte[] chroma = new byte[width * height / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = argb[y * width + x];
                int r = color >> 16 & 0xFF;
                int g = color >> 8 & 0xFF;
                int b = color & 0xFF;
                // BT.601 limited range.
                luma[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int i = y / 2 * width + x;
                    chroma[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    chroma[i + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        // These buffers wrap heap arrays and are not direct, whereas a platform Image.Plane's
        // getBuffer() gives a direct ByteBuffer, so code that needs a direct buffer or expects no
        // backing array behaves differently here.
        planes = new Plane[] {
                new YuvPlane(ByteBuffer.wrap(luma), width, 1),
                new YuvPlane(ByteBuffer.wrap(chroma, 1, chroma.length - 1).slice(), width, 2),
                new YuvPlane(ByteBuffer.wrap(chroma, 0, chroma.length - 1).slice(), width, 2),
        };
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /** Hidden in the SDK, abstract in the platform: no transform. */
    @Override
    public int getTransform() {
        return 0;
    }

    /** Hidden in the SDK, abstract in the platform: the default scaling mode (0). */
    @Override
    public int getScalingMode() {
        return 0;
    }

    /**
     * The planes stay readable after close(), unlike a platform Image, whose methods throw
     * IllegalStateException once it is closed.
     */
    @Override
    public Plane[] getPlanes() {
        return planes;
    }

    /** The whole image. */
    @Override
    public Rect getCropRect() {
        return new Rect(0, 0, width, height);
    }

    /** The planes are plain arrays: nothing to release. */
    @Override
    public void close() {
    }

    private static final class YuvPlane extends Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        YuvPlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }
    }
}
