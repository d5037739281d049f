/*
 * Gives callers one object for the preference store and the chosen resolution index. Each access
 * reads or writes through PrefsKt, so nothing is cached here.
 */
package app.camera.main.util

import android.content.SharedPreferences
import ads.nativead.PrefsKt

/**
 * The app's "config" preferences and the chosen video resolution, an index into the view model's
 * videoSizeList.
 */
object MySharedPreferences {
    val preferences: SharedPreferences
        get() = PrefsKt.configPreferences()

    var index: Int
        get() = PrefsKt.getResolutionVideoIndex()
        set(value) = PrefsKt.setResolutionVideoIndex(value)
}
