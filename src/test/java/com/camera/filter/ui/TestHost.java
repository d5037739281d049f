/*
 * Static helpers that drive a Robolectric run whose main looper is paused, so nothing posted runs
 * until idle, idleFor or waitUntil moves it. launchWithCamera builds and resumes the activity,
 * runs the looper so its permission request is started, answers that request through
 * answerPermissions, and then gives the app 500 ms. waitUntil mixes looper time with real sleeps
 * so that work on other threads can finish. The other helpers find the camera fragment, switch it
 * to video and draw the window into a PNG.
 */
package com.camera.filter.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.camera.filter.effect.R;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The host's part of a run: launching the app, answering permission prompts, letting time pass. */
public final class TestHost {
    private TestHost() {
    }

    /** Starts MainActivity and allows the camera and the microphone at the prompt, as a user would. */
    public static ActivityController<MainActivity> launchWithCamera() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The permission request is only started once the looper runs; without this idle
        // answerPermissions finds nothing pending and fails.
        idle();
        answerPermissions(controller.get(), true, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        idleFor(500);
        return controller;
    }

    /** Answers the pending permission request of the activity: granted or denied. */
    public static void answerPermissions(Activity activity, boolean granted, String... permissions) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the next activity started for a result, so a second call for the same request
        // finds nothing and throws.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request == null) throw new AssertionError("no permission request is pending");
        if (granted) {
            // Granting at the application's shadow before the result arrives makes later
            // permission checks agree with the answer; a denial grants nothing and leaves earlier
            // grants in place.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // One result per permission, all the same, so CAMERA and RECORD_AUDIO are either both
        // granted or both denied.
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // These extras are the names and results that the androidx multiple-permissions contract
        // reads back from the result intent.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The result is matched to the request by its intent, so the activity's launcher callback
        // runs as if the system dialog had returned.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** The camera screen: the navigation host's current fragment. */
    public static CameraFragment camera(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment);
        return (CameraFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the video entry of the mode strip and lets the strip settle on it. */
    public static void switchToVideo(CameraFragment camera) {
        // Position 2 of the mode strip is the video entry; the holder exists only once the strip
        // is laid out with that position bound, otherwise this throws a NullPointerException.
        camera.getBinding().bottomRecyclerview.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleFor(1000);
        // One second of looper time lets the strip's scroll and the mode change settle before the
        // view model is read.
        Assert.assertEquals(2, camera.getViewModel().modeIndex);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by millis, running what falls due on the way. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the looper until the condition holds, waiting for work on other threads too. */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, 10 s, because looper time alone cannot tell when a
        // background thread is stuck.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Each pass runs 50 ms of looper work and then sleeps 10 ms of real time, so
            // main-thread callbacks and other threads both get to progress.
            idleFor(50);
            Thread.sleep(10);
        }
    }

    /** Draws the window into a PNG and returns the bitmap. */
    public static Bitmap screenshot(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // out needs a parent directory in its path; mkdirs creates it if missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return bitmap;
    }
}
