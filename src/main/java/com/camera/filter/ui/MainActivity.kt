/*
 * Hosts the navigation graph under a toolbar whose navigation button goes up. On setup it loads
 * the interstitial and native ads, and it starts GPS updates when the "location" preference is on
 * and PermissionRequest reports the permissions granted. It shares the camera view model: a volume
 * key on the camera screen posts to reset, which takes a photo. Back on the camera screen opens
 * the rate dialog while "timeShowRate" holds, and otherwise finishes the activity; on any other
 * screen back goes through normal navigation.
 */
package com.camera.filter.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import ads.nativead.InterstitialAdManager
import ads.nativead.PrefsKt
import app.access.permission.PermissionRequest
import app.base.BaseActivity
import app.camera.binding.ToolbarBinding
import app.camera.handlers.CameraViewModel
import app.camera.handlers.NativeAdLambda
import app.camera.handlers.NavControllerLambda
import app.camera.handlers.NavDestinationListener
import com.camera.filter.effect.R
import com.google.android.gms.ads.nativead.NativeAd

/**
 * The one activity: a toolbar over the navigation host. It loads the ads, keeps the location for
 * photo tags, takes photos with the volume keys and asks for a rating on leaving the camera.
 */
class MainActivity : BaseActivity<ToolbarBinding>() {

    /** The loaded native ad, until the camera screen binds it. */
    var nativeAd: NativeAd? = null

    /** Set by the camera screen when it wants the native ad as soon as it loads. */
    var nativeAdCallback: ((NativeAd) -> Unit)? = null

    /** The latest known location, for the photos' GPS tags. */
    var location: Location? = null

    /**
     * Scoped to this activity, so reset posted here reaches observers of this same instance.
     */
    private val viewModel: CameraViewModel by viewModels()
    /**
     * Lazy, so the controller is looked up on first use, after setupViews runs.
     */
    private val navController by lazy(NavControllerLambda(this))
    /**
     * Keeps only the newest fix.
     */
    private val locationListener = LocationListener { location = it }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun setupViews() {
        // The listener receives this activity, so destination changes can adjust the toolbar.
        navController.addOnDestinationChangedListener(NavDestinationListener(this))
        mViewDataBinding.toolbar.setNavigationOnClickListener { navController.navigateUp() }
        InterstitialAdManager.instance.loadAd(this, "")
        InterstitialAdManager.instance.loadNativeAd(this, NativeAdLambda(this))
        // Off by default; without both the setting and the permissions, location stays null and
        // photos get no GPS tag from here.
        if (PrefsKt.configPreferences().getBoolean("location", false) && PermissionRequest.isGranted(
                this,
                listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            )
        ) {
            startLocationUpdates()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (navController.currentDestination?.id != R.id.cameraFragment) {
                    // Elsewhere back does what it always does: the navigation host goes back.
                    isEnabled = false
                    // With this callback off, the dispatcher passes the press on to the next
                    // enabled handler; turning it back on afterwards catches the next press.
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                } else if (PrefsKt.configPreferences().getBoolean("timeShowRate", true)) {
                    // A rating or "don't show again" clears timeShowRate; until then leaving asks
                    // (fromMenu false, the action's default, so the dialog's OK leaves the app).
                    navController.navigate(R.id.action_cameraFragment_to_rateDialog)
                } else {
                    // With rating no longer asked for, back on the camera screen simply closes the
                    // app.
                    finish()
                }
            }
        })
    }

    /** Keeps location current: the last known fix now, then the provider's updates. */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Null when GPS has no cached fix; location then stays null until the first update.
        location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        // Updates come at most once a second and after at least one metre of movement, on the main
        // thread.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 1f, locationListener, Looper.getMainLooper())
    }

    /** With "eventVolume" on, a volume key on the camera screen takes a photo. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only volume keys, only with "eventVolume" on (off by default), and only on the camera
        // screen; everything else goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) &&
            PrefsKt.configPreferences().getBoolean("eventVolume", false) &&
            navController.currentDestination?.id == R.id.cameraFragment
        ) {
            viewModel.reset.postValue(true)
            // Returning true consumes the key, so the volume does not change.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Stops updates whether or not they were started.
        super.onDestroy()
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(locationListener)
    }
}
