@file:JvmName("Strings")

package util.text

import android.net.Uri
import android.os.Parcel
import android.os.RemoteException
import android.util.Log

import androidx.camera.core.CameraControl
import androidx.camera.core.impl.SurfaceConfig
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.MaterialShapeUtils
import com.umeng.commonsdk.debug.UMLogUtils

import org.xmlpull.v1.XmlPullParser
import kotlin.jvm.internal.Ref

// ─── Logging ──────────────────────────────────────────────────────────────────

/** Logs a warning: logWarn(size, prefix, idx, tag) → Log.w(tag, StringBuilder(size).append(prefix).append(idx)) */
fun logWarn(capacity: Int, prefix: String, idx: Int, logTag: String) {
    // The capacity is only an initial size hint, but a negative value makes the StringBuilder
    // constructor throw NegativeArraySizeException.
    Log.w(logTag, StringBuilder(capacity).append(prefix).append(idx).toString())
}

/** Logs a debug message: logDebug(label, idx, tag) → Log.d(tag, label + idx) */
fun logDebug(label: String, idx: Int, logTag: String) {
    Log.d(logTag, label + idx)
}

/** Logs an error: logError(prefix, exception, tag) → Log.e(tag, prefix + exception) */
fun logError(prefix: String, error: Exception, logTag: String) {
    Log.e(logTag, prefix + error)
}

/** Logs a throwable: logThrowable(prefix, throwable, tag) → Log.e(tag, prefix + throwable) */
fun logThrowable(prefix: String, throwable: Throwable, logTag: String) {
    Log.e(logTag, prefix + throwable)
}

// ─── Cancel ───────────────────────────────────────────────────────────────────

/** Fails a completer: failOperation(msg, completer) → completer.setException(OperationCanceledException(msg)) */
fun failOperation(msg: String, completer: CallbackToFutureAdapter.Completer<*>) {
    // msg becomes the message of the OperationCanceledException that the completer receives.
    completer.setException(CameraControl.OperationCanceledException(msg))
}

// ─── StringBuilder ────────────────────────────────────────────────────────────

/** Single-part builder: newBuilderFrom(a) → StringBuilder().append(a) */
fun newBuilderFrom(a: String): StringBuilder = StringBuilder().append(a)

/** Two-part builder: newBuilder2(a, b) → StringBuilder().append(a).append(b) */
fun newBuilder2(a: String, b: String): StringBuilder = StringBuilder().append(a).append(b)

/** Three-part builder: newBuilder3(a, b, c) → StringBuilder().append(a).append(b).append(c) */
fun newBuilder3(a: String, b: String, c: String): StringBuilder = StringBuilder().append(a).append(b).append(c)

/** Builds a mixed builder: newBuilderIntString(a, b, c) → StringBuilder().append(a).append(b).append(c) */
fun newBuilderIntString(a: String, b: Int, c: String): StringBuilder = StringBuilder().append(a).append(b).append(c)

/** Pre-sized builder: newBuilderWithCapacity(size, a, b, c, d) → StringBuilder(size).append(a).append(b).append(c).append(d) */
fun newBuilderWithCapacity(capacity: Int, a: String, b: Int, c: String, d: Int): StringBuilder =
    StringBuilder(capacity).append(a).append(b).append(c).append(d)

/** Pre-sized builder where the second part is a Long: newBuilderWithCapacity(size, a, b, c) */
fun newBuilderWithCapacity(capacity: Int, a: String, b: Long, c: String): StringBuilder =
    StringBuilder(capacity).append(a).append(b).append(c)

/** Appends four parts: appendAll(sb, a, b, c, d) → sb.append(a).append(b).append(c).append(d) */
fun appendAll(sb: StringBuilder, a: String, b: String, c: String, d: String) {
    sb.append(a)
    sb.append(b)
    sb.append(c)
    sb.append(d)
}

/** Appends a String, a Long and a String: appendLongParts(sb, a, b, c) */
fun appendLongParts(sb: StringBuilder, a: String, b: Long, c: String) {
    sb.append(a)
    sb.append(b)
    sb.append(c)
}

/** Appends the parts and returns the builder's text */
fun appendAndBuild(sb: StringBuilder, a: Int, b: String): String {
    sb.append(a)
    sb.append(b)
    return sb.toString()
}

