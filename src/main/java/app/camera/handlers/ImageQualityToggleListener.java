/*
 * Stores the image quality switch as "imageQuality" in the "config" preferences. It then posts
 * TRUE as a navigation result of the settings fragment under "SettingResolution", the same key the
 * resolution dialog uses. Whatever reads that result learns that a capture setting changed.
 */
package app.camera.handlers;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.camera.filter.ui.App;
import com.camera.filter.ui.SettingsFragment;
import com.google.android.material.shape.MaterialShapeUtils;
import app.utils.Extensions;

public final class ImageQualityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment settingsFragment;

    public ImageQualityToggleListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor edit = App.getAppContext().getSharedPreferences("config", 0).edit();
        edit.putBoolean("imageQuality", isChecked).apply();
        // This runs after apply(), which has already updated the in-memory preferences, so a
        // reader of this result sees the new value.
        Extensions.setNavigationResult(settingsFragment, "SettingResolution", Boolean.TRUE);
    }
}
