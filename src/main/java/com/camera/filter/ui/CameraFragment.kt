/*
 * Runs a CameraX camera screen that binds a preview to one of two use case sets, picked by the
 * mode centered in a snapping horizontal list. Index 2 binds video capture, and every other index
 * binds image capture with frame analysis. Toolbar taps for timer, flash, lens, ratio and quality
 * change state in the activity-wide view model or in the capture objects, and most of them end by
 * calling bindCamera. Startup goes through requestPermission: once every permission is granted,
 * CameraSetupRunnable is added as a listener on the provider future. The first bindCamera call
 * must run with firstBind true, because it builds the reused preview and keeps the camera info and
 * control. Photos go through takePictures, which saves to MediaStore and can add a vignette and
 * GPS EXIF, while videos are recorded as segments split by pauses, timed by a one-second ticker,
 * and merged by the view model when there is more than one.
 */
package com.camera.filter.ui

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ExifInterface
import android.os.Build
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.util.Size
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar

import androidx.activity.result.ActivityResultLauncher
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import app.access.permission.PermissionCallback
import app.access.permission.PermissionRequest
import app.base.BaseFragment
import app.camera.handlers.AutoFocusModeListener
import app.camera.handlers.CameraPermissionListener
import app.camera.handlers.CameraSetupRunnable
import app.camera.handlers.CameraViewModel
import app.camera.handlers.FrameAnalyzer
import app.camera.handlers.MoreItemClickListener
import app.camera.handlers.OptionItemClickListener
import app.camera.handlers.ProItemClickListener
import app.camera.handlers.RefreshObserver
import app.camera.handlers.ResetObserver
import app.camera.handlers.SceneModeListener
import app.camera.handlers.ViewState
import app.camera.handlers.WhiteBalanceListener
import adapter.sizing.MoreBean
import adapter.sizing.ProBean
import ads.nativead.AnimationUpdateListener
import ads.nativead.CameraPermissionContract
import ads.nativead.ImageHideAnimatorListener
import ads.nativead.InterstitialAdManager
import app.camera.main.util.MySharedPreferences
import ads.nativead.NativeAdBinder
import ads.nativead.ViewResetAnimatorListener
import app.camera.binding.CameraBinding
import app.utils.countDownCoroutines
import app.utils.exifDegrees
import app.utils.hide
import app.utils.mediaFilePath
import app.utils.show
import app.utils.showToast

import com.bumptech.glide.Glide
import com.camera.filter.effect.R
import com.camera.filter.ui.adapter.MoreAdapter
import com.camera.filter.ui.adapter.OptionAdapter
import com.camera.filter.ui.adapter.ProAdapter
import com.google.android.material.shape.MaterialShapeUtils

import java.io.File
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.TickerMode
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * initViews hands the fragment to the binding as its fragment variable. The public methods that
 * take a View read and write the shared view model fields, and most of them end by calling
 * bindCamera so that the bound use cases match the new state.
 */
class CameraFragment : BaseFragment<CameraBinding>() {

