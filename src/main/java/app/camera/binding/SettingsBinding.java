/*
 * Holds references to the views of a settings screen, as an abstract ViewDataBinding subclass. The
 * constructor takes the screen's views as arguments and keeps the dividers, the six switches and
 * six labels in final fields. A concrete subclass implements setFragment to attach the
 * SettingsFragment.
 */
package app.camera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.camera.filter.ui.SettingsFragment;
import com.google.android.material.switchmaterial.SwitchMaterial;

public abstract class SettingsBinding
extends ViewDataBinding {
    public final View dividerBottom;
    public final View dividerTop;
    /**
     * Not final and not set by the constructor, so it stays null until something assigns it.
     */
    public SettingsFragment fragment;
    public final SwitchMaterial photoSoundSwitch;
    public final SwitchMaterial imageQualitySwitch;
    public final SwitchMaterial focusSoundSwitch;
    public final SwitchMaterial eventVolumeSwitch;
    public final SwitchMaterial locationSwitch;
    public final SwitchMaterial countdownSoundSwitch;
    public final TextView storageTitle;
    public final TextView rateTitle;
    public final TextView photoSizeValue;
    public final TextView storagePath;
    public final TextView resolutionValue;
    public final TextView videoQualityTitle;

    /**
     * Arguments are matched by position, and the order of the text views here differs from the
     * field order above. For example, resolutionValue comes before rateTitle, so callers must
     * follow this parameter list rather than the field list.
     */
    public SettingsBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView, View dividerBottom, View dividerTop, SwitchMaterial photoSoundSwitch, SwitchMaterial imageQualitySwitch, SwitchMaterial focusSoundSwitch, SwitchMaterial eventVolumeSwitch, SwitchMaterial locationSwitch, SwitchMaterial countdownSoundSwitch, TextView firstTextView, TextView secondTextView, TextView thirdTextView, TextView fourthTextView, TextView photoSizeValue, TextView sixthTextView, TextView videoQualityTitle, TextView resolutionValue, TextView rateTitle, TextView tenthTextView, TextView storageTitle, TextView storagePath, TextView thirteenthTextView) {
        // Java requires the superclass constructor to run first, so the base class receives the
        // binding component, root view and local field count before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.dividerBottom = dividerBottom;
        this.dividerTop = dividerTop;
        this.photoSoundSwitch = photoSoundSwitch;
        this.imageQualitySwitch = imageQualitySwitch;
        this.focusSoundSwitch = focusSoundSwitch;
        this.eventVolumeSwitch = eventVolumeSwitch;
        this.locationSwitch = locationSwitch;
        this.countdownSoundSwitch = countdownSoundSwitch;
        this.photoSizeValue = photoSizeValue;
        this.videoQualityTitle = videoQualityTitle;
        this.resolutionValue = resolutionValue;
        this.rateTitle = rateTitle;
        this.storageTitle = storageTitle;
        this.storagePath = storagePath;
    }

    /**
     * Abstract, so each concrete subclass decides how the fragment is stored and bound.
     */
    public abstract void setFragment(SettingsFragment fragment);
}
