package com.camera.filter.ui;

import static com.camera.filter.ui.PhotoJobsTest.camera;
import static com.camera.filter.ui.PhotoJobsTest.photos;
import static com.camera.filter.ui.PhotoJobsTest.prefs;
import static com.camera.filter.ui.PhotoJobsTest.shows;
import static com.camera.filter.ui.PhotoJobsTest.tapMore;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.view.View;

import app.camera.binding.CameraBinding;
import app.camera.handlers.ViewState;

import ads.nativead.YuvImageCopier;

import com.camera.filter.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;

/** The rules, branches and error paths the photo jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRulesTest {

    @Test
    public void aFailedCaptureShowsCaptureFailedAndTheReason() {
        MainActivity activity = TestHost.launchWithCamera().get();
        CameraFragment fragment = camera(activity);
        fragment.cameraProvider.unbindAll();
        fragment.getBinding().ivCapture.performClick();
        TestHost.idle();
        assertEquals("Capture failed: Not bound to a valid Camera", ShadowToast.getTextOfLatestToast());
        assertTrue(photos("DCIM/Camera").isEmpty());
    }

    @Test
    public void photosAndShotsGoToTheStorageFolder() throws Exception {
        prefs().edit().putString("storage", "Trip").commit();
        CameraBinding b = camera(TestHost.launchWithCamera().get()).getBinding();
        b.ivCapture.performClick();
        b.ivVideoPhoto.performClick();
        TestHost.waitUntil(() -> photos("DCIM/Trip").size() == 2);
        assertTrue(photos("DCIM/Camera").isEmpty());
    }

    @Test
    public void aShotBeforeTheFirstFrameOnlyBlinks() {
        // The camera is never allowed, so the preview has no frame.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle();
        CameraFragment fragment = camera(activity);
        CameraBinding b = fragment.getBinding();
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
        b.bottomRecyclerview.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestHost.idleFor(1000);
        assertEquals(2, fragment.getViewModel().modeIndex);
        assertTrue(shows(tapMore(b, 1), R.drawable.home_vignette_nor));
        assertEquals(View.GONE, b.ivVignetting.getVisibility());
        assertFalse(fragment.getMoreAdapter().vignetteEnabled);
    }

    /** The copy the burst hands RenderScript: the Y plane packed, then V and U interleaved (NV21). */
    @Test
    public void theYuvCopierLaysAFrameOutAsNv21() {
        byte[] y = new byte[16];
        for (int i = 0; i < 16; i++) y[i] = (byte) i;
        // 2 x 2 chroma samples each, with pixel stride 2 and row stride 4.
        Image image = new FakeYuvImage(4, 4, y, new byte[] {100, 0, 101, 0, 102, 0, 103}, new byte[] {(byte) 200, 0, (byte) 201, 0, (byte) 202, 0, (byte) 203});
        YuvImageCopier copier = new YuvImageCopier(RuntimeEnvironment.getApplication());
        copier.planeOffset = 16;
        byte[] out = new byte[24];
        copier.copyPlanes(image, out);
        byte[] expected = new byte[24];
        System.arraycopy(y, 0, expected, 0, 16);
        byte[] vu = {(byte) 200, 100, (byte) 201, 101, (byte) 202, 102, (byte) 203, 103};
        System.arraycopy(vu, 0, expected, 16, 8);
        assertArrayEquals(expected, out);
    }

    private static final class FakeYuvImage extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;

        FakeYuvImage(int width, int height, byte[] y, byte[] u, byte[] v) {
            this.width = width;
            this.height = height;
            planes = new Plane[] {plane(y, width, 1), plane(u, width, 2), plane(v, width, 2)};
        }

        private static Plane plane(byte[] bytes, int rowStride, int pixelStride) {
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(bytes);
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public Rect getCropRect() {
            return new Rect(0, 0, width, height);
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }
}
