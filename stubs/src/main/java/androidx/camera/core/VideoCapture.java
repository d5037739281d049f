// Stand-in for CameraX (a device library not served here): camera-core's video use case of its
// time. While recording it keeps each frame as a JPEG at the target resolution (landscape); stopping
// writes them as one video track through MediaMuxer to the output and reports its uri. There is no
// microphone, so no audio track.
package androidx.camera.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_MUXER = 2;
    public static final int ERROR_RECORDING_IN_PROGRESS = 3;
    public static final int ERROR_FILE_IO = 4;
    public static final int ERROR_INVALID_CAMERA = 5;
    public static final int ERROR_RECORDING_TOO_SHORT = 6;

    /** Each sample is one JPEG picture. */
    private static final String MIME_TYPE = "video/mjpeg";

    private final Size resolution;
    private OutputFileOptions output;
    private Executor executor;
    private OnVideoSavedCallback callback;
    private final List<byte[]> samples = new ArrayList<>();
    private final List<Long> sampleTimesNanos = new ArrayList<>();

    private VideoCapture(Size resolution) {
        this.resolution = Frame.landscape(resolution);
    }

    /** Records the frames that come from now on; an unbound or busy use case reports onError. */
    public void startRecording(OutputFileOptions options, Executor executor, OnVideoSavedCallback callback) {
        if (camera == null) {
            executor.execute(() -> callback.onError(ERROR_INVALID_CAMERA, "Not bound to a camera", null));
        } else if (output != null) {
            executor.execute(() -> callback.onError(ERROR_RECORDING_IN_PROGRESS, "A recording is in progress", null));
        } else {
            output = options;
            this.executor = executor;
            this.callback = callback;
        }
    }

    @Override
    void onFrame(Frame frame) {
        if (output != null) {
            int width = resolution.getWidth();
            int height = resolution.getHeight();
            Bitmap picture = Bitmap.createBitmap(frame.render(width, height), width, height, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Each frame becomes a standalone JPEG here, so the file holds Motion JPEG samples,
            // whereas CameraX's VideoCapture passes frames to a MediaCodec encoder and writes
            // H.264.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // All samples stay in memory until stopRecording, whereas CameraX writes encoded
            // samples to its muxer while it records.
            samples.add(jpeg.toByteArray());
            sampleTimesNanos.add(frame.timestampNanos);
        }
    }

    /** Unbinding ends a recording. */
    @Override
    void onUnbind() {
        stopRecording();
    }

    /** Writes the recording now; the callback runs on the executor. Does nothing when not recording. */
    public void stopRecording() {
        if (output == null) {
            return;
        }
        OutputFileOptions options = output;
        Executor executor = this.executor;
        OnVideoSavedCallback callback = this.callback;
        output = null;
        // The whole file is muxed on the calling thread before stopRecording returns, whereas
        // CameraX finishes encoding and muxing on its own background thread and reports
        // afterwards.
        try {
            if (samples.isEmpty()) {
                executor.execute(() -> callback.onError(ERROR_RECORDING_TOO_SHORT, "No frame was recorded", null));
            } else {
                Uri savedUri = write(options);
                executor.execute(() -> callback.onVideoSaved(new OutputFileResults(savedUri)));
            }
        } catch (IOException e) {
            executor.execute(() -> callback.onError(ERROR_FILE_IO, "Failed to write the video: " + e.getMessage(), e));
        } catch (RuntimeException e) {
            executor.execute(() -> callback.onError(ERROR_MUXER, "Failed to mux the video: " + e.getMessage(), e));
        } finally {
            samples.clear();
            sampleTimesNanos.clear();
        }
    }

    /** A file, or a new MediaStore row made from the options' values and opened "rw". */
    private Uri write(OutputFileOptions options) throws IOException {
        Uri uri = options.target();
        ParcelFileDescriptor descriptor = null;
        MediaMuxer muxer;
        if (options.file != null) {
            muxer = new MediaMuxer(options.file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } else {
            descriptor = options.contentResolver.openFileDescriptor(uri, "rw");
            muxer = new MediaMuxer(descriptor.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, resolution.getWidth(), resolution.getHeight());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) (1000L / GeneratedCamera.FRAME_INTERVAL_MS));
        int track = muxer.addTrack(format);
        muxer.start();
        long startNanos = sampleTimesNanos.get(0);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int i = 0; i < samples.size(); i++) {
            byte[] sample = samples.get(i);
            // Every JPEG stands alone, so each sample is a key frame.
            info.set(0, sample.length, (sampleTimesNanos.get(i) - startNanos) / 1000L, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(track, ByteBuffer.wrap(sample), info);
        }
        muxer.stop();
        muxer.release();
        if (descriptor != null) {
            descriptor.close();
        }
        return uri;
    }

    public static final class Builder {
        private Size resolution;

        /** Width x height in either orientation; without it, the preview stream size is recorded. */
        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public VideoCapture build() {
            return new VideoCapture(resolution);
        }
    }

    /** Where a video goes: a file, or a new row of a MediaStore collection. */
    public static final class OutputFileOptions extends OutputTarget {
        private OutputFileOptions(File file, ContentResolver contentResolver, Uri saveCollection, ContentValues contentValues) {
            super(file, contentResolver, saveCollection, contentValues);
        }

        public static final class Builder {
            private final OutputFileOptions options;

            public Builder(File file) {
                options = new OutputFileOptions(file, null, null, null);
            }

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

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }
}
