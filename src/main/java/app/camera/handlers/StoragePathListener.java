/*
 * Observes a Boolean signal from the settings fragment. On each change it ignores the value and
 * navigates up from the current destination. It then rebuilds the storage path text from the sd
 * card label and the "storage" preference.
 */
package app.camera.handlers;

import android.content.SharedPreferences;

import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.camera.binding.SettingsBinding;
import com.camera.filter.effect.R;
import com.camera.filter.ui.App;
import com.camera.filter.ui.SettingsFragment;

import java.io.File;

public final class StoragePathListener implements Observer<Boolean> {
    public final SettingsFragment settingsFragment;

    public StoragePathListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onChanged(Boolean obj) {
        NavController navController = NavHostFragment.findNavController(settingsFragment);
        // Navigating up comes first; the label is refreshed afterwards in the settings binding.
        navController.navigateUp();
        // Show the chosen storage folder below the sd card label
        String storageLabel = settingsFragment.getString(R.string.storage_sdcard);
        String separator = String.valueOf(File.separator);
        SharedPreferences preferences = App.getAppContext().getSharedPreferences("config", 0);
        // With no stored folder, the default "Camera" is used, giving the label followed by the
        // separator and "Camera", for example label/Camera.
        String path = storageLabel + separator + preferences.getString("storage", "Camera");
        ((SettingsBinding) settingsFragment.getMViewDataBinding()).storagePath.setText(path);
    }
}
