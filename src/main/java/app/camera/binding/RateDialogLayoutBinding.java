/*
 * Binds the rating dialog layout to a RateDialog. setDialog and invalidateAll set dirty bits under
 * synchronized(this), and executeBindings clears them and installs one cached click listener on
 * titleText. On a click, that listener navigates up from the dialog or finishes its activity,
 * depending on dialog.shouldAskAgainLater().
 */
package app.camera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.camera.filter.effect.R;
import com.camera.filter.ui.RateDialog;
import com.google.android.material.card.MaterialCardView;

public class RateDialogLayoutBinding extends RateDialogBinding {
    public long mDirtyFlags = -1L;
    public static final SparseIntArray sViewsWithIds;
    public final MaterialCardView cardView;
    public RateDialogClickListener dialogListener;


    static {
        sViewsWithIds = new SparseIntArray();
        // Only slots 2 to 5 are found by id; slot 0, the card root, and slot 1, the clickable
        // text, are not listed here.
        RateDialogLayoutBinding.sViewsWithIds.put(R.id.tv_title, 2);
        RateDialogLayoutBinding.sViewsWithIds.put(R.id.tv_subtitle, 3);
        RateDialogLayoutBinding.sViewsWithIds.put(R.id.ratingBar, 4);
        RateDialogLayoutBinding.sViewsWithIds.put(R.id.rc_no_tip, 5);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-invalidation bit and 0x1 the dialog bit; executeBindings tests both
            // with mask 0x3.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public RateDialogLayoutBinding(final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, RateDialogLayoutBinding.sViewsWithIds));
    }

    private RateDialogLayoutBinding(final DataBindingComponent dataBindingComponent, final View root, final Object[] strs) {
        // Slot 1 goes to the tvOk parameter and slot 2 (tv_title) goes to tvTitle, so titleText
        // refers to slot 1.
        super(dataBindingComponent, root, 0, (AppCompatRatingBar)strs[4], (RadioButton)strs[5], (TextView)strs[1], (TextView)strs[3], (TextView)strs[2]);
        (this.cardView = (MaterialCardView)strs[0]).setTag((Object)null);
        this.titleText.setTag((Object)null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, (Object)this);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        RateDialog dialog = this.dialog;
        // Example: right after construction the word is 2, and 2 & 0x3 = 2, so the listener is
        // installed; it is null if no dialog has been set yet.
        final long dialogFlags = dirtyFlags & 0x3L;
        RateDialogClickListener dialogListener = null;
        // The labeled block takes the cached listener when a dialog exists and falls through to
        // null otherwise, so a null dialog clears titleText's click handler.
        pickListener: {
            if (dialogFlags != 0L) {
                if (dialog != null) {
                    dialogListener = this.dialogListener;
                    if (dialogListener == null) {
                        dialogListener = new RateDialogClickListener();
                        this.dialogListener = dialogListener;
                    }
                    dialogListener.dialog = dialog;
                    break pickListener;
                }
            }
            dialogListener = null;
        }
        if (dialogFlags != 0L) {
            this.titleText.setOnClickListener((View.OnClickListener)dialogListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDialog(@Nullable final RateDialog dialog) {
        this.dialog = dialog;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    public static class RateDialogClickListener implements View.OnClickListener {
        public RateDialog dialog;

        @Override
        public void onClick(final View view) {
            final RateDialog dialog = this.dialog;
            // RateDialog is passed to NavHostFragment.findNavController, so it is a Fragment;
            // requireActivity throws IllegalStateException if the dialog is no longer attached.
            if (dialog.shouldAskAgainLater()) {
                final NavController controller = NavHostFragment.findNavController(dialog);
                controller.navigateUp();
            }
            else {
                dialog.requireActivity().finish();
            }
        }
    }
}
