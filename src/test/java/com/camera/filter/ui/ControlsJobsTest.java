/*
 * Robolectric tests, run with native graphics so bitmaps hold drawn pixels, that drive the camera
 * screen through taps, swipes, pinches and drags. After each gesture they check the views, the
 * bound CameraX use cases and the Camera2 request options the app sent. Each test launches
 * MainActivity through start(), which leaves the permission prompt open, or through launch(),
 * which has the camera granted and running; both fill activity, f and b. Gestures are built as raw
 * MotionEvents that share one down time and use fixed time offsets. TestHost.idle or idleFor then
 * moves the looper on, so posted work and timeouts run before the assertions.
 */
package com.camera.filter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.camera.core.VideoCapture;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.binding.CameraBinding;
import app.camera.handlers.FocusResultCallback;
import com.camera.filter.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** Issue 9: the camera screen's controls and modes, each job through the app, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsJobsTest {
    /**
     * The permissions the app asks for, in the order it asks; the prompt's names and the grants
     * are compared as an ordered array.
     */
    private static final String[] CAMERA_MIC = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Filled by start() or launch() at the beginning of every test; JUnit makes a new instance per
     * test, so nothing carries over.
     */
    private MainActivity activity;
    private CameraFragment f;
    private CameraBinding b;

    // 1. Permissions
    @Test
    public void aDenialAsksAgainAndGrantingStartsTheCamera() {
        start();
        // Robolectric records the permission request as an activity started for result, whose
        // intent lists the requested names.
        String[] asked = shadowOf(activity).peekNextStartedActivityForResult().intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(CAMERA_MIC, asked);
        // With a rationale to show, the app treats the denial as temporary and asks again instead
        // of sending the user to settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        TestHost.answerPermissions(activity, false, CAMERA_MIC);
        // A denial starts no camera, so the provider stays null.
        assertNull(f.cameraProvider);
        TestHost.answerPermissions(activity, true, CAMERA_MIC); // asked again
        // 300 ms lets the provider bind and the first frame reach the preview.
        TestHost.idleFor(300);
        assertNotNull("the preview shows no frame", b.previewView.getBitmap());
    }

    @Test
    public void aPermanentDenialOpensTheSettingsPageAndComingBackGrantedStartsTheCamera() {
        start();
        TestHost.answerPermissions(activity, false, CAMERA_MIC); // no rationale: "don't ask again"
        // Without a rationale, the app's next request is the system's app-details settings page
        // for its own package.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.intent.getData());
        // Grants are made at the system level, as a user would make them in settings.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA_MIC);
        // The page answers CANCELED, yet the camera still starts, so the app rechecks the
        // permissions rather than reading the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TestHost.idleFor(300);
        assertNotNull("the preview shows no frame", b.previewView.getBitmap());
    }

    @Test
    public void comingBackFromTheSettingsPageStillDeniedLeavesTheCameraOff() {
        start();
        TestHost.answerPermissions(activity, false, CAMERA_MIC);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The same return path, with the permissions still denied.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TestHost.idleFor(300);
        assertNull(f.cameraProvider);
        assertNull(b.previewView.getBitmap());
        // The app does not ask again after the settings page, so no further request for a result
        // is pending.
        assertNull("nothing is asked again", shadowOf(activity).getNextStartedActivityForResult());
    }

    // 2. Modes
    @Test
    public void theModeStripSwitchesPhotoVideoAndPro() throws Exception {
        launch();
        clickMode(2); // a tap on video
        // Index 2 is video; the mode index lives in the fragment's view model.
        assertEquals(2, f.getViewModel().modeIndex);
        // A mode change vibrates; the last vibration's attributes are non-null only if a vibration
        // happened.
        assertNotNull("no vibration", shadowOf(vibrator()).getVibrationAttributesFromLastVibration());
        assertTrue(b.ivVideo.isShown() && !b.ivCapture.isShown());
        // Video mode binds VideoCapture and unbinds ImageCapture; bound() reads whether each one
        // has a camera attached.
        assertTrue(bound(f.getVideoCapture()) && !bound(f.getImageCapture()));
        assertEquals(View.GONE, b.proRecyclerview.getVisibility());
        // Opening the more list in video mode shows its second item with the home_vignette_nor
        // icon; the second click closes the list again.
        b.ivMore.performClick();
        assertEquals(R.drawable.home_vignette_nor, icon(moreIcon(1)));
        b.ivMore.performClick();

        swipe(b.previewView, -150); // the finger moves left: the next mode
        assertEquals(3, f.getViewModel().modeIndex);
        // Pro mode shows the pro list and binds ImageCapture again.
        assertEquals(View.VISIBLE, b.proRecyclerview.getVisibility());
        assertTrue(b.ivCapture.isShown() && !b.ivVideo.isShown());
        assertTrue(bound(f.getImageCapture()) && !bound(f.getVideoCapture()));
        assertTrue(f.getMoreAdapter().getItem(1).enabled);
        // Picks a non-default choice in each group and selects a pro item, so the reset below has
        // something to undo.
        for (int id : new int[] {R.id.rb_sce_2, R.id.rb_wb_2, R.id.rb_af_2}) b.getRoot().findViewById(id).performClick();
        clickItem(b.proRecyclerview, 0);

        swipe(b.previewView, 150); // back to video: the pro choices are reset
        assertEquals(2, f.getViewModel().modeIndex);
        // Leaving pro resets each group to its first button and hides it, clears the pro list's
        // selection and sends the defaults: Camera2 scene mode 0 (disabled), white balance 1
        // (auto) and focus 1 (auto).
        assertEquals(R.id.rb_sce_1, b.rgSce.getCheckedRadioButtonId());
        assertEquals(View.GONE, b.rgSce.getVisibility());
        assertEquals(-1, f.getProAdapter().selectedPosition);
        assertEquals(0, (int) option(CaptureRequest.CONTROL_SCENE_MODE));
        assertEquals(1, (int) option(CaptureRequest.CONTROL_AWB_MODE));
        assertEquals(1, (int) option(CaptureRequest.CONTROL_AF_MODE));
    }

    @Test
    public void tapsOnThePaddingOrTheCurrentModeAndShortOrOutwardSwipesChangeNothing() {
        launch();
        // Item 0 is the strip's padding and item 1 is photo, the current mode, so neither tap
        // changes the mode.
        clickMode(0);
        clickMode(1);
        swipe(b.previewView, 10); // under the swipe threshold
        swipe(b.previewView, 150); // toward a mode before photo
        // Photo is the first real mode, so a swipe toward an earlier one is ignored.
        assertEquals(1, f.getViewModel().modeIndex);
        // No vibration at all shows that none of the four gestures counted as a mode change.
        assertNull(shadowOf(vibrator()).getVibrationAttributesFromLastVibration());
        assertTrue(b.ivCapture.isShown());
    }

    // 3. Flash
    @Test
    public void theFlashButtonCyclesAutoOnOffTorch() {
        launch();
        // The flash starts off.
        assertEquals(R.drawable.home_flash_off, icon(b.ivFlash));
        int[][] steps = { // icon, the capture's flash mode (-1: not set), torch
                {R.drawable.home_flash_lighting, -1, TorchState.ON},
                {R.drawable.home_flash_auto, 0, TorchState.OFF},
                {R.drawable.home_flash_on, 1, TorchState.OFF},
                {R.drawable.home_flash_off, 2, TorchState.OFF}};
        // Each click moves one step: off to torch, torch to auto, auto to on, on to off, so four
        // clicks return to the start. In torch mode the capture's flash mode is not checked;
        // ImageCapture's flash modes are 0 auto, 1 on and 2 off.
        for (int[] step : steps) {
            b.ivFlash.performClick();
            assertEquals(step[0], icon(b.ivFlash));
            if (step[1] >= 0) assertEquals(step[1], f.getImageCapture().getFlashMode());
            assertEquals(step[2], (int) f.cameraInfo.getTorchState().getValue());
        }
    }

    // 4. Lens
    @Test
    public void theLensButtonSwitchesBackAndFront() {
        launch();
        assertFalse(showsFrontLens());
        b.ivLens.performClick();
        // Switching lenses rebinds the camera; 300 ms lets a frame from the new lens reach the
        // preview.
        TestHost.idleFor(300);
        assertTrue(showsFrontLens());
        b.ivLens.performClick();
        TestHost.idleFor(300);
        assertFalse(showsFrontLens());
    }

    // 5. Aspect ratio
    @Test
    public void theRatioButtonToggles4x3And16x9() throws Exception {
        launch();
        // The screen starts at 4:3, so the first click goes to 16:9 and the second returns. The
        // preview's layout ratio is the portrait form, for example 9:16 for photos of 1600 x 900,
        // and each row also checks the vignette overlay and the saved JPEG's size.
        Object[][] states = {
                {R.drawable.home_16_9, "9:16", R.drawable.vignetting_16_9, new Size(1600, 900)},
                {R.drawable.home_4_3, "3:4", R.drawable.vignetting_4_3, new Size(1600, 1200)}};
        for (Object[] state : states) {
            b.ivRatio.performClick();
            // Rebinding with the new ratio must finish before a photo is taken.
            TestHost.idleFor(300);
            assertEquals(state[0], icon(b.ivRatio));
            assertEquals(state[1], ((ConstraintLayout.LayoutParams) b.previewView.getLayoutParams()).dimensionRatio);
            assertEquals(state[2], icon(b.ivVignetting));
            assertEquals(state[3], photoSize());
        }
    }

    // 6. Video resolution
    @Test
    public void theResolutionButtonStepsThroughTheSizesAndWraps() throws Exception {
        launch();
        // The stored index starts at 0 and steps to 1, then 2, then wraps to 0. Index 1 shows 720,
        // index 2 shows 480 and index 0 shows 1080, so the arrays are ordered by click, not by
        // index.
        int[] icons = {R.drawable.home_resolution_720, R.drawable.home_resolution_480, R.drawable.home_resolution_1080};
        Size[] sizes = {new Size(1280, 720), new Size(640, 480), new Size(1920, 1080)};
        // VideoCapture's private resolution field holds the size the app last set.
        Field resolution = VideoCapture.class.getDeclaredField("resolution");
        resolution.setAccessible(true);
        for (int i = 0; i < 3; i++) {
            b.ivResolution.performClick();
            // Worked example: the third click, i = 2, expects (2 + 1) % 3 = 0, the 1080 icon and
            // 1920 x 1080.
            assertEquals((i + 1) % 3, config().getInt("resolutionVideoIndex", -1));
            assertEquals(icons[i], icon(b.ivResolution));
            assertEquals(sizes[i], resolution.get(f.getVideoCapture()));
        }
    }

    // 7. Pro mode
    @Test
    public void proChoicesSendTheirCamera2ModesAndShowTheirNames() {
        launch();
        clickMode(2);
        clickMode(3);
        // Each row holds a group's second button, the Camera2 value it must send (scene night 5,
        // cloudy daylight white balance 6, macro focus 2) and the name the pro item then shows.
        int[][] choices = {{R.id.rb_sce_2, 5, R.string.night}, {R.id.rb_wb_2, 6, R.string.cloudy}, {R.id.rb_af_2, 2, R.string.macro}};
        View[] groups = {b.rgSce, b.rgWb, b.rgAf};
        CaptureRequest.Key<?>[] keys = {CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AF_MODE};
        for (int i = 0; i < 3; i++) {
            clickItem(b.proRecyclerview, i);
            // Only the group of the selected pro item is visible.
            for (int g = 0; g < 3; g++) assertEquals(g == i, groups[g].getVisibility() == View.VISIBLE);
            // The selected item's title turns purple_200.
            assertEquals(activity.getColor(R.color.purple_200), proText(i, R.id.tv_title).getCurrentTextColor());
            groups[i].findViewById(choices[i][0]).performClick();
            // Lets the option reach Camera2CameraControl before it is read back.
            TestHost.idleFor(100);
            assertEquals(choices[i][1], (int) (Integer) option(keys[i]));
            assertEquals(activity.getString(choices[i][2]), proText(i, R.id.tv_value).getText().toString());
        }
    }

    @Test
    public void theIsoAndExposureBarsSendManualValuesAndShowThemWhenReleased() {
        launch();
        // No control of the app shows the bars (its pro list holds scene, white balance and focus): the host does.
        b.seekBarIso.setVisibility(View.VISIBLE);
        b.seekBarS.setVisibility(View.VISIBLE);
        // Lets the bars lay out, so drag() can compute their track from a real width.
        TestHost.idleFor(100);
        drag(b.seekBarIso, 0.5f);
        assertTrue(b.seekBarIso.getProgress() > 0);
        // The progress is an index into the view model's ISO list; that list value is what is sent
        // to the camera and toasted on release.
        int iso = f.getViewModel().isoList.get(b.seekBarIso.getProgress());
        assertEquals(iso, (int) option(CaptureRequest.SENSOR_SENSITIVITY));
        assertEquals(String.valueOf(iso), ShadowToast.getTextOfLatestToast());
        // The exposure bar works the same way over exposureTimeList, whose value is sent as the
        // exposure time.
        drag(b.seekBarS, 0.25f);
        long time = f.getViewModel().exposureTimeList.get(b.seekBarS.getProgress());
        assertEquals(time, (long) option(CaptureRequest.SENSOR_EXPOSURE_TIME));
        assertEquals(String.valueOf(time), ShadowToast.getTextOfLatestToast());
        // Manual sensor values take effect only with auto-exposure off, so both control settings
        // are sent along with them.
        assertEquals(CaptureRequest.CONTROL_AE_MODE_OFF, (int) option(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(CaptureRequest.CONTROL_MODE_OFF_KEEP_STATE, (int) option(CaptureRequest.CONTROL_MODE));
    }

    // 8. Zoom
    @Test
    public void pinchingZoomsAndShowsTheRatioAndADoubleTapTogglesLinearZoom() {
        launch();
        // A double tap toggles the linear zoom between 0.5 and 0.
        doubleTap(b.previewView);
        assertEquals(0.5f, f.cameraInfo.getZoomState().getValue().getLinearZoom(), 1e-4f);
        doubleTap(b.previewView);
        assertEquals(0f, f.cameraInfo.getZoomState().getValue().getLinearZoom(), 1e-4f);

        // Spreading the fingers from 170 to 300 px scales by about 1.76; the assertion only asks
        // for more than 1.4.
        pinch(b.previewView, 170, 300);
        float ratio = f.cameraInfo.getZoomState().getValue().getZoomRatio();
        assertTrue("zoom " + ratio, ratio > 1.4f);
        // DecimalFormat 0.## prints up to two decimals and drops trailing zeros, for example
        // 1.7647 as 1.76 and 1.0 as 1.
        assertEquals("Zoom:" + new java.text.DecimalFormat("0.##").format(ratio) + "x", b.tvZoomRatio.getText().toString());
        // The ratio label is still up 400 ms after the pinch and gone by 600 ms.
        TestHost.idleFor(400);
        assertEquals(View.VISIBLE, b.tvZoomRatio.getVisibility());
        TestHost.idleFor(200);
        assertEquals(View.GONE, b.tvZoomRatio.getVisibility());

        pinch(b.previewView, 300, 170);
        // A second inward pinch would take the ratio under 1, and the zoom is held at its minimum
        // of 1.
        pinch(b.previewView, 300, 170); // would go under 1
        assertEquals(1f, f.cameraInfo.getZoomState().getValue().getZoomRatio(), 0f);
        assertEquals("Zoom:1x", b.tvZoomRatio.getText().toString());
    }

    // 9. Tap to focus
    @Test
    public void aTapShowsTheFocusMarkerThenTheSuccessImageAndHidesIt() {
        launch();
        // The play count is global to Robolectric's shadow, so the test compares it with the count
        // before the tap.
        int sounds = ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE);
        tap(b.previewView, 100, 150);
        TestHost.idleFor(350); // the double-tap timeout confirms the single tap
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) b.focusView.getLayoutParams();
        assertEquals(View.VISIBLE, b.focusView.getVisibility());
        assertEquals(100 - 36, lp.leftMargin); // 72 x 72, centred on the tap
        assertEquals(150 - 36, lp.topMargin);
        // Focus succeeds here, so the marker switches to the success image and the focus sound
        // plays once.
        assertEquals(R.drawable.focus_success, icon(b.focusView));
        assertEquals(sounds + 1, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
        // The marker hides within a second.
        TestHost.idleFor(1000);
        assertEquals(View.GONE, b.focusView.getVisibility());
    }

    @Test
    public void aFailedFocusShowsTheFailureImageWithoutSoundAndATapOnTheOpenListOnlyClosesIt() throws Exception {
        launch();
        // commit writes synchronously, so the setting holds before the tap.
        config().edit().putBoolean("focusSound", false).commit();
        tap(b.previewView, 100, 150);
        TestHost.idleFor(350);
        // With focusSound false, no focus sound plays.
        assertEquals(0, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
        // The stand-in's focus always succeeds: a failed result is handed to the app's callback.
        Constructor<FocusMeteringResult> result = FocusMeteringResult.class.getDeclaredConstructor(boolean.class);
        result.setAccessible(true);
        // FocusMeteringResult's constructor is not public, so reflection builds a result whose
        // focus failed.
        FocusMeteringResult failed = result.newInstance(false);
        // The future is already complete, so run() handles the failed result at once and shows the
        // failure image.
        new FocusResultCallback(CallbackToFutureAdapter.getFuture(c -> c.set(failed)), f).run();
        assertEquals(R.drawable.focus_failed, icon(b.focusView));
        TestHost.idleFor(1000);
        assertEquals(View.GONE, b.focusView.getVisibility());

        // With the more list open, a tap on the preview only closes the list and does not start
        // focusing.
        b.ivMore.performClick();
        tap(b.previewView, 100, 150);
        TestHost.idleFor(350);
        assertEquals(View.GONE, b.topRecyclerview.getVisibility());
        assertEquals(View.GONE, b.focusView.getVisibility());
    }

    // 10. More list and grid
    @Test
    public void theMoreButtonOpensTheListAndItsGridItemTogglesTheGrid() {
        launch();
        // The more list's item 0 is the grid switch; each click flips both the grid and the item's
        // icon.
        b.ivMore.performClick();
        assertTrue(b.topRecyclerview.isShown());
        clickItem(b.topRecyclerview, 0);
        assertTrue(b.cameraGridView.isShown());
        assertEquals(R.drawable.home_grid_selected, icon(moreIcon(0)));
        clickItem(b.topRecyclerview, 0);
        assertFalse(b.cameraGridView.isShown());
        assertEquals(R.drawable.home_grid, icon(moreIcon(0)));
        // A second click on the more button closes the list.
        b.ivMore.performClick();
        assertFalse(b.topRecyclerview.isShown());
    }

    // --- helpers

    /** Starts the app with the permission prompt unanswered. */
    private void start() {
        // setup() creates, starts, resumes and shows the activity without granting the
        // permissions, so the prompt is left pending.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the fragment's posted work run before the fragment is looked up.
        TestHost.idle();
        findCameraScreen();
    }

    private void launch() {
        activity = TestHost.launchWithCamera().get();
        findCameraScreen();
    }

    private void findCameraScreen() {
        // The camera fragment and its data binding, which every assertion goes through.
        f = TestHost.camera(activity);
        b = f.getMViewDataBinding();
    }

    private Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private static android.content.SharedPreferences config() {
        // The app keeps its settings in the private preferences file named config.
        return App.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** What the app has sent through Camera2CameraControl for the key. */
    private <T> T option(CaptureRequest.Key<T> key) {
        // Reads back the options last set on the fragment's Camera2CameraControl, so the test sees
        // what the app asked the camera for.
        return f.camera2Control.getCaptureRequestOptions().getCaptureRequestOption(key);
    }

    private static int icon(ImageView view) {
        // Robolectric's shadow drawable records the resource id it was inflated from, which is
        // compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private ImageView moreIcon(int position) {
        // findViewHolderForAdapterPosition returns null for an item not laid out yet, so the list
        // gets 50 ms to lay out first.
        TestHost.idleFor(50);
        return b.topRecyclerview.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
    }

    private TextView proText(int position, int id) {
        TestHost.idleFor(50);
        return b.proRecyclerview.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Whether a use case is bound to the stand-in camera. */
    private static boolean bound(UseCase useCase) throws Exception {
        // UseCase keeps its attached camera in a private field, which is non-null while the use
        // case is bound.
        Field camera = UseCase.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return camera.get(useCase) != null;
    }

    /** The front lens draws rings whose centre is greener (160) than the back lens's checkerboard (130). */
    private boolean showsFrontLens() {
        Bitmap picture = b.previewView.getBitmap();
        // (pixel >> 8) & 0xFF is the green channel of the ARGB centre pixel, and 145 lies between
        // the two lenses' values.
        return ((picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) >> 8) & 0xFF) > 145;
    }

    private static void clickItem(RecyclerView list, int position) {
        // The idle before the click lets the item exist, and the idle after it lets the click's
        // posted work run.
        TestHost.idleFor(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestHost.idleFor(50);
    }

    /** Taps the mode strip's item and lets the strip settle. */
    private void clickMode(int position) {
        clickItem(b.bottomRecyclerview, position);
        // The strip scrolls to the new mode, and 1000 ms lets it settle.
        TestHost.idleFor(1000);
    }

    /** Takes a photo with the capture button and reads the saved JPEG's size. */
    private Size photoSize() throws Exception {
        b.ivCapture.performClick();
        // 1500 ms lets the capture finish and the app record the new media's URI in config.
        TestHost.idleFor(1500);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the dimensions; no pixels are decoded.
        bounds.inJustDecodeBounds = true;
        // newMedia holds the URI of the last saved media.
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(config().getString("newMedia", "")))) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        return new Size(bounds.outWidth, bounds.outHeight);
    }

    /** Dispatches a touch event with one pointer per x, y pair. */
    private static void send(View v, long down, long at, int action, float... xy) {
        // xy holds x, y pairs, so a two-pointer event passes four values.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow index order, 0 then 1, matching the pointer index that pinch
            // encodes in its actions.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event of one gesture passes the same down time, so the view sees them as one
        // gesture.
        MotionEvent event = MotionEvent.obtain(down, at, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
        v.dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    /** A finger down at x0, moved along y to x1 in 80 ms and lifted, starting at time t. */
    private static void stroke(View v, long t, float x0, float y, float x1) {
        send(v, t, t, MotionEvent.ACTION_DOWN, x0, y);
        // Four moves, 20 ms apart, each a quarter of the way: going from 100 to 200, they land at
        // 125, 150, 175 and 200.
        for (int i = 1; i <= 4; i++) send(v, t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y);
        // The lift comes 20 ms after the last move, at t + 100.
        send(v, t, t + 100, MotionEvent.ACTION_UP, x1, y);
    }

    private static void tap(View v, float x, float y) {
        // A stroke with no movement is a tap.
        stroke(v, SystemClock.uptimeMillis(), x, y, x);
    }

    private static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        stroke(v, t, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f);
        // The second tap starts 150 ms after the first, 50 ms after its lift, which the gesture
        // detector takes as a double tap.
        stroke(v, t + 150, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f);
        // 500 ms lets the double-tap timeout pass and the zoom settle.
        TestHost.idleFor(500);
    }

    /** A horizontal drag across the view's middle by dx pixels; then the strip settles. */
    private static void swipe(View v, float dx) {
        // Centred on the middle: on a 1080-pixel-wide view, dx = -150 runs from x 615 to 465, a
        // move to the left.
        stroke(v, SystemClock.uptimeMillis(), (v.getWidth() - dx) / 2, v.getHeight() / 2f, (v.getWidth() + dx) / 2);
        TestHost.idleFor(1000);
    }

    /** Two fingers about the view's centre, their distance going from one span to the other. */
    private static void pinch(View v, float from, float to) {
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        // Puts pointer index 1 into the action's index bits, marking the second finger for the
        // pointer-down and pointer-up events.
        int second = MotionEvent.ACTION_POINTER_INDEX_MASK & (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        long t = SystemClock.uptimeMillis();
        send(v, t, t, MotionEvent.ACTION_DOWN, x - from / 2, y);
        send(v, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, x - from / 2, y, x + from / 2, y);
        for (int i = 1; i <= 8; i++) {
            // Eight equal steps of span; going from 170 to 300, the fourth step is 235.
            float span = from + (to - from) * i / 8;
            send(v, t, t + 10 + 15 * i, MotionEvent.ACTION_MOVE, x - span / 2, y, x + span / 2, y);
        }
        // The second finger lifts first, and the first finger ends the gesture 10 ms later.
        send(v, t, t + 150, MotionEvent.ACTION_POINTER_UP | second, x - to / 2, y, x + to / 2, y);
        send(v, t, t + 160, MotionEvent.ACTION_UP, x - to / 2, y);
        TestHost.idle();
    }

    /** Drags a seek bar's thumb from its start to the fraction of its track and lets go. */
    private static void drag(SeekBar bar, float fraction) {
        // The track starts after the left padding and its length excludes both paddings, so the
        // fraction is of the track, not of the whole bar.
        float start = bar.getPaddingLeft();
        float end = start + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        stroke(bar, SystemClock.uptimeMillis(), start, bar.getHeight() / 2f, end);
        // Lets the release handler send its values and show its toast.
        TestHost.idle();
    }
}
