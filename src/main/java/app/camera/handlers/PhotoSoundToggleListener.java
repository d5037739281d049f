/*
 * Saves the switch state as the boolean "photoSound" in the "config" preferences on each toggle.
 * The class has no state, so one shared instance is enough.
 */
package app.camera.handlers;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.camera.filter.ui.App;

public final class PhotoSoundToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final PhotoSoundToggleListener INSTANCE = new PhotoSoundToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor edit = App.getAppContext().getSharedPreferences("config", 0).edit();
        // apply() updates memory at once and writes to disk in the background.
        edit.putBoolean("photoSound", isChecked).apply();
    }
}
