// Stand-in for XXPermissions' OnPermissionCallback, under the name the app gives it.
package app.access.permission;

import java.util.List;

/** The answer of PermissionRequest.request. */
public interface PermissionCallback {

    /** The granted permissions; all is true when every asked permission is held. */
    void onGranted(List<String> permissions, boolean all);

    /** The denied permissions; never is true when the user chose not to be asked again. */
    void onDenied(List<String> permissions, boolean never);
}
