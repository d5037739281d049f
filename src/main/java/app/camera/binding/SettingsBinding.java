package app.camera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.camera.filter.ui.SettingsFragment;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Base binding for the settings layout. It holds the two dividers, six switches and their titles
 * as final references fixed at construction.
 */
public abstract class SettingsBinding
extends ViewDataBinding {
    public final View dividerBottom;
    public final View dividerTop;
    /**
     * Not final, unlike the view references: it is replaced through setFragment.
     */
    public SettingsFragment fragment;
    public final SwitchMaterial switchFive;
    public final SwitchMaterial switchFour;
    public final SwitchMaterial switchOne;
    public final SwitchMaterial switchSix;
    public final SwitchMaterial switchThree;
    public final SwitchMaterial switchTwo;
    public final TextView titleFive;
    public final TextView titleFour;
    public final TextView titleOne;
    public final TextView titleSix;
    public final TextView titleThree;
    public final TextView titleTwo;

    /**
     * Only the dividers, switches and six titles are stored, each in the field of the same name.
     * localFieldCount is passed on to ViewDataBinding.
     */
    public SettingsBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView, View dividerBottom, View dividerTop, SwitchMaterial switchFive, SwitchMaterial switchFour, SwitchMaterial switchOne, SwitchMaterial switchSix, SwitchMaterial switchThree, SwitchMaterial switchTwo, TextView firstTextView, TextView secondTextView, TextView thirdTextView, TextView fourthTextView, TextView titleOne, TextView sixthTextView, TextView titleTwo, TextView titleThree, TextView titleFour, TextView tenthTextView, TextView titleFive, TextView titleSix, TextView thirteenthTextView) {
        super(bindingComponent, root, localFieldCount);
        this.dividerBottom = dividerBottom;
        this.dividerTop = dividerTop;
        this.switchFive = switchFive;
        this.switchFour = switchFour;
        this.switchOne = switchOne;
        this.switchSix = switchSix;
        this.switchThree = switchThree;
        this.switchTwo = switchTwo;
        this.titleOne = titleOne;
        this.titleTwo = titleTwo;
        this.titleThree = titleThree;
        this.titleFour = titleFour;
        this.titleFive = titleFive;
        this.titleSix = titleSix;
    }

    public abstract void setFragment(SettingsFragment fragment);
}
