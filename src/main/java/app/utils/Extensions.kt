/*
 * Small helpers shared across the screens: view visibility, a countdown flow, MediaStore saving
 * and lookup, navigation results and guarded navigation, bitmap rotation and EXIF coordinates. The
 * MediaStore helpers work through the caller's ContentResolver, and the navigation helpers go
 * through the fragment's NavController.
 */
@file:JvmName("Extensions")

package app.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.nav.destination.CurrentDestinationViewModel
import app.nav.destination.GuardedNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/** Hides the view: gone by default, else invisible. */
@JvmOverloads
fun View.hide(gone: Boolean = true) {
    visibility = if (gone) View.GONE else View.INVISIBLE
}

/** Shows the view; false hides it instead. */
@JvmOverloads
fun View.show(visible: Boolean = true) {
    // false gives GONE, the same as hide() with no argument.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Counts total down to 0 once every delay ms on the main thread, then calls onFinish. */
fun countDownCoroutines(
    total: Int,
    onTick: (Int) -> Unit,
    onFinish: () -> Unit,
    scope: CoroutineScope,
    delay: Long = 1000L
): Job = flow { CountDownCollector(total, delay).collect(this) }
    .onEach { CountDownListener(onTick).invoke(it) }
    .onCompletion { CountDownCompletion(onFinish).complete(this, it) }
    .flowOn(Dispatchers.Main)
    .launchIn(scope)

/** Saves the bitmap as a JPEG into MediaStore images; null when the insert or the write fails. */
fun saveBitmap(bitmap: Bitmap, context: Context, displayName: String, relativePath: String): Uri? {
    // RELATIVE_PATH is a MediaStore column from Android 10 on, and here it sets the folder of the
    // image.
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
    }
    val resolver = context.contentResolver
    // A failed insert returns before any row or bytes exist.
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    return try {
        // use closes the stream even when compress throws; 100 is JPEG's top quality.
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        uri
    } catch (e: Exception) {
        null
    }
}

/** The file behind a MediaStore uri, from its DATA column; "" when the row has none. */
fun mediaFilePath(context: Context, uri: Uri): String =
    context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
        // An empty cursor gives null, and so does a failed query; both end as "".
        if (it.moveToFirst()) it.getString(0) else null
    } ?: ""

/** The screen width in pixels. */
fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/** Hands a result to the previous screen through its back-stack entry's SavedStateHandle. */
fun <T> Fragment.setNavigationResult(key: String, value: T) {
    // At the start destination there is no previous entry, so no result is set.
    findNavController().previousBackStackEntry?.savedStateHandle?.set(key, value)
}

/** A navigator that navigates only while this fragment's screen is still the current one. */
fun Fragment.guardedNavigator(): GuardedNavigator {
    // viewModels() scopes the holder to this fragment, so it outlives configuration changes, and
    // each navigator made here shares it.
    val holder: CurrentDestinationViewModel by viewModels()
    return GuardedNavigator(findNavController(), holder)
}

/** A copy rotated by angle degrees: the camera's frames come in the sensor's landscape orientation. */
@JvmOverloads
fun Bitmap.processed(angle: Float = 90f): Bitmap =
    Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { postRotate(angle) }, true)

/**
 * A coordinate as EXIF stores it: unsigned degrees, minutes and seconds as rationals, e.g. -52.5 gives
 * "52/1,30/1,0/1000"; a plain decimal such as "52.5" is not accepted for the GPS tags.
 */
fun exifDegrees(value: Double): String {
    // Counts thousandths of an arc second, since one degree holds 3,600,000 of them; the sign is
    // dropped, so the hemisphere is not in this string.
    val millis = Math.round(Math.abs(value) * 3_600_000)
    // For example, 12.34567 gives 44,444,412, so the string is "12/1,20/1,44412/1000": 12 degrees,
    // 20 minutes, 44.412 seconds.
    return "${millis / 3_600_000}/1,${millis / 60_000 % 60}/1,${millis % 60_000}/1000"
}
