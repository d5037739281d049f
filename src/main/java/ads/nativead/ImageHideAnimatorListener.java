/*
 * Ties the end of an image animation to hiding that image; start, repeat and cancel do no work
 * beyond their argument check.
 */
package ads.nativead;

import android.animation.Animator;
import android.widget.ImageView;
import com.google.android.material.shape.MaterialShapeUtils;

import app.utils.Extensions;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hides the image when its animation ends, cancelled or not, and does nothing on start,
 * repeat or cancel.
 */
public final class ImageHideAnimatorListener implements Animator.AnimatorListener {
    /**
     * Kept for the listener's lifetime, so the view stays reachable as long as an animator holds
     * this listener.
     */
    public final ImageView imageView;

    public ImageHideAnimatorListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Each callback rejects a null animator through Kotlin's parameter check, which throws.
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        Extensions.hide(this.imageView);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }
}
