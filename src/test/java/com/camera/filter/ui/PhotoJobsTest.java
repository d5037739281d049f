/*
 * Drives MainActivity's photo features under Robolectric by clicking the real views, then reads
 * the results back from the MediaStore provider and the "config" shared preferences. Each test
 * launches through TestHost, takes the CameraBinding from the camera fragment and acts on its
 * views. It then moves the main looper on with TestHost.idle, idleFor or waitUntil, because
 * shutter sounds, animations and saves finish only as that clock runs. The static helpers at the
 * end are also imported by PhotoRulesTest, so changing them changes both files. Native graphics
 * mode is what lets the tests decode saved JPEGs and compare bitmaps pixel by pixel.
 */
package com.camera.filter.ui;

import static com.camera.filter.ui.TestHost.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;


import app.camera.binding.CameraBinding;
import app.camera.handlers.ViewState;
import app.utils.Extensions;

import com.camera.filter.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The photo jobs, each run as a user runs it: the real views tapped, the saved media read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {

    @Test
    public void captureSavesAJpegUnderDcimCameraAndShowsItInTheAlbum() throws Exception {
        // The shutter click is counted below only because this is set before launch;
        // PhotoRulesTest shows photoSound is off when unset.
        prefs().edit().putBoolean("photoSound", true).commit();
        MainActivity activity = TestHost.launchWithCamera().get();
        CameraBinding b = camera(activity).getBinding();
        // The album is empty before the first save; the end of the test waits for it to fill.
        assertNull(b.ivAlbum.getDrawable());
        // Frames come only as the looper's clock runs (not all at once on idle), so the flight can be watched.
        ShadowChoreographer.setPaused(true);

        b.ivCapture.performClick();
        // Runs the queued main-thread work so the shutter sound has played and the flying
        // thumbnail is shown before the checks.
        TestHost.idle();
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        assertEquals(View.VISIBLE, b.ivTemp.getVisibility());
        // Steps of 16 ms from 0 up to 592 make 38 frames, 608 ms in all, which lands mid-flight:
        // scaled down and between the top and the album.
        frames(600);
        assertTrue("the thumbnail shrinks", b.ivTemp.getScaleX() > 0.1f && b.ivTemp.getScaleX() < 1f);
        assertTrue("on its way to the album", b.ivTemp.getY() > 0 && b.ivTemp.getY() < b.ivAlbum.getY());
        // By the middle of the flight the capture has already been written to the provider, so the
        // file checks can run now.
        List<Uri> photos = photos("DCIM/Camera");
        assertEquals(1, photos.size());
        // The display name must be exactly thirteen digits followed by .jpg.
        assertTrue(name(photos.get(0)).matches("\\d{13}\\.jpg"));
        Bitmap photo = decode(photos.get(0));
        assertEquals(1600, photo.getWidth());
        assertEquals(1200, photo.getHeight());
        // The saved photo's URI is recorded under newMedia; the vignette test watches this same
        // key to see the replacement.
        assertEquals(photos.get(0).toString(), prefs().getString("newMedia", ""));

        // Another 50 frames (800 ms, about 1.4 s after the tap) end the flight: the thumbnail is
        // hidden and its scale is reset to 1, so the next flight starts at full size.
        frames(800);
        assertEquals(View.GONE, b.ivTemp.getVisibility());
        assertEquals(1f, b.ivTemp.getScaleX(), 0);
        // The album thumbnail loads asynchronously, so the test waits for it instead of asserting
        // at once.
        TestHost.waitUntil(() -> b.ivAlbum.getDrawable() != null);

        // The next start shows the newest photo in the album again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh activity taken through create, start and resume must find the saved photo on its
        // own; its load is asynchronous too.
        TestHost.waitUntil(() -> camera(again).getBinding().ivAlbum.getDrawable() != null);
    }

    @Test
    public void countdownCyclesAndShootsWhenItEnds() throws Exception {
        MainActivity activity = TestHost.launchWithCamera().get();
        CameraBinding b = camera(activity).getBinding();
        // Each tap moves to the next icon: 3, 5, 10, then the plain (off) icon.
        int[] icons = {R.drawable.home_countdown_three, R.drawable.home_countdown_five,
                R.drawable.home_countdown_ten, R.drawable.home_countdown};
        for (int icon : icons) {
            b.ivCountdown.performClick();
            assertTrue(shows(b.ivCountdown, icon));
        }
        // A fifth tap wraps the cycle back to its first step, which the next line confirms as 3
        // seconds.
        b.ivCountdown.performClick();
        assertEquals(3, camera(activity).getViewModel().countdown);

        b.ivCapture.performClick();
        // Holds the uptime at which the previous number appeared; 0 means none yet, so the first
        // gap is not checked.
        long shown = 0;
        for (String count : new String[] {"3", "2", "1", "0"}) {
            TestHost.waitUntil(() -> count.contentEquals(b.tvCountdown.getText()));
            // For example, "3" at 5000 ms and "2" at 6010 ms give a gap of 1010, inside the 950 to
            // 1100 window.
            long gap = SystemClock.uptimeMillis() - shown;
            assertTrue("a second apart: " + gap, shown == 0 || gap >= 950 && gap <= 1100);
            // Adding the gap sets shown to the current uptime, ready for the next number.
            shown += gap;
            // Capture stays disabled and no photo exists for the whole count, including the moment
            // "0" is shown.
            assertFalse(b.ivCapture.isEnabled());
            assertEquals(View.VISIBLE, b.tvCountdown.getVisibility());
            assertTrue(photos("DCIM/Camera").isEmpty());
        }
        TestHost.waitUntil(() -> !photos("DCIM/Camera").isEmpty());
        // One tone for each of 3, 2, 1 and 0; the countdown sound is on here because its
        // preference is never written.
        assertEquals("a tick each second", 4, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(b.ivCapture.isEnabled());
        assertEquals(View.GONE, b.tvCountdown.getVisibility());
    }

    @Test
    public void serialShotsSaveTheCountOfUprightPhotos() throws Exception {
        MainActivity activity = TestHost.launchWithCamera().get();
        CameraBinding b = camera(activity).getBinding();
        // Item 2 of the More list steps the burst size 5, 10, 15, then 1 (off); the extra tap
        // after the loop wraps it back to 5.
        int[] counts = {5, 10, 15, 1};
        int[] icons = {R.drawable.home_shoot_five, R.drawable.home_shoot_ten, R.drawable.home_shoot_fifteen,
                R.drawable.home_shoot};
        for (int i = 0; i < counts.length; i++) {
            // Each pass opens the list if needed, taps item 2 and returns that item's icon.
            ImageView icon = tapMore(b, 2);
            assertEquals(counts[i], camera(activity).getMoreAdapter().serialShotCount);
            assertTrue(shows(icon, icons[i]));
        }
        tapMore(b, 2);

        // The capture button is disabled at once and re-enabled only when the whole burst is done,
        // which is what the wait keys on.
        b.ivCapture.performClick();
        assertFalse(b.ivCapture.isEnabled());
        // The burst runs on other threads, so this uses the longer wait that also sleeps in real
        // time.
        waitLong(() -> b.ivCapture.isEnabled());
        List<Uri> photos = photos("DCIM/Camera");
        // Five files, one for each shot of the burst size set above.
        assertEquals(5, photos.size());
        for (Uri uri : photos) {
            // Analysis frames are 1920 x 1080 (landscape); the saved photos are turned upright.
            Bitmap photo = decode(uri);
            assertEquals(1080, photo.getWidth());
            assertEquals(1920, photo.getHeight());
            assertTrue(name(uri), name(uri).matches("\\d{13}\\.jpg"));
        }
        // After a burst the album shows a thumbnail, just as after a single shot.
        assertNotNull("the album shows the burst", b.ivAlbum.getDrawable());
    }

    @Test
    public void vignetteIsDrawnOverThePhotoWhichReplacesTheOriginal() throws Exception {
        CameraBinding b = camera(TestHost.launchWithCamera().get()).getBinding();
        // Item 1 turns the vignette on: the 4:3 overlay is shown over the preview and the item
        // shows its selected icon.
        ImageView icon = tapMore(b, 1);
        assertEquals(View.VISIBLE, b.ivVignetting.getVisibility());
        assertTrue(shows(b.ivVignetting, R.drawable.vignetting_4_3));
        assertTrue(shows(icon, R.drawable.home_vignette_selected));

        b.ivCapture.performClick();
        // Read straight after the click: the original photo is already in the provider before any
        // idling.
        String original = photos("DCIM/Camera").get(0).toString();
        // The default is the original URI, so a missing key cannot end the wait early; it ends
        // when the vignetted copy's URI replaces it.
        TestHost.waitUntil(() -> !prefs().getString("newMedia", original).equals(original));
        List<Uri> photos = photos("DCIM/Camera");
        // Only one JPEG remains, and newMedia points at it, so the vignetted copy has replaced the
        // original.
        assertEquals("the original is deleted", 1, photos.size());
        assertEquals(photos.get(0).toString(), prefs().getString("newMedia", ""));
        Bitmap photo = decode(photos.get(0));
        // The stand-in camera's red never drops under 60; the overlay darkens the corners only.
        assertTrue(Color.red(photo.getPixel(2, 2)) < 45);
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)) >= 60);
    }

    /** Robolectric can't run the tagging (ExifInterface over a MediaStore descriptor): this checks the location
     *  the activity keeps and that the EXIF values the capture writes for it read back as that location. */
    @Test
    public void locationTagsUseTheActivitysLocation() throws Exception {
        // Both the location preference and the permissions are set before launch, so the activity
        // starts listening for fixes as it comes up.
        prefs().edit().putBoolean("location", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // The first fix is given before launch and is already the activity's location once launch
        // returns.
        shadowOf(manager).simulateLocation(location(52.5, 13.4));
        MainActivity activity = TestHost.launchWithCamera().get();
        assertEquals(52.5, activity.getLocation().getLatitude(), 0);
        // A later fix replaces the kept one once the looper has run.
        shadowOf(manager).simulateLocation(location(-33.8570, -70.25));
        TestHost.idle();
        Location known = activity.getLocation();
        assertEquals(-70.25, known.getLongitude(), 0);

        // Builds a small 8 x 6 JPEG in the cache dir to write the capture's EXIF values into,
        // since a MediaStore descriptor can't be tagged here.
        File file = new File(context().getCacheDir(), "tagged.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, Extensions.exifDegrees(known.getLongitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, Extensions.exifDegrees(known.getLatitude()));
        // The references carry the sign: getLatLong negates a value whose reference is W or S.
        // Reading back -33.857 and -70.25 therefore holds only if exifDegrees writes the
        // magnitude.
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
        exif.saveAttributes();
        float[] latLong = new float[2];
        assertTrue(new ExifInterface(file.getPath()).getLatLong(latLong));
        // The 1e-4 tolerance absorbs rounding from the degrees, minutes and seconds rational form.
        assertEquals(-33.857, latLong[0], 1e-4);
        assertEquals(-70.25, latLong[1], 1e-4);
    }

    @Test
    public void touchShotTakesAPhotoOnATapInsteadOfFocusing() {
        CameraBinding b = camera(TestHost.launchWithCamera().get()).getBinding();
        // With touch shot off, a tap on the preview focuses and saves nothing.
        tapPreview(b);
        assertTrue("a tap focuses", photos("DCIM/Camera").isEmpty());

        // Item 3 turns touch shot on.
        ImageView icon = tapMore(b, 3);
        assertTrue(shows(icon, R.drawable.home_touch_selected));
        // Closes the More list again before the next tap on the preview.
        b.ivMore.performClick();
        tapPreview(b);
        assertEquals(1, photos("DCIM/Camera").size());

        // Tapping item 3 a second time turns touch shot off and restores the plain icon.
        icon = tapMore(b, 3);
        assertTrue(shows(icon, R.drawable.home_touch));
    }

    @Test
    public void soundItemFlipsTheShutterSound() {
        CameraBinding b = camera(TestHost.launchWithCamera().get()).getBinding();
        // Item 4 flips photoSound. It starts off because the preference is unset, so the first tap
        // turns it on and the second turns it off.
        ImageView icon = tapMore(b, 4);
        assertTrue(prefs().getBoolean("photoSound", false));
        assertTrue(shows(icon, R.drawable.home_sound_selected));
        icon = tapMore(b, 4);
        assertFalse(prefs().getBoolean("photoSound", true));
        assertTrue(shows(icon, R.drawable.home_sound));
    }

    @Test
    public void shotWhileRecordingSavesThePreviewAndBlinks() throws Exception {
        MainActivity activity = TestHost.launchWithCamera().get();
        CameraFragment fragment = camera(activity);
        CameraBinding b = fragment.getBinding();
        // The photo button during recording appears only once video mode is on and recording has
        // run for a moment (300 ms here).
        TestHost.switchToVideo(fragment);
        b.ivVideo.performClick();
        TestHost.idleFor(300);
        assertEquals(View.VISIBLE, b.ivVideoPhoto.getVisibility());

        b.ivVideoPhoto.performClick();
        // The blink shows at once on the click, before any idling, using the screenshot drawable.
        assertEquals(View.VISIBLE, b.ivTemp.getVisibility());
        assertTrue(shows(b.ivTemp, R.drawable.screenshot));
        // The view model reports the saved preview shot as a Success carrying its URI.
        TestHost.waitUntil(() -> fragment.getViewModel().viewState.getValue() instanceof ViewState.Success);
        Uri shot = ((ViewState.Success) fragment.getViewModel().viewState.getValue()).mediaUri;
        // Exactly one JPEG exists, and it is the one the Success names.
        assertEquals(List.of(shot), photos("DCIM/Camera"));
        assertTrue(name(shot).matches("\\d{13}\\.jpg"));
        Bitmap picture = decode(shot);
        // The picture has the preview view's size, so it is taken from the preview and not from
        // the capture pipeline with its fixed size.
        assertEquals(b.previewView.getWidth(), picture.getWidth());
        assertEquals(b.previewView.getHeight(), picture.getHeight());
        // One second later the blink has ended.
        TestHost.idleFor(1000);
        assertEquals(View.GONE, b.ivTemp.getVisibility());
    }

    static SharedPreferences prefs() {
        // The same "config" file the app and SettingsJobsTest read.
        return context().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The JPEG images in the folder (a relative path, with or without the final slash), oldest first. */
    static List<Uri> photos(String relativePath) {
        // Gets its result from a provider query: only image/jpeg rows whose relative_path matches
        // with or without a trailing slash. Rows are sorted by _id ascending, and each id is
        // appended to the images content URI.
        List<Uri> uris = new ArrayList<>();
        try (Cursor cursor = context().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "mime_type = ? AND relative_path IN (?, ?)",
                new String[] {"image/jpeg", relativePath, relativePath + "/"}, "_id")) {
            while (cursor.moveToNext()) {
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)));
            }
        }
        return uris;
    }

    static String name(Uri uri) {
        try (Cursor cursor = context().getContentResolver().query(uri, new String[] {"_display_name"}, null, null)) {
            // Null when the URI has no row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static Bitmap decode(Uri uri) throws Exception {
        // BitmapFactory yields null when the stream is not a decodable image.
        try (InputStream in = context().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Whether the view shows the pixels of that drawable resource. */
    static boolean shows(ImageView view, int drawable) {
        // Decodes the resource with the app's resources and compares pixels with sameAs. The view
        // must hold a BitmapDrawable, or the cast throws.
        Bitmap expected = BitmapFactory.decodeResource(context().getResources(), drawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    /** Opens the More list if it is closed, taps its item and returns the item's icon. */
    static ImageView tapMore(CameraBinding b, int position) {
        // isShown checks this view and all its ancestors. After the open, the 100 ms idle lets the
        // list lay out so the holder for that position exists.
        if (!b.topRecyclerview.isShown()) {
            b.ivMore.performClick();
            TestHost.idleFor(100);
        }
        // Taps the item's root view, then idles so the adapter's change is applied.
        b.topRecyclerview.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestHost.idleFor(100);
        // The holder is looked up again after the click instead of reusing the first one, and the
        // icon is found by R.id.image.
        return b.topRecyclerview.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
    }

    /** TestHost.waitUntil with more time, for work on other threads (a burst) on a slow or busy machine. */
    static void waitLong(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds, each moving the looper 50 ms and sleeping 10 ms of real time so
        // background threads can progress. That is 150 s of looper time and at least 30 s of real
        // time before it fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 3000) throw new AssertionError("timed out");
            TestHost.idleFor(50);
            Thread.sleep(10);
        }
    }

    /** Lets millis pass frame by frame, as a display would. */
    static void frames(long millis) {
        // Rounds up to whole 16 ms frames: 600 gives 38 frames, 800 gives 50.
        for (long t = 0; t < millis; t += 16) {
            TestHost.idleFor(16);
        }
    }

    /** A single tap in the middle of the preview, confirmed once the double-tap time has passed. */
    static void tapPreview(CameraBinding b) {
        // DOWN and UP go to the centre of the preview, 50 ms apart, as the same gesture since both
        // share the same down time.
        long now = SystemClock.uptimeMillis();
        float x = b.previewView.getWidth() / 2f;
        float y = b.previewView.getHeight() / 2f;
        b.previewView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        b.previewView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The 500 ms idle lets the pending single-tap confirmation fire before the test checks
        // what the tap did.
        TestHost.idleFor(500);
    }

    static Location location(double latitude, double longitude) {
        // Only latitude and longitude are set; time and accuracy stay at their defaults.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
