/*
 * Holds the camera screen's state and settings as public fields that the screens and the activity
 * read and write directly, and turns finished media into MediaStore entries. Sensor ranges arrive
 * through updateCameraInfo once a camera is bound, and the ISO and exposure bars index the
 * resulting lists. Every save goes under DCIM and the "storage" folder: initContentValues builds
 * the row and refreshMedia scans the same folder. Recording segments collect in videoUris until
 * mergeVideos joins them; on success it deletes them and reports the merged file through
 * saveNewMedia, which stores it and moves viewState to Success. The sound players are made on
 * first use and released in onCleared only if they were made.
 */
package app.camera.handlers

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCharacteristics
import android.media.AudioManager
import android.media.MediaActionSound
import android.media.MediaScannerConnection
import android.media.ToneGenerator
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Size
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.lifecycle.MutableLiveData
import ads.nativead.PrefsKt
import ads.nativead.VideoMuxer
import ads.nativead.VideoMergeTask
import app.base.AppViewModel
import com.camera.filter.effect.R
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * State of the camera screen, shared by the camera and settings screens and the activity, and the
 * work on saved media: sounds, content values, media scans, vignette copies, shots and merges.
 */
class CameraViewModel(application: Application) : AppViewModel(application) {
    // Its methods reach the Application through AppViewModel's field `app`.

    /** A true posted here takes a photo (ResetObserver). */
    @JvmField
    val reset = MutableLiveData<Boolean>()

    /**
     * Starts at Loading(true), the one state that the camera screen's collector leaves alone: it
     * collects from onCreate, before its view exists.
     */
    @JvmField
    val viewState = MutableStateFlow<ViewState>(ViewState.Loading(true))

    /** 1 photo, 2 video, 3 pro: a position in the mode strip. */
    @JvmField
    var modeIndex = 1

    @JvmField
    var isRecording = false

    @JvmField
    var isPaused = false

    @JvmField
    var recordSeconds = 0L

    /** Display name of the current photo or video segment. */
    @JvmField
    var saveDisplayName = ""

    /** Display name of the next vignette copy, screenshot or serial shot. */
    @JvmField
    var fileName = ""

    /** The segments of the current recording, in order. */
    @JvmField
    val videoUris = mutableListOf<Uri>()

    @JvmField
    var isContinuousShooting = false

    @JvmField
    var shotCount = 0

    /** Seconds before a shot; 0 shoots at once. */
    @JvmField
    var countdown = 0

    /**
     * Starts on the back camera; holds a CameraSelector lens-facing constant.
     */
    @JvmField
    var lensFacing = CameraSelector.LENS_FACING_BACK

    /** 0 = 4:3, 1 = 16:9. */
    @JvmField
    var aspectRatio = 0

    /** One icon per entry of videoSizeList, in the same order. */
    @JvmField
    val resolutionIcons = intArrayOf(
        R.drawable.home_resolution_1080,
        R.drawable.home_resolution_720,
        R.drawable.home_resolution_480
    )

    /**
     * Entry i pairs with resolutionIcons[i], and MySharedPreferences.index picks the entry, so
     * both lists must keep the same order and length.
     */
    @JvmField
    val videoSizeList = listOf(Size(1920, 1080), Size(1280, 720), Size(640, 480))

    /** The sensor's picture size, once a camera is bound. */
    @JvmField
    var imageSizes: List<Size>? = null

    /** STEP_COUNT even steps over the sensitivity range; the ISO bar's progress indexes it. */
    @JvmField
    var isoList: List<Int>? = null

    /** STEP_COUNT even steps over the exposure-time range in ns; the exposure bar's progress indexes it. */
    @JvmField
    var exposureTimeList: List<Long>? = null

    /** The 4:3 vignette overlay. */
    @JvmField
    val primaryBitmap: Lazy<Bitmap?> = lazy { Vignette4x3Loader(application)(BitmapFactory.Options()) }

    /** The 16:9 vignette overlay. */
    @JvmField
    val secondaryBitmap: Lazy<Bitmap?> = lazy { Vignette16x9Loader(application)(BitmapFactory.Options()) }

    /**
     * Both sounds load when the lazy is first read, so loading does not delay the first play.
     */
    private val actionSound = lazy {
        MediaActionSound().apply {
            load(MediaActionSound.SHUTTER_CLICK)
            load(MediaActionSound.FOCUS_COMPLETE)
        }
    }

    /**
     * Volume 100 is the top of ToneGenerator's 0 to 100 scale, on the system stream.
     */
    private val toneGenerator = lazy { ToneGenerator(AudioManager.STREAM_SYSTEM, 100) }

