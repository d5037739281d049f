/*
 * Checks the rules and failure paths under the photo features: a failed capture, the storage
 * folder preference, sound preferences, a shot with no preview frame, and the vignette item in
 * video mode. The last three tests skip the UI and call the view model, SerialShootingTask and
 * YuvImageCopier directly, using hand-built Image and ImageProxy objects. Shared helpers come from
 * PhotoJobsTest through static imports, and the looper is driven through TestHost as there.
 */
package com.camera.filter.ui;

import static com.camera.filter.ui.PhotoJobsTest.photos;
import static com.camera.filter.ui.PhotoJobsTest.prefs;
import static com.camera.filter.ui.PhotoJobsTest.shows;
import static com.camera.filter.ui.PhotoJobsTest.tapMore;
import static com.camera.filter.ui.TestHost.camera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaActionSound;
import android.net.Uri;
import android.view.View;

import androidx.camera.core.ImageProxy;
import androidx.lifecycle.ViewModelKt;

import app.camera.binding.CameraBinding;
import app.camera.handlers.CameraViewModel;
import app.camera.handlers.SerialShootingTask;
import app.camera.handlers.ViewState;

import ads.nativead.YuvImageCopier;

import com.camera.filter.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/** The rules, branches and error paths the photo jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRulesTest {

    @Test
    public void aFailedCaptureShowsCaptureFailedAndTheReason() {
        MainActivity activity = TestHost.launchWithCamera().get();
        CameraFragment fragment = camera(activity);
        // Unbinding every use case leaves the capture with no camera, so it fails.
        fragment.cameraProvider.unbindAll();
        fragment.getBinding().ivCapture.performClick();
        TestHost.idle();
        // The toast is "Capture failed: " followed by the failure's message, and nothing is saved.
        assertEquals("Capture failed: Not bound to a valid Camera", ShadowToast.getTextOfLatestToast());
        assertTrue(photos("DCIM/Camera").isEmpty());
    }

    @Test
    public void photosAndShotsGoToTheStorageFolder() throws Exception {
        // With storage set to Trip, both the capture and the preview shot must land in DCIM/Trip
        // and none in DCIM/Camera.
        prefs().edit().putString("storage", "Trip").commit();
        CameraBinding b = camera(TestHost.launchWithCamera().get()).getBinding();
        b.ivCapture.performClick();
        b.ivVideoPhoto.performClick();
        TestHost.waitUntil(() -> photos("DCIM/Trip").size() == 2);
        assertTrue(photos("DCIM/Camera").isEmpty());
    }

    @Test
    public void soundsPlayOnlyWhileTheirPreferencesAreOn() {
        // countdownSound is turned off, and photoSound is left unset.
        prefs().edit().putBoolean("countdownSound", false).commit();
        CameraBinding b = camera(TestHost.launchWithCamera().get()).getBinding();
        // One tap sets a 3 s countdown; 4500 ms covers the count and the capture that follows.
        b.ivCountdown.performClick();
        b.ivCapture.performClick();
        TestHost.idleFor(4500);
        assertEquals(1, photos("DCIM/Camera").size());
        // No tones play with countdownSound off, and no shutter click plays because photoSound is
        // unset.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals("photoSound is off by default", 0, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
    }

    @Test
    public void aShotBeforeTheFirstFrameOnlyBlinks() {
        // The camera is never allowed, so the preview has no frame.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle();
        CameraFragment fragment = camera(activity);
        CameraBinding b = fragment.getBinding();
        // The blink shows and clears after 1200 ms even with no frame to save, and the view state
        // never becomes Success.
        b.ivVideoPhoto.performClick();
        assertEquals(View.VISIBLE, b.ivTemp.getVisibility());
        assertTrue(shows(b.ivTemp, R.drawable.screenshot));
        TestHost.idleFor(1200);
        assertEquals(View.GONE, b.ivTemp.getVisibility());
        assertTrue(photos("DCIM/Camera").isEmpty());
        assertFalse(fragment.getViewModel().viewState.getValue() instanceof ViewState.Success);
    }

    @Test
    public void theVignetteItemIsGreyedAndDoesNothingInVideoMode() {
        MainActivity activity = TestHost.launchWithCamera().get();
        CameraFragment fragment = camera(activity);
        CameraBinding b = fragment.getBinding();
        TestHost.switchToVideo(fragment);
        // In video mode, tapping item 1 shows the greyed icon, keeps the overlay hidden and leaves
        // vignetteEnabled false.
        assertTrue(shows(tapMore(b, 1), R.drawable.home_vignette_nor));
        assertEquals(View.GONE, b.ivVignetting.getVisibility());
        assertFalse(fragment.getMoreAdapter().vignetteEnabled);
    }

    /** A burst frame whose image fails (here: already closed) still goes back, or the analysis stream stalls. */
    @Test
    public void aBurstFrameThatFailsToConvertIsStillClosed() throws Exception {
        CameraViewModel viewModel = new CameraViewModel(RuntimeEnvironment.getApplication());
        // Puts the view model in the same burst state that a real burst sets before frames arrive.
        viewModel.isContinuousShooting = true;
        Image closedImage = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return 4; }
            @Override public int getHeight() { return 4; }
            // getCropRect and getPlanes throw as a closed image does, so any conversion of this
            // frame fails.
            @Override public Rect getCropRect() { throw new IllegalStateException("Image is already closed"); }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { throw new IllegalStateException("Image is already closed"); }
            @Override public void close() { }
        };
        // The camera lends frames through a constructor of its own.
        Constructor<ImageProxy> lend = ImageProxy.class.getDeclaredConstructor(Image.class, Runnable.class);
        lend.setAccessible(true);
        AtomicBoolean returned = new AtomicBoolean();
        // The Runnable is the frame's close callback, so returned flips only if something closes
        // the ImageProxy.
        ImageProxy frame = lend.newInstance(closedImage, (Runnable) () -> returned.set(true));
        // runBlocking runs the suspend call on this thread, so the conversion error comes straight
        // out as IllegalStateException. The frame must still be closed on that failing path.
        assertThrows(IllegalStateException.class, () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> SerialShootingTask.INSTANCE.serialShooting(viewModel, 5, frame, continuation)));
        assertTrue("the frame was never closed", returned.get());
    }

    @Test
    public void theVignetteClosesThePhotoItReads() throws Exception {
        // The shadow resolver serves this URI from memory. The stream's close is overridden only
        // to record that addVignette closed it.
        Uri photo = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        AtomicBoolean closed = new AtomicBoolean();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(jpeg.toByteArray()) {
                    @Override public void close() { closed.set(true); }
                });
        CameraViewModel viewModel = new CameraViewModel(RuntimeEnvironment.getApplication());
        // Launched as the capture launches it: the vignette ends on the main thread.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> viewModel.addVignette(photo, continuation));
        // Success is posted for the main thread, so waitUntil idles the looper until it arrives.
        TestHost.waitUntil(() -> viewModel.viewState.getValue() instanceof ViewState.Success);
        assertTrue("the photo's stream was left open", closed.get());
    }

    /** The copy the burst hands RenderScript: the Y plane packed, then V and U interleaved (NV21). */
    @Test
    public void theYuvCopierLaysAFrameOutAsNv21() {
        byte[] y = new byte[16];
        // The Y plane holds the bytes 0 to 15, so every luma byte is easy to check by its own
        // value.
        for (int i = 0; i < 16; i++) y[i] = (byte) i;
        // A 4 x 4 frame: 2 x 2 chroma samples each, with pixel stride 2 and row stride 4.
        Image.Plane[] planes = {plane(y, 1), plane(new byte[] {100, 0, 101, 0, 102, 0, 103}, 2),
                plane(new byte[] {-56, 0, -55, 0, -54, 0, -53}, 2)};
        Image image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return 4; }
            @Override public int getHeight() { return 4; }
            @Override public Rect getCropRect() { return new Rect(0, 0, 4, 4); }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return planes; }
            @Override public void close() { }
        };
        // planes[1] is U and planes[2] is V, as YUV_420_888 orders them. Each chroma plane has a
        // sample at every second byte, with rows 4 bytes apart, so its 2 x 2 samples sit at
        // indices 0, 2, 4 and 6.
        YuvImageCopier copier = new YuvImageCopier(RuntimeEnvironment.getApplication());
        // 16 is where the chroma begins in out, right after 4 x 4 luma bytes; 24 bytes is 16 + 8
        // for 4 chroma pairs.
        copier.planeOffset = 16;
        byte[] out = new byte[24];
        copier.copyPlanes(image, out);
        byte[] expected = Arrays.copyOf(y, 24);
        // In NV21 each pair is V first, then U: out[16] = -56 from planes[2][0], out[17] = 100
        // from planes[1][0], and so on up to out[23] = 103.
        System.arraycopy(new byte[] {-56, 100, -55, 101, -54, 102, -53, 103}, 0, expected, 16, 8);
        assertArrayEquals(expected, out);
    }

    private static Image.Plane plane(byte[] bytes, int pixelStride) {
        return new Image.Plane() {
            // The row stride is fixed at 4; each call wraps the array again, so every read starts
            // from position 0.
            @Override public int getRowStride() { return 4; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
    }
}
