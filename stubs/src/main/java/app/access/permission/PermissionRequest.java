// Stand-in for XXPermissions (its request builder, Permission.Group.STORAGE and helpers), under the names the app gives it.
package app.access.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks an activity for a set of permissions. Held ones answer at once; the rest are asked
 * through the activity's ActivityResultRegistry.
 */
public final class PermissionRequest {
    /** The storage group: read and write external storage. */
    public static final List<String> STORAGE = Collections.unmodifiableList(Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));

    private static final AtomicInteger nextKey = new AtomicInteger();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public PermissionRequest permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    /** All held: onGranted(all, true) now. Else the user is asked and the answer comes later. */
    public void request(PermissionCallback callback) {
        if (isGranted(activity, permissions)) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        ResultCallback resultCallback = new ResultCallback(activity, callback);
        // Needs a ComponentActivity, or the cast throws; XXPermissions asks through a fragment it
        // adds, so it does not require that class.
        resultCallback.launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionRequest#" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), resultCallback);
        resultCallback.launcher.launch(permissions.toArray(new String[0]));
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** This app's details page in the system settings, where the user can grant what was denied. */
    public static Intent getSmartPermissionIntent(Context context, List<String> permissions) {
        // The permissions argument is ignored; XXPermissions picks a page that fits them, such as
        // a special permission's own settings page, before falling back to this one.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * Splits the user's answer into granted and denied and reports both parts. A denial is final
     * ("never") when the activity has no rationale to show for a denied permission.
     */
    static final class ResultCallback implements ActivityResultCallback<Map<String, Boolean>> {
        final Activity activity;
        final PermissionCallback callback;
        ActivityResultLauncher<String[]> launcher;

        ResultCallback(Activity activity, PermissionCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onActivityResult(Map<String, Boolean> result) {
            launcher.unregister();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                (Boolean.TRUE.equals(entry.getValue()) ? granted : denied).add(entry.getKey());
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String permission : denied) {
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                }
                callback.onDenied(denied, never);
            }
        }
    }
}