    override fun getLayoutId(): Int = R.layout.fragment_camera
    /**
     * Scoped to the activity, so modeIndex, lensFacing, countdown, aspectRatio and the recording
     * flags outlive this fragment's view and are shared with any other fragment of the same
     * activity that asks for this view model.
     */
    val viewModel: CameraViewModel by activityViewModels()
    /**
     * Main-thread executor, used for the provider future listener and for the image and video save
     * callbacks, so those callbacks can touch views directly.
     */
    val executor: Executor by lazy { ContextCompat.getMainExecutor(baseActivity) }
    /**
     * Used only for the haptic tick when the centered capture mode changes.
     */
    private val vibrator by lazy {
        baseActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
    /**
     * Five entries, in this order: grid, vignette, shoot, touch and sound. Position 1, the
     * vignette entry, is disabled while video mode is active. takePictures reads serialShotCount
     * and vignetteEnabled from this adapter.
     */
    val moreAdapter by lazy {
        MoreAdapter().apply {
            setList(
                mutableListOf(
                    MoreBean(App.appContext.getString(R.string.grid), R.drawable.home_grid),
                    MoreBean(App.appContext.getString(R.string.vignette), R.drawable.home_vignette),
                    MoreBean(App.appContext.getString(R.string.shoot), R.drawable.home_shoot),
                    MoreBean(App.appContext.getString(R.string.touch), R.drawable.home_touch),
                    MoreBean(App.appContext.getString(R.string.sound), R.drawable.home_sound),
                )
            )
            setOnItemClickListener(MoreItemClickListener(this@CameraFragment, this))
        }
    }
    /**
     * The blank strings at both ends let the first and last real modes be snapped to the center,
     * so list positions map to modeIndex as 1 photo, 2 video and 3 pro mode.
     */
    val optionAdapter by lazy {
        OptionAdapter().apply {
            setList(
                mutableListOf(
                    "",
                    App.appContext.getString(R.string.photo),
                    App.appContext.getString(R.string.video),
                    App.appContext.getString(R.string.pro_mode),
                    ""
                )
            )
            setOnItemClickListener(OptionItemClickListener(this@CameraFragment, this))
        }
    }
    /**
     * Three pro settings (scene, white balance and auto focus), each labelled auto at the start.
     * Its selectedPosition is set to -1 whenever the user leaves pro mode.
     */
    val proAdapter by lazy {
        ProAdapter().apply {
            setList(
                mutableListOf(
                    ProBean(App.appContext.getString(R.string.sce), App.appContext.getString(R.string.auto)),
                    ProBean(App.appContext.getString(R.string.wb), App.appContext.getString(R.string.auto)),
                    ProBean(App.appContext.getString(R.string.af), App.appContext.getString(R.string.auto))
                )
            )
            setOnItemClickListener(ProItemClickListener(this, this@CameraFragment))
        }
    }

    // Obtains the shared camera provider future, initializing CameraX on first use
    @JvmField
    val cameraProviderFuture = lazy {
        // The property holds the Lazy itself rather than the future, so callers read .value. The
        // first .value read, in onGranted, is what calls ProcessCameraProvider.getInstance.
        val context = baseActivity
        ProcessCameraProvider.getInstance(context)
    }

    /**
     * While this is null, the safe calls in bindCamera skip unbindAll and bindToLifecycle, so no
     * camera gets bound.
     */
    @JvmField var cameraProvider: ProcessCameraProvider? = null
    /**
     * Set only inside the firstBind branch of bindCamera and passed on to the view model through
     * updateCameraInfo.
     */
    @JvmField var cameraInfo: CameraInfo? = null
    /**
     * Taken from the camera bound on the first pass. flash() uses it to switch the torch, and it
     * is the source of camera2Control.
     */
    @JvmField
    var cameraControl: CameraControl? = null
    /**
     * Holds the latest recording ticker. pause() and video() cancel it, which ends the for loop in
     * initVideoCapture and so stops the on-screen timer.
     */
    var tickerChannel: ReceiveChannel<Unit>? = null
    /**
     * Both this field and captureRequest are filled by the preview's session capture callback with
     * the first session and request it sees; later ones never replace them.
     */
    var captureSession: CameraCaptureSession? = null
    var captureRequest: CaptureRequest? = null
    var preview: Preview? = null
    lateinit var cameraSelector: CameraSelector
    /**
     * Both manual-exposure seek bars send their Camera2 options through this; while it is null,
     * moving them does nothing.
     */
    @JvmField var camera2Control: Camera2CameraControl? = null

    /**
     * Read lazily because the binding only exists once the view is created; its first read is in
     * the first bindCamera call.
     */
    private val previewView by lazy {
        binding.previewView
    }
    /**
     * Cleared only after bindToLifecycle returns inside the try. If anything before that throws,
     * the exception is swallowed and firstBind stays true, so the next call builds a fresh preview
     * again.
     */
    var firstBind: Boolean = true
    /**
     * Both lateinit captures are rebuilt on every bindCamera call. flash, video and pause read
     * them directly, so calling those before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageCapture: ImageCapture
    lateinit var videoCapture: VideoCapture
    /** The analyzer's worker threads, shut down with the fragment. */
    private var analyzerService: ExecutorService? = null
    /**
     * Analysis targets 1080 x 1920 (width x height, portrait). Only a target resolution is set, so
     * the builder's both-set check cannot fire here.
     */
    private val imageAnalysis by lazy {
        // Passed to setTargetResolution only, as the existing note above says.
        val size = Size(1080, 1920)
        // With KEEP_ONLY_LATEST, frames that arrive while the analyzer is busy are dropped, and
        // only the newest one waits to be analyzed.
        val analysis = ImageAnalysis.Builder().setTargetResolution(size)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        // The pool is created the first time imageAnalysis is read, which happens on the first
        // bind in a non-video mode. If that never happens, analyzerService stays null.
        val service = Executors.newFixedThreadPool(5)
        // Stored so that onDestroy can shut the pool down.
        analyzerService = service
        val analyzer = FrameAnalyzer(this@CameraFragment)
        analysis.setAnalyzer(service, analyzer)
        analysis
    }
    /**
     * Stays -1 until the first bind copies imageCapture.flashMode into it. flash() treats -1, like
     * any value outside 0 to 2, as the step before auto (0).
     */
    var flashMode = -1

    /**
     * Registered as a property initializer, which runs while the fragment is constructed, before
     * it is created, as registerForActivityResult requires. onDenied launches it when a permission
     * has been denied permanently.
     */
    private val permissionLauncher: ActivityResultLauncher<List<String>> = registerForActivityResult(
        CameraPermissionContract(),
        CameraPermissionListener(this)
    )

    /**
     * Both observers are tied to the fragment's own lifecycle (this), not to its view. The
     * SettingResolution entry is read from the back stack's saved state handle.
     */
    override fun onInit() {
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("SettingResolution")
            ?.observe(this, RefreshObserver(this))
        viewModel.reset.observe(this, ResetObserver(this))
    }

    /**
     * Collects for as long as the calling coroutine lives. Success shows the new media in the
     * album thumbnail, Error shows a toast, and Loading only re-enables the capture button, once
     * loading turns false.
     */
    override suspend fun prepare() {
        viewModel.viewState.collect {
            when (it) {
                is ViewState.Success -> {
                    Glide.with(this@CameraFragment).load(it.mediaUri).into(binding.ivAlbum)
                }

                is ViewState.Error -> {
                    showToast(it.errorMessage)
                }

                is ViewState.Loading -> {
                    // This is the counterpart of takePictures disabling ivCapture for continuous
                    // shooting.
                    if (it.loading.not()) {
                        binding.ivCapture.isEnabled = true
                    }
                }
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun initViews() {
        val context = baseActivity
        val nativeAdView = binding.adBinding!!.nativeAdView
        // If the activity already holds a loaded native ad, it is shown now. Otherwise a
        // NativeAdBinder is left as the activity's callback for this ad view.
        if (context is MainActivity) {
            val nativeAd = context.nativeAd
            if (nativeAd != null) {
                InterstitialAdManager.instance.populateNativeAd(nativeAd, nativeAdView)
            } else {
                context.nativeAdCallback = NativeAdBinder(nativeAdView)
            }
        }
        binding.fragment = this
        val requestManager = Glide.with(this)
        // Reads the last saved media location from the config preferences, defaulting to an empty
        // string, and loads it into the album thumbnail.
        val path = App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
            .getString("newMedia", "")
        requestManager.load(path).into(binding.ivAlbum)
        binding.topRecyclerview.apply {
            setHasFixedSize(true)
            // Four columns for five items gives two rows, one of four items and one holding only
            // the fifth.
            layoutManager = GridLayoutManager(baseActivity, 4, GridLayoutManager.VERTICAL, false)
            adapter = moreAdapter
        }
        binding.proRecyclerview.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(
                baseActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = proAdapter
        }
        // The snap helper settles the list with an item centered, so the idle-state check below
        // reads a centered mode.
        LinearSnapHelper().attachToRecyclerView(binding.bottomRecyclerview)
        binding.bottomRecyclerview.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(
                baseActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = optionAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager =
                            recyclerView.layoutManager as LinearLayoutManager
                        // Takes the midpoint of the visible positions. Example: with three items
                        // visible, positions 0 to 2 give 1 (photo), 1 to 3 give 2 (video), and 2
                        // to 4 give 3 (pro mode).
                        val center =
                            (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2
                        // If the mode has not changed, nothing happens: no vibration, no rebind
                        // and no UI changes.
                        if (viewModel.modeIndex == center) {
                            return
                        }
                        // From API 29, a predefined tick effect is used; older versions fall back
                        // to a plain 100 ms vibration.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            vibrator.vibrate(
                                VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
                            )
                        } else {
                            vibrator.vibrate(100L)
                        }
                        viewModel.modeIndex = center
                        optionAdapter.selectedPosition = viewModel.modeIndex
                        optionAdapter.notifyDataSetChanged()
                        // Rebinding happens right after modeIndex changes, because bindCamera
                        // picks the use cases from modeIndex: video capture for 2, image capture
                        // with analysis otherwise.
                        bindCamera()
                        // The photo controls show for photo and pro mode (1 and 3), and the video
                        // controls show for video mode (2).
                        binding.groupPhoto.isVisible = viewModel.modeIndex == 1 || viewModel.modeIndex == 3
                        binding.groupVideo.isVisible = viewModel.modeIndex == 2
                        if (viewModel.modeIndex != 2) {
                            binding.ivVideoToggle.isVisible = false
                        }
                        // Disables the vignette entry at position 1 while in video mode.
                        moreAdapter.getItem(1).enabled = viewModel.modeIndex != 2
                        moreAdapter.notifyItemChanged(1)
                        binding.proRecyclerview.isGone = viewModel.modeIndex != 3
                        // Every pro-mode panel is hidden on each mode change, including a change
                        // into pro mode itself.
                        binding.seekBarS.hide()
                        binding.seekBarIso.hide()
                        binding.rgSce.hide()
                        binding.rgWb.hide()
                        binding.rgAf.hide()
                        // On leaving pro mode, each radio group is reset to its first button and
                        // the pro selection is cleared. RadioGroup.check calls the group's change
                        // listener whenever the checked button actually changes.
                        if (viewModel.modeIndex != 3) {
                            binding.rgSce.check(R.id.rb_sce_1)
                            binding.rgWb.check(R.id.rb_wb_1)
                            binding.rgAf.check(R.id.rb_af_1)
                            proAdapter.selectedPosition = -1
                            proAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
        }
        binding.rgSce.setOnCheckedChangeListener(SceneModeListener(this))
        binding.rgWb.setOnCheckedChangeListener(WhiteBalanceListener(this))
        binding.rgAf.setOnCheckedChangeListener(AutoFocusModeListener(this))
        binding.seekBarIso.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // If isoList is null, nothing is sent. progress indexes the list directly, so the
                // bar's maximum must stay below the list size. CONTROL_MODE_OFF_KEEP_STATE
                // together with auto exposure off is what lets the manual sensitivity take effect.
                viewModel.isoList?.let {
                    camera2Control?.apply {
                        val options = CaptureRequestOptions.Builder()
                        options.setCaptureRequestOption(
                            CaptureRequest.CONTROL_MODE,
                            CaptureRequest.CONTROL_MODE_OFF_KEEP_STATE
                        )
                        options.setCaptureRequestOption(
                            CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_OFF
                        )
                        options.setCaptureRequestOption(
                            CaptureRequest.SENSOR_SENSITIVITY,
                            it[progress]
                        )
                        // addCaptureRequestOptions merges these keys into the options already set,
                        // so ISO and exposure time set through the two bars can coexist.
                        addCaptureRequestOptions(options.build())
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Shows the chosen ISO value when the finger lifts; a null seek bar reads index 0.
                viewModel.isoList?.let {
                    showToast(it[seekBar?.progress ?: 0].toString())
                }
            }
        })
        binding.seekBarS.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Same path as the ISO bar, but writing SENSOR_EXPOSURE_TIME, which Camera2
                // measures in nanoseconds, from exposureTimeList.
                viewModel.exposureTimeList?.let {
                    camera2Control?.apply {
                        val options = CaptureRequestOptions.Builder()
                        options.setCaptureRequestOption(
                            CaptureRequest.CONTROL_MODE,
                            CaptureRequest.CONTROL_MODE_OFF_KEEP_STATE
                        )
                        options.setCaptureRequestOption(
                            CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_OFF
                        )
                        options.setCaptureRequestOption(
                            CaptureRequest.SENSOR_EXPOSURE_TIME,
                            it[progress]
                        )
                        addCaptureRequestOptions(options.build())
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                viewModel.exposureTimeList?.let {
                    showToast(it[seekBar?.progress ?: 0].toString())
                }
            }
        })
        // Asked last, after every listener has been set; the camera only starts once the
        // permissions are granted.
        requestPermission()
    }

    @SuppressLint("RestrictedApi", "UnsafeOptInUsageError")
    fun bindCamera() {
        // The preview and its capture callback are built only on the first pass, then reused by
        // every later bind, including binds after a lens, ratio or mode change.
        if (firstBind) {
            val previewBuilder = Preview.Builder()
            val captureCallback = object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    super.onCaptureCompleted(session, request, result)
                    // Only the first session and the first request are kept.
                    if (captureSession == null) {
                        captureSession = session
                    }
                    if (captureRequest == null) {
                        captureRequest = request
                    }
                }
            }
            // The Camera2 extender has to be applied to the builder before build() so that the
            // callback is attached to the preview.
            Camera2Interop.Extender(previewBuilder).setSessionCaptureCallback(captureCallback)
            previewBuilder.build().also { preview = it }.setSurfaceProvider(previewView.surfaceProvider)
        }
        // Rebuilt on every call from lensFacing, which uses the CameraX constants: 0 is the front
        // lens and 1 the back lens.
        cameraSelector = CameraSelector.Builder().requireLensFacing(viewModel.lensFacing).build()
        try {
            // Every previous use case is released first, so the new bind replaces them instead of
            // adding to them.
            cameraProvider?.unbindAll()
            val imageCaptureBuilder = ImageCapture.Builder()
            // The imageQuality preference true gives 0 (CAPTURE_MODE_MAXIMIZE_QUALITY); false or
            // unset gives 1 (CAPTURE_MODE_MINIMIZE_LATENCY).
            val captureMode = if (MySharedPreferences.preferences.getBoolean("imageQuality", false)) 0 else 1
            imageCaptureBuilder.setCaptureMode(captureMode)
            // aspectRatio 0 is RATIO_4_3 and 1 is RATIO_16_9, the same two values that screenRatio
            // toggles between.
            imageCaptureBuilder.setTargetAspectRatio(viewModel.aspectRatio)
            imageCapture = imageCaptureBuilder.build()
            val videoCaptureBuilder = VideoCapture.Builder()
            // If the stored index is outside videoSizeList, no target resolution is set and
            // CameraX picks its default.
            if (MySharedPreferences.index < viewModel.videoSizeList.size) {
                videoCaptureBuilder.setTargetResolution(viewModel.videoSizeList[MySharedPreferences.index])
            }
            videoCapture = videoCaptureBuilder.build()
            // Video mode binds preview and video capture only, with no analysis. Every other mode
            // binds preview, image capture and the lazy analysis use case.
            val camera: Camera? = when (viewModel.modeIndex) {
                2 -> {
                    cameraProvider?.bindToLifecycle(this@CameraFragment, cameraSelector, preview, videoCapture)
                }

                else -> {
                    cameraProvider?.bindToLifecycle(
                        this@CameraFragment,
                        cameraSelector,
                        preview,
                        imageCapture,
                        imageAnalysis
                    )
                }
            }
            // Uses the same stored index as the video resolution; quality() keeps it below
            // resolutionIcons.size.
            binding.ivResolution.setImageResource(viewModel.resolutionIcons[MySharedPreferences.index])
            // On the first bind, the camera info and control are kept, the flash mode is read from
            // imageCapture, and the Camera2 control is taken from cameraControl. cameraControl
            // hands it over through Camera2CameraControl.from.
            if (firstBind) {
                firstBind = false
                cameraInfo = camera?.cameraInfo
                viewModel.updateCameraInfo(cameraInfo)
                cameraControl = camera?.cameraControl
                flashMode = imageCapture.flashMode
                cameraControl?.let {
                    camera2Control = Camera2CameraControl.from(it)
                }
                // Calls itself once more. The second call skips both firstBind blocks, so the very
                // first bind unbinds and binds the use cases twice.
                bindCamera()
            }
        } catch (ignored: Exception) {

        }
    }

