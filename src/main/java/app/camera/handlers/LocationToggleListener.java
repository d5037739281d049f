/*
 * Handles the location switch on the settings screen. It saves "location" in the "config"
 * preferences only when both fine and coarse location are granted. Otherwise it asks the settings
 * fragment to request the permissions. Later grant or denial results arrive outside this class.
 */
package app.camera.handlers;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.camera.filter.ui.App;
import com.camera.filter.ui.SettingsFragment;
import com.google.android.material.shape.MaterialShapeUtils;
import app.access.permission.PermissionRequest;

public final class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment settingsFragment;

    public LocationToggleListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The setting is only stored once both location permissions are granted
        if (PermissionRequest.isGranted(settingsFragment.requireContext(), "android.permission.ACCESS_FINE_LOCATION")
                && PermissionRequest.isGranted(settingsFragment.requireContext(), "android.permission.ACCESS_COARSE_LOCATION")) {
            SharedPreferences.Editor edit = App.getAppContext().getSharedPreferences("config", 0).edit();
            // With both permissions granted, either state is saved, so turning the switch off here
            // clears the stored flag.
            edit.putBoolean("location", isChecked).apply();
        } else if (isChecked) {
            // If the switch is turned off without the permissions, nothing is saved. Turning it on
            // starts a permission request and also leaves the stored value unchanged.
            settingsFragment.requestLocationPermission();
        }
    }
}
