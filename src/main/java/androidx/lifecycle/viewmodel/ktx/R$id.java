/*
 * Holds a single int resource id constant; the private constructor blocks instances.
 */
package androidx.lifecycle.viewmodel.ktx;

public final class R$id {
    public static final int view_tree_view_model_store_owner = 2131231257;

    private R$id() {
    }
}
