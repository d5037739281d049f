// Stand-in for CameraX (a device library not served here): the photo use case. takePicture encodes
// the camera's latest frame as a JPEG in the sensor's landscape orientation, at the target aspect
// ratio, and writes it where the options say.
package androidx.camera.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_INVALID_CAMERA = 4;

    /** Pictures are this wide; the height follows the target aspect ratio. */
    private static final int PICTURE_WIDTH = 1600;

    private final int captureMode;
    private final int aspectRatio;
    private int flashMode = FLASH_MODE_OFF;

    private ImageCapture(Builder builder) {
        captureMode = builder.captureMode;
        aspectRatio = builder.aspectRatio;
    }

    public int getFlashMode() {
        return flashMode;
    }

    /** FLASH_MODE_AUTO, FLASH_MODE_ON or FLASH_MODE_OFF. The generated scene needs no flash. */
    public void setFlashMode(int flashMode) {
        if (flashMode != FLASH_MODE_AUTO && flashMode != FLASH_MODE_ON && flashMode != FLASH_MODE_OFF) {
            throw new IllegalArgumentException("Invalid flash mode: " + flashMode);
        }
        this.flashMode = flashMode;
    }

    /** Writes the picture now; the callback runs on the executor. */
    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        if (camera == null) {
            fail(executor, callback, ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null);
        } else if (camera.latestFrame == null) {
            fail(executor, callback, ERROR_CAPTURE_FAILED, "The camera has produced no frame yet", null);
        } else {
            // Fixed at 1600 x 1200, or 1600 x 900 for 16:9, here; CameraX takes the size from the
            // sensor's supported output sizes.
            int height = aspectRatio == AspectRatio.RATIO_16_9 ? PICTURE_WIDTH * 9 / 16 : PICTURE_WIDTH * 3 / 4;
            // The picture is drawn from the last frame and written on the calling thread here;
            // CameraX captures a new still image and saves it off the caller's thread.
            Bitmap picture = Bitmap.createBitmap(camera.latestFrame.render(PICTURE_WIDTH, height),
                    PICTURE_WIDTH, height, Bitmap.Config.ARGB_8888);
            try {
                Uri savedUri = write(options, picture);
                executor.execute(() -> callback.onImageSaved(new OutputFileResults(savedUri)));
            } catch (IOException e) {
                fail(executor, callback, ERROR_FILE_IO, "Failed to write the picture: " + e.getMessage(), e);
            }
        }
    }

    /** A new MediaStore row made from the options' values. */
    private Uri write(OutputFileOptions options, Bitmap picture) throws IOException {
        Uri uri = options.target();
        try (OutputStream out = options.contentResolver.openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.JPEG, captureMode == CAPTURE_MODE_MAXIMIZE_QUALITY ? 100 : 95, out);
        }
        return uri;
    }

    private static void fail(Executor executor, OnImageSavedCallback callback, int error, String message, Throwable cause) {
        executor.execute(() -> callback.onError(new ImageCaptureException(error, message, cause)));
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;
        private int aspectRatio = AspectRatio.RATIO_4_3;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }

    /** Where a picture goes: a new row of a MediaStore collection. */
    public static final class OutputFileOptions extends OutputTarget {
        private OutputFileOptions(File file, ContentResolver contentResolver, Uri saveCollection, ContentValues contentValues) {
            super(file, contentResolver, saveCollection, contentValues);
        }

        public static final class Builder {
            private final OutputFileOptions options;

            /**
             * Only the MediaStore form exists here; CameraX's builder also takes a File or an
             * OutputStream.
             */
            public Builder(ContentResolver contentResolver, Uri saveCollection, ContentValues contentValues) {
                options = new OutputFileOptions(null, contentResolver, saveCollection, contentValues);
            }

            public OutputFileOptions build() {
                return options;
            }
        }
    }

    public static final class OutputFileResults extends OutputTarget.Results {
        private OutputFileResults(Uri savedUri) {
            super(savedUri);
        }
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }
}