    fun gallery(view: View) {
        // Shows an interstitial, then starts an activity that can handle ACTION_MAIN with the
        // gallery category.
        InterstitialAdManager.showAd(InterstitialAdManager.instance, baseActivity, false, {}, 2)
        startActivity(Intent().apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_APP_GALLERY)
        })
    }

    /**
     * Cycles the timer through 0, 3, 5 and 10 seconds, then back to 0. Any other stored value
     * resets it to 0.
     */
    fun time(view: View) {
        val image: Int
        val time: Int
        when (viewModel.countdown) {
            0 -> {
                time = 3
                image = R.drawable.home_countdown_three
            }

            3 -> {
                time = 5
                image = R.drawable.home_countdown_five
            }

            5 -> {
                time = 10
                image = R.drawable.home_countdown_ten
            }

            else -> {
                time = 0
                image = R.drawable.home_countdown
            }
        }
        viewModel.countdown = time
        binding.ivCountdown.setImageResource(image)
    }

    fun flash(view: View) {
        val count: Int
        val image: Int
        // The branch is chosen by the current mode, while the icon and count are the next mode: 0
        // auto, then 1 on, then 2 off, then 3 torch, then back to 0. For example, from 2 the next
        // mode is 3, which shows the lighting icon and turns the torch on.
        when (flashMode) {
            0 -> {
                image = R.drawable.home_flash_on
                count = 1
            }

            1 -> {
                image = R.drawable.home_flash_off
                count = 2
            }

            2 -> {
                image = R.drawable.home_flash_lighting
                count = 3
            }

            else -> {
                image = R.drawable.home_flash_auto
                count = 0
            }
        }
        flashMode = count
        cameraControl?.let {
            // The torch is on only at step 3; every other step turns it off.
            it.enableTorch(count == 3)
        }
        // Mode 3 is the torch, which is switched on the camera control instead of the capture
        if (count != 3) {
            val capture = imageCapture
            if (count != 0 && count != 1 && count != 2) {
                throw IllegalArgumentException("Invalid flash mode: $count")
            }
            // ImageCapture reads 0, 1 and 2 as FLASH_MODE_AUTO, ON and OFF.
            capture.flashMode = count
        }
        binding.ivFlash.setImageResource(image)
    }

    /**
     * lensFacing toggles between 0 and 1, and any other value becomes 0. The rebind applies the
     * new lens.
     * Java calls it switchLens, since switch is a Java keyword.
     */
    @JvmName("switchLens")
    fun switch(view: View) {
        viewModel.lensFacing = when (viewModel.lensFacing) {
            0 -> {
                1
            }

            else -> {
                0
            }
        }
        bindCamera()
    }

    fun grid(view: View) {
        // Toggles the top grid: it is hidden if it is currently shown, and shown otherwise.
        // isShown also takes the visibility of its ancestors into account.
        binding.topRecyclerview.isGone = binding.topRecyclerview.isShown
    }

    fun shoot(v: View?) {
        // With a timer set, the button is disabled while the count runs. The first lambda shows
        // each count value, and the second takes the picture, re-enables the button and hides the
        // counter.
        if (viewModel.countdown > 0) {
            v?.let {
                it.isEnabled = false
            }
            countDownCoroutines(viewModel.countdown, { count: Int ->
                binding.tvCountdown.show()
                binding.tvCountdown.text = count.toString()
                viewModel.onCountdownTick()
            }, {
                takePictures()
                v?.let {
                    it.isEnabled = true
                }
                binding.tvCountdown.hide()
            }, lifecycleScope)
        } else {
            takePictures()
        }
    }

    fun screenRatio(view: View) {
        val layoutParams = binding.previewView.layoutParams as ConstraintLayout.LayoutParams
        // Switches between 0 and 1; any value other than 0 becomes 0.
        viewModel.aspectRatio = when (viewModel.aspectRatio) {
            0 -> {
                1
            }

            else -> {
                0
            }
        }
        binding.ivRatio.setImageResource(
            when (viewModel.aspectRatio) {
                0 -> R.drawable.home_4_3
                else -> R.drawable.home_16_9
            }
        )
        // The preview is portrait: ratio 1 (16:9 capture) uses a 9:16 box, and anything else uses
        // 3:4. The vignette overlay is switched to match.
        layoutParams.dimensionRatio = when (viewModel.aspectRatio) {
            1 -> "9:16"
            else -> "3:4"
        }
        binding.previewView.layoutParams = layoutParams
        binding.ivVignetting.setImageResource(
            when (viewModel.aspectRatio) {
                1 -> R.drawable.vignetting_16_9
                else -> R.drawable.vignetting_4_3
            }
        )
        // The rebind is what applies the new target aspect ratio to image capture.
        bindCamera()
    }

    fun quality(view: View) {
        // Steps the stored index through the icon list and wraps to the start. Example: with three
        // icons it goes 0, 1, 2, 0.
        when (MySharedPreferences.index < viewModel.resolutionIcons.size - 1) {
            true -> MySharedPreferences.index += 1
            else -> MySharedPreferences.index = 0
        }
        bindCamera()
    }

    fun setting(view: View) {
        // Shows an interstitial before navigating to the settings screen.
        InterstitialAdManager.showAd(InterstitialAdManager.instance, baseActivity, false, {}, 2)
        findNavController().navigate(R.id.action_cameraFragment_to_settingsFragment)
    }

    @SuppressLint("RestrictedApi")
    fun video(v: View) {
        // The flag is flipped first, and every visibility change below depends on its new value.
        // Starting a recording hides the mode list, lens, timer, resolution and more buttons, and
        // shows the pause toggle and the timer text.
        viewModel.isRecording = !viewModel.isRecording
        binding.ivVideo.setImageResource(
            when (viewModel.isRecording) {
                true -> R.drawable.home_video_recording
                else -> R.drawable.home_video
            }
        )
        binding.tvVideoTime.isGone = !viewModel.isRecording
        binding.ivVideoPhoto.isGone = !viewModel.isRecording
        binding.ivAlbum.isGone = viewModel.isRecording
        binding.ivVideoToggle.isVisible = viewModel.isRecording
        binding.bottomRecyclerview.isVisible = !viewModel.isRecording
        binding.ivLens.isVisible = !viewModel.isRecording
        binding.ivCountdown.isVisible = !viewModel.isRecording
        binding.ivResolution.isVisible = !viewModel.isRecording
        binding.ivMore.isVisible = !viewModel.isRecording
        when (viewModel.isRecording) {
            true -> {
                // The countdown works the same way as in shoot(), but at the end it starts
                // recording instead of taking a picture.
                if (viewModel.countdown > 0) {
                    v.let {
                        it.isEnabled = false
                    }
                    countDownCoroutines(viewModel.countdown, { count: Int ->
                        binding.tvCountdown.show()
                        binding.tvCountdown.text = count.toString()
                        viewModel.onCountdownTick()
                    }, {
                        initVideoCapture()
                        v.let {
                            it.isEnabled = true
                        }
                        binding.tvCountdown.hide()
                    }, lifecycleScope)
                } else {
                    initVideoCapture()
                }
            }

            else -> {
                viewModel.isRecording = false
                // The on-screen timer restarts from zero for the next recording; pauses do not
                // reset it.
                viewModel.recordSeconds = 0L
                // A pause already ended the last segment, so with two or more segments they are
                // merged straight away. Otherwise the ticker is cancelled and videoCapture.stopRecording() is
                // called, and the segment's save callback then decides whether to merge.
                when (viewModel.isPaused && viewModel.videoUris.size > 1) {
                    true -> {
                        viewModel.mergeVideos(preview)
                    }

                    else -> {
                        tickerChannel?.let {
                            it.cancel()
                        }
                        videoCapture.stopRecording()
                        // A pause already saved a lone segment, and no callback follows: it is saved as it is.
                        if (viewModel.isPaused) {
                            viewModel.videoUris.singleOrNull()?.let {
                                viewModel.refreshMedia()
                                viewModel.saveNewMedia(it)
                                viewModel.videoUris.clear()
                            }
                        }
                    }
                }
                // The next recording starts unpaused.
                viewModel.isPaused = false
                binding.ivVideoToggle.setImageResource(R.drawable.home_video_play)
            }
        }
    }

    fun shot(view: View) {
        // Snapshots what the preview view is currently showing. The save runs on the IO dispatcher
        // in the view model's scope, so it is not tied to this fragment.
        val bitmap = binding.previewView.bitmap
        if (bitmap != null) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.saveShot(bitmap)
            }
        }
        val image = binding.ivTemp
        image.setImageResource(R.drawable.screenshot)
        image.show()
        // Fades the screenshot overlay out and in twice over one second.
        val objectAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(
                image,
                View.ALPHA,
                1f,
                0f,
                1f,
                0f,
                1f
            )
        objectAnimator.duration = 1000L
        objectAnimator.start()
        objectAnimator.addListener(ImageHideAnimatorListener(image))
    }

    @SuppressLint("RestrictedApi")
    fun pause(view: View) {
        // A pause stops the current segment, whose save callback keeps it because isRecording is
        // still true. A resume starts a new segment with a new ticker, and recordSeconds carries
        // on from where it was.
        viewModel.isPaused = !viewModel.isPaused
        binding.ivVideoToggle.setImageResource(
            when (viewModel.isPaused) {
                true -> R.drawable.home_video_suspended
                else -> R.drawable.home_video_play
            }
        )
        when (viewModel.isPaused) {
            true -> {
                tickerChannel?.let {
                    it.cancel()
                }
                videoCapture.stopRecording()
                val valueAnimator: ValueAnimator =
                    ObjectAnimator.ofFloat(binding.tvVideoTime, View.ALPHA, 1F, 0.1F, 1F).apply {
                        duration = 1000L
                        interpolator = LinearInterpolator()
                        repeatCount = ValueAnimator.INFINITE
                        start()
                    }
                // The blink repeats forever until the listener cancels it, once the recording is
                // resumed or stopped.
                valueAnimator.addUpdateListener(AnimationUpdateListener { animator: ValueAnimator ->
                    if (!viewModel.isPaused || !viewModel.isRecording) {
                        animator.cancel()
                    }
                })
            }

            else -> {
                initVideoCapture()
            }
        }
    }

    @SuppressLint("RestrictedApi")
    fun initVideoCapture() {
        // Called once per tick. It adds one second and formats the total. Example: 75 s gives
        // 75000 ms, then 1 total minute, 0 hours and 15 seconds, so the text is 01:15. 3725 s
        // gives 62 total minutes, which is 1 hour and 2 minutes, so the text is " 1:02:05", with
        // %2d padding the hour with a space.
        val onTick: (Int) -> Unit = {
            viewModel.recordSeconds += 1L
            val millis = viewModel.recordSeconds * 1000
            val text: String = if (millis == Long.MAX_VALUE) {
                "unknown"
            } else {
                val seconds = millis / 1000.0f
                val totalMinutes = (seconds / 60).toInt()
                val hours = totalMinutes / 60
                val minutes = totalMinutes % 60
                val secondsOfMinute = seconds.toInt() % 60
                if (hours != 0) {
                    String.format(Locale.getDefault(), "%2d:%02d:%02d", hours, minutes, secondsOfMinute)
                } else {
                    String.format(Locale.getDefault(), "%02d:%02d", minutes, secondsOfMinute)
                }
            }
            binding.tvVideoTime.text = text
        }
        // The initial delay is 0, so the first tick arrives right away and the timer shows 00:01
        // as soon as recording starts; after that, it ticks every 1000 ms.
        val ticker = ticker(1000L, 0L, EmptyCoroutineContext, TickerMode.FIXED_PERIOD)
        var tickCount = 0
        // A freshly created ticker is open, so the loop always starts. It runs on lifecycleScope
        // and ends when the channel is cancelled or the lifecycle is destroyed.
        if (!ticker.isClosedForReceive) {
            lifecycleScope.launch {
                for (tick in ticker) {
                    onTick(tickCount++)
                }
            }
        }
        tickerChannel = ticker
        // Every segment gets a new millisecond-based name, which is also kept in the view model.
        viewModel.saveDisplayName = "${System.currentTimeMillis()}.mp4"
        val displayName = viewModel.saveDisplayName
        // From API 29, the video is written through MediaStore with the view model's content
        // values. Below that, it goes to DCIM, in a folder named by the storage preference
        // (default "Camera"), under the display name.
        val outputOptions = when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true -> {
                val contentValues = viewModel.initContentValues("video/mp4", displayName)
                VideoCapture.OutputFileOptions.Builder(
                    viewModel.app.contentResolver,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    contentValues,
                ).build()
            }

            else -> {
                VideoCapture.OutputFileOptions.Builder(
                    File(
                        "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path}" +
                                "${File.separator}" +
                                "${App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("storage", "Camera")}" +
                                "${File.separator}${viewModel.saveDisplayName}"
                    )
                ).build()
            }
        }
        // Recording only starts if the microphone permission is granted.
        if (ContextCompat.checkSelfPermission(
                baseActivity,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            videoCapture.startRecording(
                outputOptions,
                executor,
                object : VideoCapture.OnVideoSavedCallback {
                    override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
                        // Each finished segment's uri is added to the list of segments.
                        outputFileResults.savedUri?.let {
                            viewModel.videoUris.add(it)
                        }
                        // Once recording has stopped and there are two or more segments, they are
                        // merged. While still recording, which is the pause case, the segment is
                        // only kept. A lone segment after a stop is refreshed, saved as the new
                        // media and cleared.
                        when (viewModel.videoUris.size > 1 && !viewModel.isRecording) {
                            true -> {
                                viewModel.mergeVideos(preview)
                            }

                            else -> {
                                when (viewModel.isRecording) {
                                    true -> {

                                    }

                                    else -> {
                                        viewModel.refreshMedia()
                                        viewModel.saveNewMedia(outputFileResults.savedUri)
                                        // The next recording starts with no segments.
                                        viewModel.videoUris.clear()
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {

                    }
                })
        }
    }

    /**
     * The camera stays off after a denial from the settings page; nothing is asked again until the next start.
     */
    fun onPermissionDenied() {
    }

    fun requestPermission() {
        // Asks for the camera and microphone, plus storage below API 29, where videos are written
        // to a file path.
        PermissionRequest(activity).apply {
            permission(Manifest.permission.CAMERA)
            permission(Manifest.permission.RECORD_AUDIO)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permission(PermissionRequest.STORAGE)
            }
            request(object : PermissionCallback {
                override fun onGranted(
                    permissions: MutableList<String>,
                    all: Boolean
                ) {
                    // When everything is granted, the setup runnable is added to the provider
                    // future and runs on the main executor once the provider is ready. A partial
                    // grant asks again.
                    when (all) {
                        true -> {
                            cameraProviderFuture.value.addListener(
                                CameraSetupRunnable(this@CameraFragment),
                                executor
                            )
                        }

                        else -> {
                            requestPermission()
                        }
                    }
                }

                override fun onDenied(
                    permissions: MutableList<String>,
                    never: Boolean
                ) {
                    // A permanent denial launches the contract with the denied permissions; any
                    // other denial asks again straight away, and this repeats until the user
                    // grants or blocks.
                    when (never) {
                        true -> {
                            permissionLauncher.launch(permissions)
                        }

                        else -> {
                            requestPermission()
                        }
                    }
                }
            })
        }
    }

    fun takePictures() {
        viewModel.onCaptureStart()
        // With serialShotCount above 1, continuous shooting is flagged and the capture button is
        // disabled. prepare() re-enables it when a Loading state with loading false arrives.
        when (moreAdapter.serialShotCount > 1) {
            true -> {
                viewModel.isContinuousShooting = true
                binding.ivCapture.isEnabled = false
            }

            else -> {
                // A single shot gets a millisecond-based JPEG name and is saved through
                // MediaStore.
                viewModel.saveDisplayName = "${System.currentTimeMillis()}.jpg"
                val contentValues = viewModel.initContentValues("image/jpeg", viewModel.saveDisplayName)
                imageCapture.takePicture(
                    ImageCapture.OutputFileOptions.Builder(
                        viewModel.app.contentResolver,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues,
                    ).build(), executor, object : ImageCapture.OnImageSavedCallback {
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            // The saved photo is loaded into the temporary image, which then flies
                            // from its own position to the album icon while shrinking to 10% over
                            // one second.
                            Glide.with(this@CameraFragment).load(outputFileResults.savedUri)
                                .into(binding.ivTemp)
                            val image = binding.ivTemp
                            val icon = binding.ivAlbum
                            // Handed to the animator listener. It refreshes the media and the
                            // album thumbnail only when the vignette is off.
                            val function = {
                                if (!moreAdapter.vignetteEnabled) {
                                    viewModel.refreshMedia()
                                    Glide.with(this@CameraFragment).load(outputFileResults.savedUri)
                                        .into(binding.ivAlbum)
                                }
                            }
                            image.show()
                            val path = Path()
                            path.moveTo(image.x, image.y)
                            path.lineTo(icon.x, icon.y)
                            val moveAnimator = ObjectAnimator.ofFloat(image, View.X, View.Y, path)
                            val scaleXAnimator = ObjectAnimator.ofFloat(image, View.SCALE_X, 1.0f, 0.1f)
                            val scaleYAnimator = ObjectAnimator.ofFloat(image, View.SCALE_Y, 1.0f, 0.1f)
                            AnimatorSet().apply {
                                play(moveAnimator).with(scaleXAnimator).with(scaleYAnimator)
                                duration = 1000L
                                start()
                                addListener(ViewResetAnimatorListener(function, image))
                            }
                            // With the vignette on, the saved photo is passed to addVignette on
                            // the IO dispatcher.
                            if (moreAdapter.vignetteEnabled) {
                                val uri = outputFileResults.savedUri
                                viewModel.viewModelScope.launch(Dispatchers.IO) {
                                    viewModel.addVignette(uri)
                                }
                            }
                            val savedUri = outputFileResults.savedUri
                            val location = (baseActivity as MainActivity).location
                            val sharedPreferences =
                                App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                            // GPS tags are written only if the location preference is on and the
                            // save produced a uri. The file is opened read-write so that
                            // saveAttributes can write back into it.
                            if (sharedPreferences.getBoolean("location", false) && savedUri != null) {
                                viewModel.app.contentResolver.openFileDescriptor(savedUri, "rw")?.let { descriptor ->
                                    val fileDescriptor = descriptor.fileDescriptor
                                    if (fileDescriptor != null) {
                                        // ExifInterface(FileDescriptor) exists only from API 24.
                                        val exif = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            ExifInterface(fileDescriptor)
                                        } else {
                                            // Below it, ExifInterface takes a file path: the content uri's
                                            // own path is none, so the photo's file comes from MediaStore.
                                            ExifInterface(mediaFilePath(viewModel.app, savedUri))
                                        }
                                        // With no known location, nothing is written; the
                                        // descriptor is still closed below.
                                        if (location != null) {
                                            exif.setAttribute(
                                                ExifInterface.TAG_GPS_LONGITUDE,
                                                exifDegrees(location.longitude)
                                            )
                                            exif.setAttribute(
                                                ExifInterface.TAG_GPS_LATITUDE,
                                                exifDegrees(location.latitude)
                                            )
                                            // The signs go into the refs, which readers need to find the position.
                                            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, if (location.longitude < 0) "W" else "E")
                                            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, if (location.latitude < 0) "S" else "N")
                                            exif.saveAttributes()
                                        }
                                    }
                                    descriptor.close()
                                }
                            }
                            // Runs after the EXIF step whether or not tags were written.
                            viewModel.saveNewMedia(outputFileResults.savedUri)
                        }

                        // Shows the failure text together with the exception's message.
                        override fun onError(exception: ImageCaptureException) {
                            showToast(
                                "${getString(R.string.capture_failed)} ${exception.message}"
                            )
                        }
                    })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets frames already being analyzed finish and rejects new ones. Nothing happens
        // if the pool was never created.
        analyzerService?.shutdown()
    }
}
