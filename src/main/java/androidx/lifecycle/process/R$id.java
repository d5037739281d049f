/*
 * Holds a single int resource id constant; the private constructor blocks instances.
 */
package androidx.lifecycle.process;

public final class R$id {
    public static final int view_tree_lifecycle_owner = 2131231255;

    private R$id() {
    }
}