/** Appends the parts and returns the builder's text */
fun appendAndBuild(sb: StringBuilder, a: String, b: String): String {
    sb.append(a)
    sb.append(b)
    return sb.toString()
}

/** Appends the parts and returns the builder's text */
fun appendAndBuild(sb: StringBuilder, a: String, b: String, c: String): String {
    sb.append(a)
    sb.append(b)
    sb.append(c)
    return sb.toString()
}

/** Appends the parts and returns the builder's text */
fun appendAndBuild(sb: StringBuilder, a: String, b: String, c: String, d: String): String {
    sb.append(a)
    sb.append(b)
    sb.append(c)
    sb.append(d)
    return sb.toString()
}

/** Appends UMLogUtils.makeUrl(url) to the builder and returns its text */
fun appendLogUrl(url: String, sb: StringBuilder): String {
    // The caller's builder keeps the appended text; the returned String is a snapshot taken at
    // this point.
    sb.append(UMLogUtils.makeUrl(url))
    return sb.toString()
}

/** Builds an XML description string: xmlDescription(parser, sb, suffix) → sb + parser.positionDescription + suffix */
fun xmlDescription(parser: XmlPullParser, sb: StringBuilder, suffix: String): String {
    sb.append(parser.positionDescription)
    sb.append(suffix)
    return sb.toString()
}

// ─── Pre-formatted String ──────────────────────────────────────────────────────

/** Builds a pre-sized mixed string with String + Int: prebuildMixedString(size, a, b) */
fun prebuildMixedString(capacity: Int, a: String, b: Int): String {
    return StringBuilder(capacity).append(a).append(b).toString()
}

/** Builds a pre-sized mixed string with String + Int + String + Int: prebuildMixedString(size, a, b, c, d) */
fun prebuildMixedString(capacity: Int, a: String, b: Int, c: String, d: Int): String {
    return StringBuilder(capacity).append(a).append(b).append(c).append(d).toString()
}

/** Builds a pre-sized mixed string with String + Long + String: prebuildMixedString(size, a, b, c) */
fun prebuildMixedString(capacity: Int, a: String, b: Long, c: String): String {
    return StringBuilder(capacity).append(a).append(b).append(c).toString()
}

// ─── Concatenation ─────────────────────────────────────────────────────────────

fun concat(a: String, b: Int): String = a + b

/**
 * A Long appends in decimal, e.g. concat("id=", 5L) gives "id=5".
 */
fun concat(a: String, b: Long): String = a + b

/**
 * A null Uri is appended as the text "null", e.g. concat("uri=", null) gives "uri=null".
 */
fun concat(a: String, b: Uri?): String = a + b

/**
 * Null becomes "null"; any other value contributes its toString().
 */
fun concat(a: String, b: Any?): String = a + b

fun concat(a: String, b: String): String = a + b

fun concat(a: String, b: Int, c: String): String = a + b + c

/**
 * A null Fragment is appended as "null" rather than throwing.
 */
fun concat(a: String, b: Fragment?, c: String): String = a + b + c

fun concat(a: String, b: String, c: String): String = a + b + c

fun concat(a: String, b: Int, c: String, d: Int): String = a + b + c + d

// ─── Arithmetic ───────────────────────────────────────────────────────────────

/** (value - origin) * scale + offset */
fun scaleAndOffset(value: Float, origin: Float, scale: Float, offset: Float): Float = (value - origin) * scale + offset

/**
 * Overflow wraps silently, e.g. Int.MAX_VALUE + 1 + 0 + 0 gives Int.MIN_VALUE.
 */
fun sum4(a: Int, b: Int, c: Int, d: Int): Int = a + b + c + d

/** a * b / c + d */
fun mulDivAdd(a: Int, b: Int, c: Int, d: Int): Int = a * b / c + d

/** (text.hashCode() + add) * multiplier */
fun hashStep(text: String, add: Int, multiplier: Int): Int = (text.hashCode() + add) * multiplier

// ─── Camera Config ────────────────────────────────────────────────────────────

/** Adds the config to the list and returns a new one of the given type and size */
fun addAndNewSurfaceConfig(
    configs: MutableList<in SurfaceConfig>,
    config: SurfaceConfig,
    type: SurfaceConfig.ConfigType,
    size: SurfaceConfig.ConfigSize
): SurfaceConfig {
    // Only the passed config is added; the returned one is not in the list until the caller adds
    // it in a later call.
    configs.add(config)
    return SurfaceConfig(type, size)
}
