/*
 * Launches MainActivity with the camera and microphone granted and checks that the navigation host
 * starts on the camera destination. It then reads the preview twice, 300 ms of looper time apart,
 * and expects a frame both times and a different picture the second time, before saving a picture
 * of the window.
 */
package com.camera.filter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.camera.view.PreviewView;
import androidx.navigation.fragment.NavHostFragment;

import com.camera.filter.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: launches the app, allows the camera and the microphone, lets the stand-in camera show frames and
 * writes a picture of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void opensOnTheCameraScreenWithALivePreview() throws Exception {
        MainActivity activity = TestHost.launchWithCamera().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment);
        assertEquals(R.id.cameraFragment, host.getNavController().getCurrentDestination().getId());

        PreviewView preview = activity.findViewById(R.id.preview_view);
        // Preview frames arrive only as the main looper's clock moves, so 300 ms must pass before
        // the first read, or getBitmap can still return null.
        TestHost.idleFor(300);
        Bitmap first = preview.getBitmap();
        assertNotNull("the preview shows no frame", first);
        TestHost.idleFor(300);
        // sameAs compares size, config and pixels, so a preview that stopped delivering frames
        // after the first one fails here.
        assertTrue("the preview does not move", !first.sameAs(preview.getBitmap()));

        // The path is relative to the working directory, so the picture lands in target under
        // wherever the test runs.
        Bitmap shot = TestHost.screenshot(activity, new File("target/start.png"));
        assertTrue(shot.getWidth() > 0);
    }
}
