/*
 * Saves the switch state as the boolean "eventVolume" in the "config" preferences each time it is
 * toggled. The class has no state, so the one shared instance can serve any switch.
 */
package app.camera.handlers;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.camera.filter.ui.App;

public final class EventVolumeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final EventVolumeToggleListener INSTANCE = new EventVolumeToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor edit = App.getAppContext().getSharedPreferences("config", 0).edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        edit.putBoolean("eventVolume", isChecked).apply();
    }
}