    /** Reads the bound camera's ranges and picture size through Camera2. */
    fun updateCameraInfo(info: CameraInfo?) {
        // A null info returns before any list is touched, so the lists from the last bound camera
        // stay.
        val camera2Info = Camera2CameraInfo.from(info ?: return)
        // Each step multiplies before it divides, so integer division loses only the remainder:
        // for a range of 100 to 3200, step 1 is 100 + 3100 / 99 = 131, and step 99 is exactly
        // 3200.
        camera2Info.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)?.let { range ->
            isoList = List(STEP_COUNT) { range.lower + (range.upper - range.lower) * it / (STEP_COUNT - 1) }
        }
        // The same formula in nanoseconds as Long; a characteristic that the device does not
        // report leaves its list as it was.
        camera2Info.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)?.let { range ->
            exposureTimeList = List(STEP_COUNT) { range.lower + (range.upper - range.lower) * it / (STEP_COUNT - 1) }
        }
        camera2Info.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)?.let {
            // Only the full pixel-array size is offered, as a list of one.
            imageSizes = listOf(it)
        }
    }

    /** A MediaStore entry named name under DCIM/<"storage" preference>. */
    fun initContentValues(mime: String, name: String): ContentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        put(MediaStore.MediaColumns.MIME_TYPE, mime)
        // For example, a "storage" value of Camera gives the path DCIM/Camera.
        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + PrefsKt.getDirectoryPathName())
    }

    /** The shutter sound, when "photoSound" is on. */
    fun onCaptureStart() {
        if (PrefsKt.getShouldPlayShutterSound()) {
            // Reading value here makes and loads the sounds on the first shot that plays one.
            actionSound.value.play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    /** A tick each countdown second, when "countdownSound" is on. */
    fun onCountdownTick() {
        if (PrefsKt.configPreferences().getBoolean("countdownSound", true)) {
            // Each tick is a 100 ms beep.
            toneGenerator.value.startTone(ToneGenerator.TONE_PROP_BEEP, 100)
        }
    }

    /** The focus sound, when "focusSound" is on. */
    fun onFocusSucceeded() {
        if (PrefsKt.configPreferences().getBoolean("focusSound", true)) {
            actionSound.value.play(MediaActionSound.FOCUS_COMPLETE)
        }
    }

    /** Scans the storage folder so galleries see new media. */
    fun refreshMedia() {
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path +
                File.separator + PrefsKt.getDirectoryPathName()
        // The folder is built the same way as RELATIVE_PATH in initContentValues, so the scan
        // covers where saves land.
        MediaScannerConnection.scanFile(app, arrayOf(folder), null, NoOpScanListener.INSTANCE)
    }

    /** Keeps uri as the newest media (the album button shows it) and reports it. */
    fun saveNewMedia(uri: Uri?) {
        // apply writes in the background; a null uri removes the key, because putString with null
        // is the same as remove.
        PrefsKt.newEditor().putString("newMedia", uri?.toString()).apply()
        // A StateFlow value may be set from any thread, including the merge's callback.
        viewState.value = ViewState.Success(uri)
    }

    fun hideLoading() {
        viewState.value = ViewState.Loading(false)
    }

    /** Deletes the photo that a vignette copy replaces. */
    fun cleanupSource(uri: Uri) {
        app.contentResolver.delete(uri, null, null)
    }

    suspend fun addVignette(uri: Uri?) {
        VignetteCoroutine(uri, this).run()
    }

    suspend fun saveShot(bitmap: Bitmap) {
        SaveShotCoroutine(this, bitmap).run()
    }

    /**
     * Merges videoUris in order into a new video named saveDisplayName on a background thread;
     * the merge reads the segments' files, so the preview is not needed.
     */
    fun mergeVideos(preview: Preview?) {
        // The merge and the deletions below work on this copy, so the segments stay the ones
        // present when the merge began.
        val segments = videoUris.toList()
        val resolver = app.contentResolver
        // The output row is made before merging, under the same name and folder rules as every
        // other save.
        val output = resolver.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            initContentValues("video/mp4", saveDisplayName)
        )
        val listener = object : VideoMuxer.MergeListener {
            override fun onStart() {}

            override fun onProgress(current: Int, total: Int) {}

            override fun onFinish(success: Boolean) {
                if (success) {
                    // The merged video replaces its segments.
                    segments.forEach { resolver.delete(it, null, null) }
                    // Clears the shared list, not the copy, so the next recording starts with no
                    // segments.
                    videoUris.clear()
                    refreshMedia()
                    saveNewMedia(output)
                } else {
                    // On failure the segments stay on disk and videoUris keeps them.
                    viewState.value = ViewState.Error(app.getString(R.string.save_error))
                }
            }
        }
        // A plain thread, not viewModelScope, so clearing the view model does not stop a merge
        // that is running.
        Thread(VideoMergeTask(segments, output, 0, listener, saveDisplayName)).start()
    }

    override fun onCleared() {
        super.onCleared()
        // Only what was made is released.
        if (actionSound.isInitialized()) actionSound.value.release()
        if (toneGenerator.isInitialized()) toneGenerator.value.release()
    }

    companion object {
        /** Entries in isoList and exposureTimeList: the ISO and exposure bars' max is STEP_COUNT - 1. */
        const val STEP_COUNT = 100
    }
}
