package app.camera.handlers;

import com.camera.filter.ui.MainActivity;
import com.camera.filter.ui.SettingsFragment;

public final class PermissionResultListener implements e.a.e.a {
    public final SettingsFragment settingsFragment;

    public PermissionResultListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void a(Object obj) {
        // The result must be a non-null Boolean, since unboxing null would throw.
        Boolean granted = (Boolean) obj;
        // A grant goes to MainActivity, and a denial shows the permission dialog again.
        if (granted) {
            ((MainActivity) settingsFragment.E0()).onPermissionGranted();
        } else {
            settingsFragment.showPermissionDialog();
        }
    }
}
