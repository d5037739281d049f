// Stand-in for CameraX (a device library not served here): the analysis use case. Frames reach the
// analyzer on its executor as YUV_420_888 images at the target resolution (landscape), one frame in
// flight at a time (keep-only-latest); the next goes out once the analyzer has closed it.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final Size resolution;
    private final AtomicInteger inFlight = new AtomicInteger();
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(Builder builder) {
        resolution = Frame.landscape(builder.resolution);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** A frame that comes while the analyzer still holds one is dropped. */
    @Override
    void onFrame(Frame frame) {
        // Busy frames are all dropped here; CameraX's keep-only-latest holds the newest and
        // delivers it as soon as the image is closed.
        if (analyzer != null && inFlight.get() == 0) {
            inFlight.incrementAndGet();
            Analyzer target = analyzer;
            ImageProxy image = new ImageProxy(
                    new YuvFrameImage(frame, resolution.getWidth(), resolution.getHeight()), inFlight::decrementAndGet);
            executor.execute(() -> target.analyze(image));
        }
    }

    public static final class Builder {
        private Size resolution;

        /** Width x height in either orientation; without it, the preview stream size is used. */
        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        /** Keep-only-latest is the one strategy here. */
        public Builder setBackpressureStrategy(int strategy) {
            // Ignored here, unlike CameraX, which also offers a blocking strategy.
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
