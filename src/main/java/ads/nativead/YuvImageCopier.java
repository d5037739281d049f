package ads.nativead;

import android.content.Context;
import android.graphics.Rect;
import android.media.Image;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;

import java.nio.ByteBuffer;

/**
 * Copies an Image's planes into one byte array: plane 0 packed from index 0, then planes 2 and 1
 * interleaved byte by byte starting at planeOffset.
 */
public final class YuvImageCopier {

    public ByteBuffer buffer;

    /**
     * Start offset of plane 2 in the output array; plane 1 starts one byte after it.
     */
    public int planeOffset;

    public final RenderScript renderScript;
    public final ScriptIntrinsicYuvToRGB yuvToRgb;
    public Allocation inAllocation;
    public Allocation outAllocation;

    public YuvImageCopier(final Context context) {
        this.renderScript = RenderScript.create(context);
        this.yuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
        // planeOffset starts at -1 and copyPlanes uses it unchanged, so it must be set before
        // planes 1 and 2 are copied; at -1, plane 2 would write to index -1.
        this.planeOffset = -1;
    }

    /**
     * For a 4x4 crop, plane 0 fills bytes 0 to 15 and each chroma plane has 2x2 samples. With
     * planeOffset 16, plane 2 writes 16, 18, 20, 22 and plane 1 writes 17 to 23, so output needs
     * at least 24 bytes.
     */
    public final void copyPlanes(final Image image, final byte[] output) {
        final int format = image.getFormat();
        final Rect crop = image.getCropRect();
        final Image.Plane[] imagePlanes = image.getPlanes();
        for (int planeIndex = 0; planeIndex < imagePlanes.length; planeIndex++) {

            // Plane 0 is written contiguously from the start of the output. Planes 1 and 2 are
            // written to every second byte, starting at planeOffset + 1 and planeOffset.

            final int planePosition;
            final int length;
            final int step;

            if (planeIndex == 0) {
                planePosition = 0;
                length = 1;
                step = 1;
            } else if (planeIndex == 1) {
                planePosition = planeOffset + 1;
                length = 2;
                step = 2;
            } else if (planeIndex == 2) {
                planePosition = planeOffset;
                length = 2;
                step = 2;
            } else {
                // Any plane after index 2 ends the copy.
                return;
            }

            // Write position in the output array.
            int offset = planePosition;

            // Container for the image plane.
            Image.Plane plane = imagePlanes[planeIndex];

            // Plane buffer.
            ByteBuffer buffer = plane.getBuffer();

            // The row stride may be larger than the crop width, so each row is read into a
            // temporary array and only the needed bytes are copied to the output.

            // Holds one row of the plane.
            byte[] inBuffer = new byte[plane.getRowStride()];

            final int outBufferWidth;
            final int outBufferHeight;
            Rect cropRect = crop;
            if (planeIndex != 0) {

                // U/V plane has half output width/height versus the Y plane (2x2 blocks).
                cropRect = new Rect(cropRect.left / 2, cropRect.top / 2, cropRect.right / 2, cropRect.bottom / 2);
            }
            outBufferWidth = cropRect.width();
            outBufferHeight = cropRect.height();

            final int planeRowStride = plane.getRowStride();
            final int pixelStride = plane.getPixelStride();

            // Number of bytes to read per row.
            final int capacity;
            if (pixelStride == 1 && length == 1) {
                capacity = outBufferWidth;
            } else {
                // Reads stop at the last sample's byte rather than a full pixelStride past it. For
                // width 4 and pixelStride 2 that is 3 * 2 + 1 = 7 bytes, so the final row needs no
                // trailing padding.
                capacity = (outBufferWidth - 1) * pixelStride + 1;
            }

            // Read position in the row array, advanced by the pixel stride.
            int offsetInner;

            // Row counter.
            for (int row = 0; row < outBufferHeight; row++) {
                // For row 0 with top 2, rowStride 64, left 3 and pixelStride 2, reading starts at
                // 2 * 64 + 3 * 2 = 134.
                int offsetOuter = (row + cropRect.top) * planeRowStride;
                offsetOuter += cropRect.left * pixelStride;

                // Set position to calculated offset.
                buffer.position(offsetOuter);

                // Check if we're copying tightly-packed data.
                if (pixelStride == 1 && length == 1) {
                    buffer.get(output, offset, capacity);
                    offset += capacity;
                } else {
                    buffer.get(inBuffer, 0, capacity);

                    offsetInner = 0;

                    for (int col = 0; col < outBufferWidth; col++) {
                        output[offset] = inBuffer[offsetInner];
                        // A step of 2 leaves every other byte free for the other chroma plane.
                        offset += step;
                        offsetInner += pixelStride;
                    }
                }
            }
        }
    }
}
