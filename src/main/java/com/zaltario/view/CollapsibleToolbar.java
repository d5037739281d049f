/*
 * A MotionLayout whose transition progress follows the collapse of an enclosing AppBarLayout. On
 * attach it registers itself as that bar's offset listener, and each offset change becomes a
 * progress value.
 */
package com.zaltario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class CollapsibleToolbar extends MotionLayout implements AppBarLayout.OnOffsetChangedListener {

    public CollapsibleToolbar(Context context) {
        this(context, null);
    }

    public CollapsibleToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewParent parent = getParent();
        final AppBarLayout bar = parent instanceof AppBarLayout ? (AppBarLayout) parent : null;
        // Only a direct AppBarLayout parent is tracked; under any other parent this class does not
        // drive the progress.
        if (bar != null) bar.addOnOffsetChangedListener(this);
    }

    // Maps the app bar's scroll offset to the motion progress.
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float range = (float) appBarLayout.getTotalScrollRange();
        // The offset runs from 0 down to minus the scroll range. With a 200 px range, an offset of
        // -50 gives 50 / 200 = 0.25, and full collapse gives 1.
        setProgress(-verticalOffset / range);
    }

}
