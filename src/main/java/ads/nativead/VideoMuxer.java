/*
 * Holds the state of one merge run: the source list, output target, listener, collected track
 * formats and indices, the muxer and a reusable sample buffer. VideoMergeTask drives it, using its
 * two helpers to open sources and find tracks.
 */
package ads.nativead;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.camera.filter.ui.App;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class VideoMuxer {
    public int audioTrack;
    public List<Uri> sources;
    public int videoTrack;
    public MediaFormat videoFormat = null;
    public MediaFormat audioFormat = null;
    /**
     * One buffer, allocated once per instance, is reused for every sample read and written.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(2073600);
    public MediaMuxer muxer = null;
    public Uri outputUri;
    public String outputPath;
    public MergeListener listener;

    public interface MergeListener {
        void onFinish(boolean success);

        void onProgress(int current, int total);

        void onStart();
    }

    @TargetApi(26)
    public VideoMuxer(List<Uri> list, Uri uri, int i, MergeListener mergeListener) {
        this.sources = list;
        this.outputUri = uri;
        this.listener = mergeListener;
    }

    public final int findTrack(MediaExtractor extractor, String mimePrefix) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            // Returns the first track whose MIME type starts with the prefix, so "video/" matches
            // "video/avc"; -1 means none, which callers test with >= 0.
            if (extractor.getTrackFormat(i).getString("mime").startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    public final void setSource(Uri uri, MediaExtractor extractor) throws IOException {
        // The extractor keeps its own hold on the file, so the descriptor is closed once it is set.
        try (ParcelFileDescriptor source = App.appContext.getContentResolver().openFileDescriptor(uri, "r")) {
            extractor.setDataSource(source.getFileDescriptor());
        }
    }

    public VideoMuxer(List<Uri> list, String str, int i, MergeListener mergeListener) {
        this.sources = list;
        this.outputPath = str;
        this.listener = mergeListener;
    }

}
