// Stands in for the data-binding runtime's androidx.databinding.ViewDataBinding.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/** Base of the generated bindings: holds the root and runs the binding's pending work on the main thread. */
public abstract class ViewDataBinding {
    private final View mRoot;
    /** The binding whose layout includes this one; it rebinds this one from its own executeBindings. */
    private ViewDataBinding mContainingBinding;
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        // Binds even while the root is detached from its window; the runtime's runnable waits
        // until the root is attached again.
        executePendingBindings();
    };

    /** The component and the count of observed fields are unused: no layout here binds adapters or observables. */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Applies the dirty parts of the binding to the views. */
    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /** Marks everything dirty and requests a rebind. */
    public abstract void invalidateAll();

    /**
     * Runs executePendingBindings on the main thread later, once however often it is asked, so variables
     * set right after inflating are bound together. An included binding asks its container instead.
     */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        // This posts to a main-thread Handler; the runtime's class posts a Choreographer frame
        // callback where it can, and waits while a set lifecycle owner is not started.
        new Handler(Looper.getMainLooper()).post(mRebindRunnable);
    }

    /** Runs this binding's own pending work now. */
    public void executePendingBindings() {
        // Runs only this binding's own work; the runtime's class hands the call on to the
        // containing binding when there is one.
        if (hasPendingBindings()) executeBindings();
    }

    protected void setContainedBinding(ViewDataBinding included) {
        included.mContainingBinding = this;
    }

    /** Tells property observers of a change; nothing in this app observes a binding, so there is no one to tell. */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * Walks the tree under root once and returns the views and included bindings by slot: a root tagged
     * "layout/…" goes to slot 0, a view tagged "binding_N" to slot N, an untagged view whose id is in
     * viewsWithIds to that slot. Inside a view whose slot lists includes, a child tagged
     * "layout/<include>_0" is bound as that layout and its binding goes to the include's slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        // Unlike the runtime's class, which returns at once for a view that already has a binding,
        // this one maps such a view and walks its children.
        Object tag = view.getTag();
        int index = -1;
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (tag == null && viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0) bindings[index] = view;
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        String[] includeNames = index >= 0 && includes != null ? includes.layouts[index] : null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = -1;
            if (includeNames != null) {
                for (int j = 0; j < includeNames.length; j++) {
                    if (("layout/" + includeNames[j] + "_0").equals(child.getTag())) include = j;
                }
            }
            if (include >= 0) {
                bindings[includes.indexes[index][include]] =
                        DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[index][include]);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** For each slot, the layouts included directly inside that view: their names, binding slots and ids. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }
}
