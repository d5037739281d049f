/*
 * Concatenates the video and audio of several content URIs into one MPEG-4 file, reporting start,
 * per-source progress and the final result to a MergeListener. A first pass finds a video and an
 * audio format among the sources to create the muxer tracks; a second pass copies each source's
 * samples in turn, shifting each clip's timestamps past the end of the previous one. From API 26
 * the output is a content URI opened for writing, before that a file path under the public DCIM
 * folder.
 */
package ads.nativead;

import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.camera.filter.ui.App;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class VideoMergeTask implements Runnable {
    public final String destPath;
    public final VideoMuxer.MergeListener listener;
    public final int mode;
    public final Uri outputUri;
    public final List videoList;

    /**
     * mode is passed on to VideoMuxer, whose constructors do not keep it.
     */
    public VideoMergeTask(List videoList, Uri outputUri, int mode, VideoMuxer.MergeListener listener, String destPath) {
        this.videoList = videoList;
        this.outputUri = outputUri;
        this.mode = mode;
        this.listener = listener;
        this.destPath = destPath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoMuxer videoMuxer;
        List list = this.videoList;
        Uri uri = this.outputUri;
        int mode = this.mode;
        VideoMuxer.MergeListener mergeListener = this.listener;
        String destPath = this.destPath;
        Intrinsics.checkNotNullParameter(list, "$videoList");
        Intrinsics.checkNotNullParameter(mergeListener, "$listener");
        Intrinsics.checkNotNullParameter(destPath, "$destPath");
        boolean success = false;
        if (Build.VERSION.SDK_INT >= 26) {
            videoMuxer = new VideoMuxer(list, uri, mode, mergeListener);
        } else {
            // Below API 26 outputUri is unused and the target is DCIM/<storage
            // setting>/<destPath>, with storage read from the same "config" key that
            // PrefsKt.getDirectoryPathName uses, default "Camera".
            String dcimPath = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath());
            SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences("config", 0);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "App.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)");
            String outputPath = dcimPath + File.separator + sharedPreferences.getString("storage", "Camera") + File.separator + destPath;
            videoMuxer = new VideoMuxer(list, outputPath, mode, mergeListener);
        }
        Iterator it = videoMuxer.sources.iterator();
        VideoMuxer.MergeListener startListener = videoMuxer.listener;
        if (startListener != null) {
            // onStart is called before the output is opened, so a listener sees it even when the
            // merge fails right after.
            startListener.onStart();
        }
        boolean hasVideo = false;
        boolean hasAudio = false;
        // Take the track formats from the first sources that have them
        while (it.hasNext()) {
            Uri source = (Uri) it.next();
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                // A source that cannot be opened is only logged, and the loop goes on with the
                // extractor left unset.
                videoMuxer.setSource(source, mediaExtractor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!hasVideo) {
                int videoIndex = videoMuxer.findTrack(mediaExtractor, "video/");
                if (videoIndex >= 0) {
                    mediaExtractor.selectTrack(videoIndex);
                    // The first source with a video track fixes the video format for the whole
                    // output; later sources' video is written into that same track.
                    videoMuxer.videoFormat = mediaExtractor.getTrackFormat(videoIndex);
                    hasVideo = true;
                }
            }
            if (!hasAudio) {
                int audioIndex = videoMuxer.findTrack(mediaExtractor, "audio/");
                if (audioIndex >= 0) {
                    mediaExtractor.selectTrack(audioIndex);
                    videoMuxer.audioFormat = mediaExtractor.getTrackFormat(audioIndex);
                    hasAudio = true;
                }
            }
            mediaExtractor.release();
            // Scanning stops once both formats are known; if no source has audio, every source is
            // scanned and the output gets only a video track.
            if (hasVideo && hasAudio) {
                break;
            }
        }
        // Format 0 is MPEG-4 output. The orientation hint and every addTrack must come before
        // start().
        // The output descriptor stays open while the muxer writes, and is closed at the end.
        ParcelFileDescriptor output = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                output = App.appContext.getContentResolver().openFileDescriptor(videoMuxer.outputUri, "rw");
                videoMuxer.muxer = new MediaMuxer(output.getFileDescriptor(), 0);
            } else {
                videoMuxer.muxer = new MediaMuxer(videoMuxer.outputPath, 0);
            }
            videoMuxer.muxer.setOrientationHint(90);
        } catch (IOException e) {
            e.printStackTrace();
            // An output that cannot be opened gets no muxer, so the merge fails here.
            close(output);
            VideoMuxer.MergeListener failListener = videoMuxer.listener;
            if (failListener != null) {
                failListener.onFinish(false);
            }
            return;
        }
        if (hasVideo) {
            // addTrack returns the muxer's index for the track, which each sample write must name.
            videoMuxer.videoTrack = videoMuxer.muxer.addTrack(videoMuxer.videoFormat);
        }
        if (hasAudio) {
            videoMuxer.audioTrack = videoMuxer.muxer.addTrack(videoMuxer.audioFormat);
        }
        videoMuxer.muxer.start();
        Iterator sourceIterator = videoMuxer.sources.iterator();
        int index = 0;
        long offsetUs = 0;
        while (true) {
            if (!sourceIterator.hasNext()) {
                success = true;
                break;
            }
            // index counts sources from 1, so three sources report 1/3, 2/3 and 3/3, each before
            // that source is copied.
            index++;
            VideoMuxer.MergeListener progressListener = videoMuxer.listener;
            if (progressListener != null) {
                progressListener.onProgress(index, videoMuxer.sources.size());
            }
            Uri source = (Uri) sourceIterator.next();
            // Two extractors on the same source let video and audio be read independently, each
            // advancing through its own track.
            MediaExtractor videoExtractor = new MediaExtractor();
            try {
                videoMuxer.setSource(source, videoExtractor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int videoIndex = videoMuxer.findTrack(videoExtractor, "video/");
            boolean videoLeft = videoIndex >= 0;
            if (videoLeft) {
                videoExtractor.selectTrack(videoIndex);
            }
            MediaExtractor audioExtractor = new MediaExtractor();
            try {
                videoMuxer.setSource(source, audioExtractor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int audioIndex = videoMuxer.findTrack(audioExtractor, "audio/");
            boolean audioLeft = audioIndex >= 0;
            if (audioLeft) {
                audioExtractor.selectTrack(audioIndex);
            }
            // A source with neither a video nor an audio track ends the merge early; success then
            // stays false and the result is reported as a failure.
            if (!videoLeft && !audioLeft) {
                videoExtractor.release();
                audioExtractor.release();
                break;
            }
            // These hold the last sample time read from this source on each track, used both to
            // interleave and to compute the next clip's offset.
            long audioTimeUs = 0;
            long videoTimeUs = 0;
            while (videoLeft || audioLeft) {
                // Example: audio at 120,000 µs and video at 60,000 µs differ by 60,000, over
                // 50,000, so video is written next; once audio ends, only video remains.
                int muxerTrack;
                MediaExtractor extractor;
                int trackIndex;
                // Write video once the audio runs more than 50 ms ahead of it, else audio
                if (videoLeft && audioTimeUs - videoTimeUs > 50000 || !audioLeft) {
                    muxerTrack = videoMuxer.videoTrack;
                    extractor = videoExtractor;
                    trackIndex = videoIndex;
                } else {
                    muxerTrack = videoMuxer.audioTrack;
                    extractor = audioExtractor;
                    trackIndex = audioIndex;
                }
                ((Buffer) videoMuxer.buffer).rewind();
                int readSampleData = extractor.readSampleData(videoMuxer.buffer, 0);
                // A negative size means this track has no more samples; the other track goes on
                // until it also runs out.
                if (readSampleData < 0) {
                    if (trackIndex == videoIndex) {
                        videoLeft = false;
                    } else if (trackIndex == audioIndex) {
                        audioLeft = false;
                    }
                } else {
                    extractor.getSampleTrackIndex();
                    long sampleTime = extractor.getSampleTime();
                    if (trackIndex == videoIndex) {
                        videoTimeUs = sampleTime;
                    } else {
                        audioTimeUs = sampleTime;
                    }
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    bufferInfo.offset = 0;
                    bufferInfo.size = readSampleData;
                    // Times are shifted by offsetUs so each clip follows the previous one on the
                    // output timeline.
                    bufferInfo.presentationTimeUs = offsetUs + sampleTime;
                    // The extractor's sync-sample flag is carried over as the muxer's key-frame
                    // flag; other flags are dropped.
                    if ((extractor.getSampleFlags() & 1) != 0) {
                        bufferInfo.flags = 1;
                    }
                    ((Buffer) videoMuxer.buffer).rewind();
                    videoMuxer.muxer.writeSampleData(muxerTrack, videoMuxer.buffer, bufferInfo);
                    extractor.advance();
                }
            }
            // The next clip starts 10 ms after the later of this clip's last video and audio
            // times: ends at 3,000,000 and 2,990,000 µs raise the offset by 3,010,000.
            offsetUs += Math.max(videoTimeUs, audioTimeUs) + 10000;
            videoExtractor.release();
            audioExtractor.release();
            // Reset each round, success becomes true only when the iterator runs out at the top of
            // the loop, after the last source is copied.
            success = false;
        }
        // Errors from stop or release are swallowed. The muxer field is cleared either way before
        // onFinish runs.
        // A muxer that fails to stop leaves no playable file: it is released and the merge fails.
        MediaMuxer mediaMuxer = videoMuxer.muxer;
        if (mediaMuxer != null) {
            try {
                mediaMuxer.stop();
                videoMuxer.muxer.release();
            } catch (Exception ignored) {
                success = false;
                mediaMuxer.release();
            } catch (Throwable th) {
                videoMuxer.muxer = null;
                throw th;
            }
            videoMuxer.muxer = null;
        }
        close(output);
        VideoMuxer.MergeListener finishListener = videoMuxer.listener;
        if (finishListener != null) {
            // onFinish runs on the thread executing this Runnable; nothing here moves it to
            // another thread.
            finishListener.onFinish(success);
        }
    }

    /** Closes the output descriptor, when one was opened. */
    private static void close(ParcelFileDescriptor output) {
        // Closing errors are only logged, so a failure here does not change the reported result.
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
