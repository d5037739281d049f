package app.camera.handlers;

import androidx.activity.result.ActivityResultCallback;

import com.camera.filter.ui.MainActivity;
import com.camera.filter.ui.SettingsFragment;

public final class PermissionResultListener implements ActivityResultCallback<Boolean> {
    public final SettingsFragment settingsFragment;

    public PermissionResultListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        // The result must be a non-null Boolean, since unboxing null would throw.
        // A grant goes to MainActivity, and a denial shows the permission dialog again.
        if (granted) {
            ((MainActivity) settingsFragment.requireContext()).startLocationUpdates();
        } else {
            settingsFragment.requestLocationPermission();
        }
    }
}
