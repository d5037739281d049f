/*
 * Stores a switch's checked state as the countdownSound flag in the config preferences; because it
 * keeps no state, the single INSTANCE can be shared.
 */
package app.camera.handlers;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.camera.filter.ui.App;
import com.camera.filter.ui.SettingsFragment;

/**
 * 计时音效开关
 */
public final class CountdownSoundListener implements CompoundButton.OnCheckedChangeListener {

    public static final CountdownSoundListener INSTANCE = new CountdownSoundListener();

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Mode 0 is Context.MODE_PRIVATE; apply() updates memory at once and writes to disk in the
        // background, without reporting failure.
        SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences("config", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("countdownSound", isChecked).apply();
    }
}
