/*
 * Abstract binding base for the rating dialog. It keeps the rating bar, a radio button and one
 * text view, plus the RateDialog variable that a subclass's setDialog assigns.
 */
package app.camera.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.databinding.ViewDataBinding;

import com.camera.filter.ui.RateDialog;

public abstract class RateDialogBinding extends ViewDataBinding {
    public final AppCompatRatingBar ratingBar;
    public final RadioButton noTipRadio;
    public final TextView titleText;
    public RateDialog dialog;

    public RateDialogBinding(Object dataBindingComponent, View root, int localFieldCount, AppCompatRatingBar ratingBar, RadioButton rbNoTip, TextView tvOk, TextView tvSubtitle, TextView tvTitle) {
        super(dataBindingComponent, root, localFieldCount);
        this.ratingBar = ratingBar;
        this.noTipRadio = rbNoTip;
        // titleText holds the view passed as tvOk; RateDialogLayoutBinding wires the dialog's
        // click listener to that view.
        this.titleText = tvOk;
    }

    public abstract void setDialog(@Nullable RateDialog p0);

}
