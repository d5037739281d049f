/*
 * Exercises the settings screen reached from the camera, its switches and its dialogs, the rate
 * dialog from both routes, and the volume keys used as a shutter. launch fills the activity and
 * camera fields. The helpers navigate through the NavHostFragment's NavController and find dialogs
 * among its child fragments, so most steps are a click, then idling, then checking the current
 * destination. Preferences are read from the same "config" file the app writes, and graphics stay
 * in Robolectric's default mode.
 */
package com.camera.filter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.camera.binding.RateDialogBinding;
import app.camera.binding.SettingsBinding;
import app.camera.binding.StorageDialogBinding;

import com.camera.filter.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the settings screen, its switches and dialogs, the rate dialog and the volume keys. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Both location permissions, always granted or answered together.
     */
    private static final String[] LOCATION =
            {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Filled by launch; one test replaces it with a second activity.
     */
    private MainActivity activity;
    private CameraFragment camera;

    @Test
    public void settingsScreenShowsAndWritesEachSwitch() throws Exception {
        // apply writes to disk later, but the in-memory values are visible at once, so launch sees
        // them.
        prefs().edit().putBoolean("eventVolume", true).putBoolean("photoSound", true)
                .putBoolean("countdownSound", false).apply();
        // Location permission is granted, yet the location switch still shows off, because it
        // follows the preference and not the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        launch();
        // Keeps the current capture use case, to show later that leaving settings rebinds a new
        // one.
        Object captureBefore = camera.getImageCapture();
        SettingsBinding settings = openSettings().getBinding();

        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(R.drawable.home_back,
                shadowOf(((androidx.appcompat.widget.Toolbar) toolbar).getNavigationIcon()).getCreatedFromResId());
        // The status bar uses light appearance while settings is shown and drops it again on
        // return to the camera.
        assertTrue(activity.insetsController.getValue().isAppearanceLightStatusBars());
        // eventVolume, photoSound, countdownSound, focusSound, imageQuality, location
        assertTrue(settings.eventVolumeSwitch.isChecked());
        assertTrue(settings.photoSoundSwitch.isChecked());
        assertFalse(settings.countdownSoundSwitch.isChecked());
        // focusSound shows on although it was never written, and imageQuality and location show
        // off; these are the unset states.
        assertTrue(settings.focusSoundSwitch.isChecked());
        assertFalse(settings.imageQualitySwitch.isChecked());
        assertFalse(settings.locationSwitch.isChecked());

        // Clicking each switch flips its state. The permission is already granted, so the location
        // switch turns on without a request.
        for (View s : new View[]{settings.eventVolumeSwitch, settings.photoSoundSwitch, settings.countdownSoundSwitch, settings.focusSoundSwitch,
                settings.imageQualitySwitch, settings.locationSwitch}) {
            s.performClick();
        }
        TestHost.idle();
        SharedPreferences p = prefs();
        assertFalse(p.getBoolean("eventVolume", true));
        assertFalse(p.getBoolean("photoSound", true));
        assertTrue(p.getBoolean("countdownSound", false));
        assertFalse(p.getBoolean("focusSound", true));
        assertTrue(p.getBoolean("imageQuality", false));
        assertTrue(p.getBoolean("location", false));

        // Back returns to the camera, hides the toolbar and makes the camera rebind, as the lines
        // below show.
        back();
        assertEquals(R.id.cameraFragment, nav().getCurrentDestination().getId());
        assertEquals(View.GONE, toolbar.getVisibility());
        assertFalse(activity.insetsController.getValue().isAppearanceLightStatusBars());
        // "SettingResolution": the camera rebinds, now with the best-quality capture mode.
        assertNotSame(captureBefore, camera.getImageCapture());
        // Read by reflection because the use case offers no getter; it must be 0 once imageQuality
        // is on.
        assertEquals(0, field(camera.getImageCapture(), "captureMode"));
    }

    @Test
    public void locationSwitchAsksForPermissionAndGrantedStartsUpdates() throws Exception {
        launch();
        SettingsBinding settings = openSettings().getBinding();
        // With nothing granted, the switch asks for both location permissions; a grant turns the
        // preference on and starts updates, so the next fix becomes the activity's location.
        settings.locationSwitch.performClick();
        TestHost.answerPermissions(activity, true, LOCATION);
        assertTrue(prefs().getBoolean("location", false));
        Location fix = simulateLocation(1.5, 2.5);
        assertEquals(fix.getLatitude(), activity.getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void locationSwitchDenialAsksAgainAndPermanentDenialOpensAppSettings() throws Exception {
        launch();
        SettingsBinding settings = openSettings().getBinding();
        for (String permission : LOCATION) {
            // Saying a rationale should be shown makes the first denial an ordinary one, after
            // which the switch is off and the preference stays false.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        settings.locationSwitch.performClick();
        TestHost.answerPermissions(activity, false, LOCATION);
        assertFalse(settings.locationSwitch.isChecked());
        assertFalse(prefs().getBoolean("location", false));

        // Asked again; now denied for good, which opens this app's settings page.
        for (String permission : LOCATION) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        // With no rationale, this denial counts as permanent, and the app opens its own details
        // page for a result.
        TestHost.answerPermissions(activity, false, LOCATION);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
        // The data is "package:" followed by the application id.
        assertEquals("package:com.camera.filter.effect", page.intent.getDataString());

        assertNull(activity.getLocation());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // After the user allows location on that page, the returned result starts updates, so the
        // next fix at latitude 3 is picked up.
        shadowOf(activity).receiveResult(page.intent, android.app.Activity.RESULT_OK, null);
        TestHost.idle();
        simulateLocation(3, 4);
        assertEquals(3, activity.getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void videoQualityDialogSavesTheChoiceAndTheCameraRebindsWithIt() throws Exception {
        prefs().edit().putInt("resolutionVideoIndex", 1).apply();
        launch();
        SettingsBinding settings = openSettings().getBinding();
        // resolutionVideoIndex picks a row: 0 is 1080P, 1 is 720P, 2 is 480P. The photo size label
        // shows 4000*3000.
        assertEquals("1280*720(720P)", settings.resolutionValue.getText().toString());
        assertEquals("4000*3000", settings.photoSizeValue.getText().toString());

        settings.videoQualityTitle.performClick();
        TestHost.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals("1920*1080(1080P)", list.getAdapter().getItem(0));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, list.getCheckedItemPosition());
        // Choosing position 2 saves index 2 and relabels the row as 480P before the dialog closes.
        list.performItemClick(null, 2, 2);
        TestHost.idle();
        assertEquals(2, prefs().getInt("resolutionVideoIndex", 0));
        assertEquals("640*480(480P)", settings.resolutionValue.getText().toString());

        dialog.dismiss();
        back();
        // After going back, the rebound video use case was built at 640 x 480, read by reflection.
        assertEquals(new Size(640, 480), field(camera.getVideoCapture(), "resolution"));
    }

    @Test
    public void storageDialogSavesTheTrimmedFolderWhereNewPhotosGo() throws Exception {
        launch();
        SettingsFragment fragment = openSettings();
        SettingsBinding settings = fragment.getBinding();
        // With storage unset, the folder is Camera, shown under Internal storage/DCIM.
        assertEquals("Internal storage/DCIM/Camera", settings.storagePath.getText().toString());

        // A second tap after the screen has left does nothing.
        settings.storageTitle.performClick();
        settings.storagePath.performClick();
        TestHost.idle();
        // Exactly one storage dialog is open after both taps, and its field holds only the folder
        // name.
        StorageDialogBinding storage = dialog(StorageDialog.class).getBinding();
        assertEquals("Camera", storage.pathEdit.getText().toString());
        assertEquals("Save", storage.confirmButton.getText().toString());
        // Blank input is rejected with a toast, and the dialog stays the current destination.
        storage.pathEdit.setText("  ");
        storage.confirmButton.performClick();
        TestHost.idle();
        assertEquals("Enter a folder name", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.storageDialog, nav().getCurrentDestination().getId());

        // Surrounding spaces are trimmed before saving, so "  Trips " is stored as Trips and the
        // dialog closes.
        storage.pathEdit.setText("  Trips ");
        storage.confirmButton.performClick();
        TestHost.idle();
        assertEquals("Trips", prefs().getString("storage", null));
        assertEquals(R.id.settingsFragment, nav().getCurrentDestination().getId());
        assertEquals("Internal storage/DCIM/Trips", settings.storagePath.getText().toString());

        // The other button closes without saving.
        settings.storagePath.performClick();
        TestHost.idle();
        storage = dialog(StorageDialog.class).getBinding();
        assertEquals("Trips", storage.pathEdit.getText().toString());
        storage.pathEdit.setText("Other");
        // Cancel closes the dialog and throws away the edited text, so the preference stays Trips.
        storage.cancelButton.performClick();
        TestHost.idle();
        assertEquals(R.id.settingsFragment, nav().getCurrentDestination().getId());
        assertEquals("Trips", prefs().getString("storage", null));

        back();
        // The next capture is saved under the new folder, DCIM/Trips.
        camera.getBinding().ivCapture.performClick();
        TestHost.waitUntil(() -> imagesIn("DCIM/Trips") == 1);
    }

    @Test
    public void rateDialogFromTheMenuOpensTheStoreOrTheMailAndOkCloses() throws Exception {
        launch();
        SettingsBinding settings = openSettings().getBinding();
        RateDialogBinding rate = openRate(settings);
        // The listener is called directly with fromUser true. A rating of 4 opens the store page
        // in the store app's package and turns timeShowRate off.
        rate.ratingBar.getOnRatingBarChangeListener().onRatingChanged(rate.ratingBar, 4f, true);
        TestHost.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.camera.filter.effect", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(prefs().getBoolean("timeShowRate", true));
        assertEquals(R.id.settingsFragment, nav().getCurrentDestination().getId());

        // Turning the prompt back on lets the same dialog be tried with a second rating.
        prefs().edit().putBoolean("timeShowRate", true).apply();
        rate = openRate(settings);
        // A rating of 3.5 opens a chooser around a mail intent whose text includes the Android
        // version, so the store threshold lies above 3.5 and at most 4.
        rate.ratingBar.getOnRatingBarChangeListener().onRatingChanged(rate.ratingBar, 3.5f, true);
        TestHost.idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The typed getParcelableExtra overload reads the mail intent out of the chooser.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android version: "));
        assertFalse(prefs().getBoolean("timeShowRate", true));
        assertEquals(R.id.settingsFragment, nav().getCurrentDestination().getId());

        rate = openRate(settings);
        // With fromUser false nothing is started; OK only closes the dialog and leaves the app
        // running.
        rate.ratingBar.getOnRatingBarChangeListener().onRatingChanged(rate.ratingBar, 2f, false);
        rate.titleText.performClick(); // OK
        TestHost.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(R.id.settingsFragment, nav().getCurrentDestination().getId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnTheCameraAsksForARatingUntilToldNotTo() throws Exception {
        launch();
        // While timeShowRate is unset, back on the camera opens the rate dialog instead of
        // finishing.
        back();
        assertEquals(R.id.rateDialog, nav().getCurrentDestination().getId());
        assertFalse(activity.isFinishing());
        RateDialog dialog = dialog(RateDialog.class);
        // Choosing "don't show again" writes timeShowRate false at once, before the dialog closes.
        dialog.getBinding().noTipRadio.performClick(); // "don't show again"
        assertFalse(prefs().getBoolean("timeShowRate", true));
        // Back on the dialog only closes it; the next back on the camera finishes, since the
        // prompt is now off.
        dialog.requireDialog().onBackPressed();
        TestHost.idle();
        assertEquals(R.id.cameraFragment, nav().getCurrentDestination().getId());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());

        // Still asking: OK on the exit dialog leaves (the camera and microphone are allowed by now).
        prefs().edit().putBoolean("timeShowRate", true).apply();
        // A fresh activity is built directly, because the permissions already granted carry over.
        activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle();
        back();
        // titleText is the OK button; pressing it from this exit prompt finishes the activity.
        dialog(RateDialog.class).getBinding().titleText.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeyTakesAPhotoOnlyWhileEventVolumeIsOn() throws Exception {
        launch();
        // With eventVolume unset, a volume key takes no photo.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        TestHost.idleFor(1500);
        assertEquals(0, imagesIn("DCIM/Camera"));

        prefs().edit().putBoolean("eventVolume", true).apply();
        camera.getBinding().ivCountdown.performClick(); // 3 s
        // With eventVolume on, the key is consumed (dispatch returns true) and starts the 3 s
        // countdown set by the tap above.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        TestHost.idleFor(1500);
        // At 1.5 s the count is still showing and nothing is saved; 2 s more passes the 3 s mark,
        // and then the wait sees the one photo.
        assertEquals(View.VISIBLE, camera.getBinding().tvCountdown.getVisibility());
        assertEquals(0, imagesIn("DCIM/Camera"));
        TestHost.idleFor(2000);
        TestHost.waitUntil(() -> imagesIn("DCIM/Camera") == 1);
    }

    // --- the host's part ---

    private void launch() {
        activity = TestHost.launchWithCamera().get();
        // Clears intents started during launch, so later getNextStartedActivity calls see only
        // what the test itself started.
        shadowOf(activity).clearNextStartedActivities();
        camera = TestHost.camera(activity);
    }

    private NavHostFragment host() {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment);
    }

    private NavController nav() {
        return host().getNavController();
    }

    /** The settings button: the interstitial (dismissed at once by the stand-in), then the settings screen. */
    private SettingsFragment openSettings() {
        camera.getBinding().ivSetting.performClick();
        TestHost.idle();
        assertEquals(R.id.settingsFragment, nav().getCurrentDestination().getId());
        // The primary navigation fragment is the current destination's fragment, here the settings
        // screen.
        return (SettingsFragment) host().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private RateDialogBinding openRate(SettingsBinding settings) {
        // Opening the rate dialog from the menu keeps settings under it, which is why later checks
        // expect settingsFragment once it closes.
        settings.rateTitle.performClick();
        TestHost.idle();
        assertEquals(R.id.rateDialog, nav().getCurrentDestination().getId());
        return dialog(RateDialog.class).getBinding();
    }

    private <T extends Fragment> T dialog(Class<T> type) {
        // Idles first so pending fragment transactions have run, then returns the first child of
        // the required type.
        TestHost.idle();
        for (Fragment f : host().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " is shown");
    }

    private void back() {
        // Goes through the dispatcher so registered back callbacks, such as the camera's rate
        // prompt, get the press.
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestHost.idle();
    }

    private Location simulateLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamps the fix with the current wall-clock time, then idles so the activity's listener
        // receives it.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestHost.idle();
        return fix;
    }

    /** JPEGs saved under the folder (Robolectric's provider keeps the path without the final "/"). */
    private int imagesIn(String relativePath) {
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.RELATIVE_PATH + " IN (?, ?) AND " + MediaStore.MediaColumns.MIME_TYPE + "='image/jpeg'",
                new String[]{relativePath, relativePath + "/"}, null)) {
            // A null cursor counts as no images.
            return c == null ? 0 : c.getCount();
        }
    }

    private static SharedPreferences prefs() {
        // The same file PhotoJobsTest.prefs reads, written by the app under the same name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** What a stand-in use case was built with (it has no getter for it). */
    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
