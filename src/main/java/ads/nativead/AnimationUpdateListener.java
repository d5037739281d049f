/*
 * Adapts a function to ValueAnimator's update listener, calling it with the animator on every
 * animation frame so the function can read the current animated value.
 */
package ads.nativead;

import android.animation.ValueAnimator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Function1 listener;

    public AnimationUpdateListener(Function1 listener) {
        this.listener = listener;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Function1 listener = this.listener;
        // A null function is rejected on the first frame rather than at construction.
        Intrinsics.checkNotNullParameter(listener, "$animation");
        Intrinsics.checkNotNullExpressionValue(valueAnimator, "it");
        listener.invoke(valueAnimator);
    }
}
