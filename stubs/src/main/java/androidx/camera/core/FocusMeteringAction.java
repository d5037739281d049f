// Stand-in for CameraX (a device library not served here): a focus and metering request for
// CameraControl.startFocusAndMetering.
package androidx.camera.core;

import java.util.concurrent.TimeUnit;

public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;

    final MeteringPoint point;
    final int meteringMode;
    final long autoCancelDurationMillis;

    private FocusMeteringAction(Builder builder) {
        point = builder.point;
        meteringMode = builder.meteringMode;
        autoCancelDurationMillis = builder.autoCancelDurationMillis;
    }

    /**
     * Holds a single point and mode, unlike CameraX, whose builder also gathers further points
     * through addPoint and can disable auto-cancel.
     */
    public static final class Builder {
        private final MeteringPoint point;
        private final int meteringMode;
        private long autoCancelDurationMillis = 5000L;

        public Builder(MeteringPoint point, int meteringMode) {
            this.point = point;
            this.meteringMode = meteringMode;
        }

        public Builder setAutoCancelDuration(long duration, TimeUnit unit) {
            if (duration < 1) {
                throw new IllegalArgumentException("autoCancelDuration must be at least 1");
            }
            autoCancelDurationMillis = unit.toMillis(duration);
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
