/*
 * Lets an activity request permissions through PermissionRequest's intent, then reports whether
 * camera access, plus storage on older systems, is granted afterwards.
 */
package ads.nativead;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.camera.filter.ui.App;
import com.google.android.material.shape.MaterialShapeUtils;
import app.access.permission.PermissionRequest;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CameraPermissionContract extends ActivityResultContract<List<String>, Boolean> {
    @Override
    public final Intent createIntent(Context context, List<String> obj) {
        List list = (List) obj;
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = PermissionRequest.getSmartPermissionIntent(context, list);
        Intrinsics.checkNotNullExpressionValue(intent, "getSmartPermissionIntent(context, input)");
        return intent;
    }

    @Override
    public final Boolean parseResult(int i, Intent intent) {
        // Ignores the result code and data and reads the live grant state instead; from Android Q
        // storage is not required, so camera without storage yields false on API 28 but true on
        // API 29.
        return Boolean.valueOf(PermissionRequest.isGranted(App.getAppContext(), "android.permission.CAMERA") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PermissionRequest.isGranted(App.getAppContext(), PermissionRequest.STORAGE)));
    }
}
