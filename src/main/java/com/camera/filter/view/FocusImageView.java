/*
 * The tap-to-focus marker, set up once in the constructor: a 300 ms scale animation and the three
 * image resources read from the layout. Callers swap among the three images and play the
 * animation; an image not given in the layout stays -1, so callers should check before setting it.
 */
package com.camera.filter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.camera.filter.effect.R;

/**
 * The tap-to-focus marker. Its three images (focusing, focused, failed) come from the layout's
 * attributes; an image not given stays -1.
 */
public final class FocusImageView extends ImageView {
    public int focusingImageRes = -1;
    public int focusSuccessImageRes = -1;
    public int focusFailImageRes = -1;
    /**
     * Shrinks the marker onto the tap point while focusing runs.
     */
    public final Animation focusAnimation;

    public FocusImageView(Context context) {
        // With no attributes, all three images stay -1.
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Starts at 1.5 times size and shrinks to full size, centred on the view's own midpoint,
        // so the marker closes in on the tap point.
        ScaleAnimation animation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300L);
        this.focusAnimation = animation;
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.FocusImageView);
        this.focusingImageRes = array.getResourceId(R.styleable.FocusImageView_focus_focusing_id, -1);
        this.focusSuccessImageRes = array.getResourceId(R.styleable.FocusImageView_focus_success_id, -1);
        this.focusFailImageRes = array.getResourceId(R.styleable.FocusImageView_focus_fail_id, -1);
        // Recycled only after all three reads, since the TypedArray cannot be used afterwards.
        array.recycle();
    }
}
