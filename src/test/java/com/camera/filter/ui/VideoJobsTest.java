/*
 * Tests the video controls of the camera screen. Each test starts through launchInVideoMode and
 * taps the binding's buttons. Looper time or waitUntil lets the recording, tick and save work run.
 * Results are read back from the "newMedia" entry of the "config" preferences and from the
 * MediaStore video rows. One test routes MediaExtractor's descriptor reads through a DataSource
 * transform that is static, so it is reset after every test. A direct VideoMergeTask run covers an
 * output row that cannot be opened.
 */
package com.camera.filter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;


import ads.nativead.VideoMergeTask;
import ads.nativead.VideoMuxer;

import app.camera.binding.CameraBinding;

import com.camera.filter.effect.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 8, the video jobs: recording, pause and resume with merged segments, the time label. Videos are
 * recorded at 480p (resolutionVideoIndex 2) to keep the stand-in camera's JPEG frames cheap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoJobsTest {
    /**
     * The three fields are set by launchInVideoMode and stay null in a test that never calls it.
     */
    private MainActivity activity;
    private CameraFragment camera;
    private CameraBinding binding;

    @After
    public void forgetTheFileDescriptorTransform() {
        // The transform is static in DataSource, so without this reset it would carry over into
        // the tests that follow.
        DataSource.reset();
    }

    @Test
    public void recordingSavesTheVideoAsTheNewestMedia() throws Exception {
        launchInVideoMode();
        binding.ivVideo.performClick();
        TestHost.idle();
        // The recording icon, the "00:01" label and the swapped controls must all hold right after
        // one idle, before any tick has had time to run.
        assertIcon(R.drawable.home_video_recording, binding.ivVideo);
        assertEquals("00:01", binding.tvVideoTime.getText().toString());
        for (View hidden : new View[]{binding.bottomRecyclerview, binding.ivLens, binding.ivCountdown,
                binding.ivResolution, binding.ivMore, binding.ivAlbum}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
        for (View shown : new View[]{binding.tvVideoTime, binding.ivVideoToggle, binding.ivVideoPhoto}) {
            assertEquals(View.VISIBLE, shown.getVisibility());
        }
        // The second tick needs clock time and work on the recording thread, so it is polled
        // rather than checked after a fixed idle.
        TestHost.waitUntil(() -> "00:02".contentEquals(binding.tvVideoTime.getText()));

        binding.ivVideo.performClick();
        // The save finishes in the background and then writes the new row's URI to "newMedia";
        // until then the entry reads as its default.
        TestHost.waitUntil(() -> !newMedia().isEmpty());
        List<Uri> videos = videos();
        assertEquals(1, videos.size());
        assertEquals(videos.get(0).toString(), newMedia());
        try (Cursor row = resolver().query(videos.get(0), new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name must be exactly thirteen digits followed by .mp4.
            assertTrue(row.getString(0), row.getString(0).matches("\\d{13}\\.mp4"));
            // startsWith allows a subfolder or a trailing slash after DCIM/Camera.
            assertTrue(row.getString(1), row.getString(1).startsWith("DCIM/Camera"));
            assertEquals("video/mp4", row.getString(2));
        }
        assertTrue(bytes(videos.get(0)).length > 0);
        assertIcon(R.drawable.home_video, binding.ivVideo);
        for (View back : new View[]{binding.bottomRecyclerview, binding.ivLens, binding.ivCountdown,
                binding.ivResolution, binding.ivMore, binding.ivAlbum}) {
            assertEquals(View.VISIBLE, back.getVisibility());
        }
        for (View gone : new View[]{binding.tvVideoTime, binding.ivVideoToggle, binding.ivVideoPhoto}) {
            assertEquals(View.GONE, gone.getVisibility());
        }
    }

    @Test
    public void recordingNeedsTheMicrophoneAndWaitsForTheCountdown() throws Exception {
        launchInVideoMode();
        // Tapping the countdown button turns the countdown on, so the next tap on the record
        // button starts the countdown instead of the recording.
        binding.ivCountdown.performClick();
        binding.ivVideo.performClick();
        // After 3500 ms the counter reads 0 but the button is still disabled and the label has not
        // moved; 600 ms later the countdown is gone and recording has begun.
        TestHost.idleFor(3500);
        assertFalse(binding.ivVideo.isEnabled());
        assertEquals("0", binding.tvCountdown.getText().toString());
        assertEquals("the label ran before the countdown ended", "00:00", binding.tvVideoTime.getText().toString());
        TestHost.idleFor(600);
        assertTrue(binding.ivVideo.isEnabled());
        assertEquals(View.GONE, binding.tvCountdown.getVisibility());
        assertNotEquals("00:00", binding.tvVideoTime.getText().toString());
        TestHost.idleFor(300);
        binding.ivVideo.performClick();
        TestHost.waitUntil(() -> !newMedia().isEmpty());
        String counted = newMedia();
        assertEquals(1, videos().size());

        // The microphone is withdrawn at the application, so the next attempt must not produce a
        // video even though the camera is still allowed.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        binding.ivVideo.performClick();
        // 4300 ms outlasts the 4100 ms the countdown took above, so the second tap lands where a
        // stop would be; the row count and "newMedia" must not change.
        TestHost.idleFor(4300);
        binding.ivVideo.performClick();
        TestHost.idleFor(500);
        assertEquals("recorded without the microphone", 1, videos().size());
        assertEquals(counted, newMedia());
    }

    @Test
    public void pauseAndResumeMakeSegmentsThatStopMergesInOrder() throws Exception {
        // The host's part: MediaExtractor parses no files, so each segment a descriptor opens is served as
        // one video track holding the segment's bytes, registered when the merge first opens it.
        Map<String, byte[]> segments = new LinkedHashMap<>();
        // Every descriptor the merge opens is read in full, and its content becomes a track keyed
        // by length and hash, for example "segment 1000/" followed by the hash. putIfAbsent
        // registers a reopened segment only once. The LinkedHashMap keeps the order in which
        // segments were first opened, which the order assertions below rely on.
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            byte[] content = read(descriptor);
            String key = "segment " + content.length + "/" + Arrays.hashCode(content);
            if (segments.putIfAbsent(key, content) == null) {
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(key),
                        MediaFormat.createVideoFormat("video/mjpeg", 640, 480), content);
            }
            return key;
        });
        launchInVideoMode();
        binding.ivVideo.performClick();
        TestHost.waitUntil(() -> "00:02".contentEquals(binding.tvVideoTime.getText()));

        // Robolectric ends an animation at its first frame unless frames are spaced, and an idleFor moves the
        // clock at once and runs at most one frame: the blink is watched in 50 ms steps.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // Pausing saves the segment recorded so far as its own MediaStore row, which is why
        // exactly one video appears before the merge.
        binding.ivVideoToggle.performClick();
        assertIcon(R.drawable.home_video_suspended, binding.ivVideoToggle);
        TestHost.waitUntil(() -> videos().size() == 1);
        Uri first = videos().get(0);
        byte[] firstBytes = bytes(first);
        String paused = binding.tvVideoTime.getText().toString();
        // Six 50 ms steps give 300 ms of spaced frames, enough for the blink to pull the label's
        // alpha below 0.9.
        for (int frame = 0; frame < 6; frame++) TestHost.idleFor(50);
        assertTrue("the label does not blink", binding.tvVideoTime.getAlpha() < 0.9f);
        // A real sleep lets the recording thread run a full tick's worth of time; the label must
        // still show the time at which it was paused.
        Thread.sleep(1200);
        TestHost.idleFor(250);
        assertEquals("the label ran on while paused", paused, binding.tvVideoTime.getText().toString());

        binding.ivVideoToggle.performClick();
        assertIcon(R.drawable.home_video_play, binding.ivVideoToggle);
        // The first tick after resuming adds one second to the paused label, for example "00:02"
        // becomes "00:03"; only the seconds after "00:" are parsed.
        String next = String.format("00:%02d", Integer.parseInt(paused.substring(3)) + 1);
        TestHost.waitUntil(() -> next.contentEquals(binding.tvVideoTime.getText()));
        TestHost.idleFor(300);
        binding.ivVideo.performClick();
        TestHost.waitUntil(() -> !newMedia().isEmpty());

        Uri merged = Uri.parse(newMedia());
        // After the stop only the merged row may remain, because the per-segment rows are removed.
        assertEquals("the segments are not removed", List.of(merged), videos());
        List<byte[]> parts = new ArrayList<>(segments.values());
        assertEquals(2, parts.size());
        // The first part opened by the merge must be the segment saved at the pause, proving the
        // merge reads the segments in recording order.
        assertArrayEquals(firstBytes, parts.get(0));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(parts.get(0));
        expected.write(parts.get(1));
        // The merged file must be the two parts' bytes back to back, first segment first.
        assertArrayEquals("not merged in order", expected.toByteArray(), bytes(merged));
    }

    @Test
    public void aLoneSegmentIsSavedAsItIsAndNeverJoinsTheNextRecording() throws Exception {
        launchInVideoMode();
        List<String> saved = new ArrayList<>();
        // Three recordings: one without a pause, then two that are paused before the stop, so each
        // ends with a single segment.
        for (boolean pause : new boolean[]{false, true, true}) {
            binding.ivVideo.performClick();
            // The toggle must show the play icon again at every start, so the paused state of the
            // previous recording does not carry over.
            assertIcon(R.drawable.home_video_play, binding.ivVideoToggle);
            TestHost.idleFor(300);
            if (pause) {
                binding.ivVideoToggle.performClick();
                TestHost.idleFor(300);
                assertIcon(R.drawable.home_video_suspended, binding.ivVideoToggle);
            }
            binding.ivVideo.performClick();
            // Waiting until "newMedia" differs from every earlier value ensures this recording's
            // own save has finished, not the previous one.
            TestHost.waitUntil(() -> !newMedia().isEmpty() && !saved.contains(newMedia()));
            saved.add(newMedia());
            TestHost.idleFor(300);
        }
        List<String> videos = new ArrayList<>();
        for (Uri video : videos()) videos.add(video.toString());
        assertEquals("each recording is its own video", saved, videos);
        // No toast means a single segment is saved as it is and never goes through a merge that
        // could fail.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMergeThatFindsNoTrackReportsTheErrorAndKeepsTheSegments() throws Exception {
        launchInVideoMode();
        // No extractor tracks are registered in this test, so the merge of the two segments finds
        // no track and fails.
        binding.ivVideo.performClick();
        TestHost.idleFor(300);
        binding.ivVideoToggle.performClick();
        TestHost.idleFor(300);
        binding.ivVideoToggle.performClick();
        TestHost.idleFor(300);
        binding.ivVideo.performClick();
        String error = activity.getString(R.string.save_error);
        TestHost.waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The failed merge never records a new media entry, so the preference keeps its default.
        assertEquals("", newMedia());
        // Both segments stay, besides the row the merge made for its output.
        assertEquals(3, videos().size());
    }

    @Test
    public void aMergeWhoseOutputCannotBeOpenedReportsTheFailure() {
        List<Boolean> finished = new ArrayList<>();
        VideoMuxer.MergeListener listener = new VideoMuxer.MergeListener() {
            @Override public void onFinish(boolean success) { finished.add(success); }
            @Override public void onProgress(int current, int total) { }
            @Override public void onStart() { }
        };
        // The output's row is gone, as when it was deleted before the merge ran.
        Uri gone = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "404");
        // run is called directly on the test thread with no segments and an output URI that has no
        // row, so the listener must get exactly one onFinish(false) and nothing else.
        new VideoMergeTask(new ArrayList<Uri>(), gone, 0, listener, "merged.mp4").run();
        assertEquals(List.of(false), finished);
    }

    @Test
    public void theTimeLabelShowsMinutesAndSecondsThenHours() throws Exception {
        launchInVideoMode();
        binding.ivVideo.performClick();
        TestHost.idle();
        // The view model's counter is set directly; the next tick adds one, so 124 shows as 125 s,
        // which is 2 min 5 s, "02:05".
        camera.getViewModel().recordSeconds = 124;
        TestHost.waitUntil(() -> "02:05".contentEquals(binding.tvVideoTime.getText()));
        // 3724 ticks to 3725 s, which is 1 h 2 min 5 s; once past an hour the label becomes "
        // 1:02:05", with the hour padded to two characters by a leading space.
        camera.getViewModel().recordSeconds = 3724;
        TestHost.waitUntil(() -> " 1:02:05".contentEquals(binding.tvVideoTime.getText()));
    }

    /** Starts the app with 480p video and settles the mode strip on video by tapping its entry. */
    private void launchInVideoMode() {
        // The resolution is written before launch so that the app reads it at startup; commit
        // writes synchronously, so the value is in place before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putInt("resolutionVideoIndex", 2).commit();
        activity = TestHost.launchWithCamera().get();
        camera = TestHost.camera(activity);
        binding = camera.getBinding();
        TestHost.switchToVideo(camera);
        assertEquals(View.VISIBLE, binding.ivVideo.getVisibility());
    }

    private static void assertIcon(int drawable, ImageView view) {
        // Compares the resource id the view's current drawable was inflated from, so any drawable
        // not created from a resource fails.
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private String newMedia() {
        // Returns the newest saved media URI as a string, or the empty default while none has been
        // recorded in this run.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("newMedia", "");
    }

    private static android.content.ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** The videos in MediaStore, oldest first. */
    private static List<Uri> videos() {
        List<Uri> videos = new ArrayList<>();
        // Rows are sorted by _ID ascending, so insertion order is kept and list comparisons with
        // saved URIs are ordered.
        try (Cursor rows = resolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, MediaStore.MediaColumns._ID)) {
            while (rows.moveToNext()) {
                videos.add(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.getString(0)));
            }
        }
        return videos;
    }

    private static byte[] bytes(Uri uri) throws Exception {
        try (InputStream in = resolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** Reads the whole file behind the descriptor without moving it or closing it. */
    private static byte[] read(java.io.FileDescriptor descriptor) {
        try {
            FileChannel channel = new FileInputStream(descriptor).getChannel();
            // The whole file is read into one array, so its size must fit in an int.
            ByteBuffer content = ByteBuffer.allocate((int) channel.size());
            // Positional reads start at the number of bytes already read and leave the channel's
            // own position untouched; the loop ends when the buffer is full or a read returns 0 or
            // -1.
            while (content.hasRemaining() && channel.read(content, content.position()) > 0) {
            }
            return content.array();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
