/*
 * Reads and writes app settings in the private "config" shared preferences; each call looks the
 * preferences up again through the application context.
 */
package ads.nativead;

import android.content.SharedPreferences;

import com.camera.filter.ui.App;

import kotlin.jvm.internal.Intrinsics;

public final class PrefsKt {
    public static final SharedPreferences configPreferences() {
        SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences("config", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "App.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }

    public static final SharedPreferences.Editor newEditor() {
        SharedPreferences.Editor edit = configPreferences().edit();
        Intrinsics.checkNotNullExpressionValue(edit, "preferences().edit()");
        return edit;
    }

    public static final boolean getShouldPlayShutterSound() {
        // Defaults apply when a key was never written: shutter sound off, video resolution index
        // 0, storage folder "Camera".
        return configPreferences().getBoolean("photoSound", false);
    }

    public static final int getResolutionVideoIndex() {
        return configPreferences().getInt("resolutionVideoIndex", 0);
    }

    public static final String getDirectoryPathName() {
        return configPreferences().getString("storage", "Camera");
    }

    public static final void setResolutionVideoIndex(int index) {
        // apply() writes to disk in the background without reporting failure, while reads right
        // after already see the new value in memory.
        newEditor().putInt("resolutionVideoIndex", index).apply();
    }
}
