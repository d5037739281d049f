/*
 * Abstract binding base for the native ad layout. Its constructor passes the binding component,
 * root view and field count to ViewDataBinding and keeps the NativeAdView in a public field.
 */
package app.camera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class NativeAdBinding extends ViewDataBinding {
    public final NativeAdView nativeAdView;

    public NativeAdBinding(Object dataBindingComponent, View root, int localFieldCount, ImageView ivAdAppIcon, NativeAdView nativeAdView, TextView tvAd) {
        super(dataBindingComponent, root, localFieldCount);
        this.nativeAdView = nativeAdView;
    }
}
