/*
 * A MotionLayout whose transition progress tracks how far an enclosing DrawerLayout is open. On
 * attach it registers as the drawer's listener and feeds each slide offset to setProgress.
 */
package com.zaltario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerContent extends MotionLayout implements DrawerLayout.DrawerListener {

    public DrawerContent(Context context) {
        this(context, null);
    }

    public DrawerContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewParent parent = getParent();
        final DrawerLayout drawer = parent instanceof DrawerLayout ? (DrawerLayout) parent : null;
        // Other parents are ignored, so the listener is added only when the immediate parent is
        // the DrawerLayout itself.
        if (drawer != null) drawer.addDrawerListener(this);
    }

    // Follows the drawer's slide offset with the motion progress.
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The slide offset already runs from 0 when closed to 1 when open, which matches the
        // progress range, so no scaling is needed; a half-open drawer gives 0.5.
        setProgress(slideOffset);
    }

    /**
     * The opened, closed and state callbacks stay empty because the slide callback alone sets the
     * progress.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

}
