/*
 * Handles a choice in the video resolution dialog. It stores the chosen index as
 * "resolutionVideoIndex", shows the matching label from the fragment's videoResolutions list, and
 * posts TRUE as the "SettingResolution" navigation result.
 */
package app.camera.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.camera.binding.SettingsBinding;
import com.camera.filter.ui.App;
import com.camera.filter.ui.SettingsFragment;
import com.google.android.material.shape.MaterialShapeUtils;
import app.utils.Extensions;

public final class ResolutionDialogListener implements DialogInterface.OnClickListener {
    public final SettingsFragment settingsFragment;

    public ResolutionDialogListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences.Editor edit = App.getAppContext().getSharedPreferences("config", 0).edit();
        // The raw item index is stored, so the dialog items and videoResolutions must share the
        // same order.
        edit.putInt("resolutionVideoIndex", which).apply();
        ((SettingsBinding) settingsFragment.getMViewDataBinding()).resolutionValue.setText(settingsFragment.videoResolutions.get(which));
        // Posted after the preference update so a reader of the result sees the new index.
        Extensions.setNavigationResult(settingsFragment, "SettingResolution", Boolean.TRUE);
    }
}
