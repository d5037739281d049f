/*
 * When an animation ends, runs a given action, hides the view and returns it to unit scale at the
 * parent's top-left corner, so the next animation starts from a known state; start, repeat and
 * cancel only reject a null animator.
 */
package ads.nativead;

import android.animation.Animator;
import android.view.View;
import com.google.android.material.shape.MaterialShapeUtils;

import app.utils.Extensions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ViewResetAnimatorListener implements Animator.AnimatorListener {
    public final Function0 endAction;
    public final View view;

    public ViewResetAnimatorListener(Function0 endAction, View view) {
        this.endAction = endAction;
        this.view = view;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        // The action runs before the view is hidden and reset, so it still sees the view's
        // end-of-animation scale and position.
        this.endAction.invoke();
        Extensions.hide(this.view);
        View view = this.view;
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        // setX and setY set the position within the parent, so 0 places the view at its parent's
        // top-left corner rather than only clearing translation.
        view.setX(0.0f);
        view.setY(0.0f);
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
