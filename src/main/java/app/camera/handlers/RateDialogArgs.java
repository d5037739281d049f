/*
 * Navigation arguments for the rate dialog. They carry one flag that fromBundle reads from a
 * Bundle. Value equality, hashing and toString all depend only on that flag.
 */
package app.camera.handlers;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import util.text.Strings;

public final class RateDialogArgs implements NavArgs {
    /**
     * Defaults to false when built with no arguments or from a bundle without the key.
     */
    public final boolean fromMenu;

    public RateDialogArgs() {
        this(false);
    }

    public static final RateDialogArgs fromBundle(Bundle bundle) {
        // The class loader is set before any value is read from the bundle.
        bundle.setClassLoader(RateDialogArgs.class.getClassLoader());
        // A missing key yields false rather than failing, so an empty bundle is accepted.
        return new RateDialogArgs(bundle.containsKey("fromMenu") ? bundle.getBoolean("fromMenu") : false);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RateDialogArgs)) {
            return false;
        }
        return this.fromMenu == ((RateDialogArgs) obj).fromMenu;
    }

    @Override
    public int hashCode() {
        // Returns 1 for true and 0 for false, matching equals, which compares only this flag.
        boolean fromMenu = this.fromMenu;
        if (fromMenu) {
            return 1;
        }
        return fromMenu ? 1 : 0;
    }

    @Override
    public String toString() {
        // Example output: "RateDialogArgs(fromMenu=true)".
        StringBuilder newBuilderFrom = Strings.newBuilderFrom("RateDialogArgs(fromMenu=");
        newBuilderFrom.append(this.fromMenu);
        newBuilderFrom.append(')');
        return newBuilderFrom.toString();
    }

    public RateDialogArgs(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }
}
