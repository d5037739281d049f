/*
 * Binds a layout whose root ConstraintLayout holds a navigation fragment container and a toolbar.
 * The constructor maps three slots, hands the container and the toolbar to ToolbarBinding, and
 * keeps the root itself. There are no binding variables, so the dirty flag records only that
 * invalidateAll ran, and executeBindings just clears it.
 */
package app.camera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

import com.camera.filter.effect.R;

public class NavFragmentBinding extends ToolbarBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.nav_fragment, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    public long mDirtyFlags = -1L;

    @NonNull
    public final ConstraintLayout rootLayout;

    public NavFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 3 slots: the root at 0, then nav_fragment at 1 and toolbar at 2, as listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private NavFragmentBinding(DataBindingComponent dataBindingComponent, View root, Object[] strs) {
           super(dataBindingComponent, root, 0, (FragmentContainerView) strs[1], (androidx.appcompat.widget.Toolbar) strs[2]);
           this.rootLayout = (ConstraintLayout) strs[0];
           // Clearing the root's tag removes the marker that mapBindings used for slot 0.
           rootLayout.setTag(null);
           root.setTag(androidx.databinding.library.R.id.dataBinding, this);
           invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
