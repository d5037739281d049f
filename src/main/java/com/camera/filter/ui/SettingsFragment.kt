/*
 * Shows the camera settings screen: sound, quality and location switches, the storage path, and
 * the current video and photo resolutions. onInit listens for a "SettingStorage" result on this
 * destination's back stack entry. initViews loads the switch states from preferences, attaches the
 * toggle listeners, and builds resolution labels from the size lists in the activity-scoped
 * CameraViewModel. Location permission goes through PermissionRequest first, and permanently
 * denied permissions go to an activity result launcher.
 */
package com.camera.filter.ui

import android.Manifest
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import app.access.permission.PermissionCallback
import app.access.permission.PermissionRequest
import app.base.BaseFragment
import app.camera.handlers.CameraViewModel
import app.camera.handlers.CountdownSoundListener
import app.camera.handlers.EventVolumeToggleListener
import app.camera.handlers.FocusSoundToggleListener
import app.camera.handlers.ImageQualityToggleListener
import app.camera.handlers.LocationToggleListener
import app.camera.handlers.PermissionResultListener
import app.camera.handlers.PhotoSoundToggleListener
import app.camera.handlers.StoragePathListener
import app.camera.handlers.CountdownSoundListener.INSTANCE as CountdownSoundListener
import app.camera.handlers.EventVolumeToggleListener.INSTANCE as EventVolumeToggleListener
import app.camera.handlers.FocusSoundToggleListener.INSTANCE as FocusSoundToggleListener
import app.camera.handlers.PhotoSoundToggleListener.INSTANCE as PhotoSoundToggleListener
import ads.nativead.LocationPermissionContract
import ads.nativead.PrefsKt.getDirectoryPathName as getStorage
import ads.nativead.PrefsKt.getShouldPlayShutterSound as getPhotoSound
import ads.nativead.PrefsKt.configPreferences
import app.camera.binding.SettingsBinding
import com.camera.filter.effect.R
import java.io.File

class SettingsFragment(private val layoutRes: Int = R.layout.fragment_settings) :
    BaseFragment<SettingsBinding>() {
    /**
     * Scoped to the hosting activity, so the size lists come from the same CameraViewModel
     * instance the camera screen uses.
     */
    private val viewModel: CameraViewModel by activityViewModels()
    @JvmField
    val videoResolutions = mutableListOf<String>()
    private val imageResolutions = mutableListOf<String>()
    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, before it starts, as registerForActivityResult requires.
     */
    private val locationPermissionLauncher: ActivityResultLauncher<List<String>> =
        registerForActivityResult(LocationPermissionContract(), PermissionResultListener(this))

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun onInit() {
        // Uses this fragment as the lifecycle owner. If there is no current back stack entry, the
        // safe-call chain ends and nothing is observed.
        NavHostFragment.findNavController(this)
            .currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<Boolean>("SettingStorage")
            ?.observe(this, StoragePathListener(this))

    }

    override fun initViews() {
        // Gives the layout's data binding variable access to this fragment, for example to call
        // requestLocationPermission.
        binding.fragment = this

        // Defaults differ by key: countdown and focus sounds start on, while event volume, image
        // quality and location start off.
        binding.eventVolumeSwitch.isChecked = configPreferences().getBoolean("eventVolume", false)
        binding.photoSoundSwitch.isChecked = getPhotoSound()
        binding.countdownSoundSwitch.isChecked = configPreferences().getBoolean("countdownSound", true)
        binding.focusSoundSwitch.isChecked = configPreferences().getBoolean("focusSound", true)
        binding.imageQualitySwitch.isChecked = configPreferences().getBoolean("imageQuality", false)
        binding.locationSwitch.isChecked = configPreferences().getBoolean("location", false)
        // Joins the storage string resource, the platform path separator and the saved directory
        // name.
        val pathText =
            "${getString(R.string.storage_sdcard)}${File.separator}${getStorage()}"
        binding.storagePath.text = pathText


        // The image quality and location listeners are given this fragment. The other switches
        // share singleton listener instances.
        binding.imageQualitySwitch.setOnCheckedChangeListener(ImageQualityToggleListener(this))
        binding.eventVolumeSwitch.setOnCheckedChangeListener(EventVolumeToggleListener)
        binding.photoSoundSwitch.setOnCheckedChangeListener(PhotoSoundToggleListener)
        binding.countdownSoundSwitch.setOnCheckedChangeListener(CountdownSoundListener)
        binding.focusSoundSwitch.setOnCheckedChangeListener(FocusSoundToggleListener)
        binding.locationSwitch.setOnCheckedChangeListener(LocationToggleListener(this))


        viewModel.videoSizeList.forEach {
            videoResolutions.add("${it.width}*${it.height}(${it.height}P)")
        }

        // When imageSizes is null the list stays empty and photoSizeValue keeps its layout text.
        viewModel.imageSizes?.forEach {
            imageResolutions.add("${it.width}*${it.height}")
        }
        App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE).apply {
            // A saved index is shown only if it falls within the list. For example, index 2 with
            // two entries is skipped, and the view keeps its layout text.
            if (getInt("resolutionVideoIndex", 0) < videoResolutions.size) {
                binding.resolutionValue.text =
                    videoResolutions.get(
                        App.appContext.getSharedPreferences(
                            "config",
                            Context.MODE_PRIVATE
                        )
                            .getInt("resolutionVideoIndex", 0)
                    )
            }
        }
        App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE).apply {
            // Applies the same bounds check as the video index, but against imageResolutions,
            // which is empty when imageSizes was null.
            if (getInt("resolutionImageIndex", 0) < imageResolutions.size) {
                binding.photoSizeValue.text =
                    imageResolutions.get(
                        App.appContext.getSharedPreferences(
                            "config",
                            Context.MODE_PRIVATE
                        )
                            .getInt("resolutionImageIndex", 0)
                    )
            }
        }
    }

    /**
     * Asks for coarse and fine location together. Only when both are granted is "location" stored
     * as true and MainActivity told to start location updates.
     */
    fun requestLocationPermission() {
            val permissionBuilder = PermissionRequest(activity)
        permissionBuilder.permission(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissionBuilder.permission(Manifest.permission.ACCESS_FINE_LOCATION)
            permissionBuilder.request(object : PermissionCallback {
            override fun onGranted(grantedPermissions: List<String>, areAllGranted: Boolean) {
                if (areAllGranted) {
                    App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                        .putBoolean("location", true).apply()

                    (mActivity as MainActivity).startLocationUpdates()

                } else {
                    // Not every permission was granted, so ask again
                    requestLocationPermission()

                }
            }

            override fun onDenied(
                deniedPermissions: List<String>,
                isPermanentlyDenied: Boolean
            ) {
                // Any denial turns the switch off. Because this changes a checked state, the
                // switch's LocationToggleListener is also invoked.
                binding.locationSwitch.isChecked = false
                // Permanently denied permissions go through the result launcher instead
                if (isPermanentlyDenied) {
                    // Only the permissions that were denied are passed on to the launcher.
                    locationPermissionLauncher.launch(deniedPermissions)
                } else {
                    requestLocationPermission()

                }
            }
        })


    }
}
