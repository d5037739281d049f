package ads.nativead;

import android.content.Context;
import android.content.Intent;

import com.camera.filter.ui.App;
import com.google.android.material.shape.MaterialShapeUtils;

import e.a0.s;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LocationPermissionContract extends e.a.e.f.a {
    @Override
    public final Intent a(Context context, Object obj) {
        List list = (List) obj;
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = s.F(context, list);
        Intrinsics.checkNotNullExpressionValue(intent, "getSmartPermissionIntent(context, input)");
        return intent;
    }

    @Override
    public final Object c(int i, Intent intent) {
        return Boolean.valueOf(MaterialShapeUtils.q0(App.getAppContext(), "android.permission.ACCESS_FINE_LOCATION") && MaterialShapeUtils.q0(App.getAppContext(), "android.permission.ACCESS_COARSE_LOCATION"));
    }
}
