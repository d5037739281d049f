// Stand-in for CameraX (a device library not served here): an analysis frame lent to an analyzer,
// which gives it back with close().
package androidx.camera.core;

import android.media.Image;

public final class ImageProxy implements AutoCloseable {
    private final Image image;
    private final Runnable onClose;
    private boolean closed;

    ImageProxy(Image image, Runnable onClose) {
        this.image = image;
        this.onClose = onClose;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** The frame as a YUV_420_888 image. */
    public Image getImage() {
        return image;
    }

    /** Closes the image and frees its place for the next frame; later calls do nothing. */
    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            image.close();
            onClose.run();
        }
    }
}
