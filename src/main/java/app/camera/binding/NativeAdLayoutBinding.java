/*
 * Binds the native ad layout, which has no binding variables. The constructor maps three slots,
 * casts them into the base class and marks the binding dirty, and executeBindings only clears that
 * mark.
 */
package app.camera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.camera.filter.effect.R;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdLayoutBinding extends NativeAdBinding {
    public long mDirtyFlags = -1L;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The icon and the ad text are found by id and placed in slots 1 and 2; slot 0 holds the
        // NativeAdView that the private constructor casts.
        NativeAdLayoutBinding.sViewsWithIds.put(R.id.ad_app_icon, 1);
        NativeAdLayoutBinding.sViewsWithIds.put(R.id.tv_ad, 2);
    }

    public NativeAdLayoutBinding(final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, NativeAdLayoutBinding.sViewsWithIds));
    }

    private NativeAdLayoutBinding(final DataBindingComponent dataBindingComponent, final View root, final Object[] strs) {
        super(dataBindingComponent, root, 0, (ImageView)strs[1], (NativeAdView)strs[0], (TextView)strs[2]);
        this.nativeAdView.setTag((Object)null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, (Object)this);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag used; hasPendingBindings reports true until executeBindings
            // clears it.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
