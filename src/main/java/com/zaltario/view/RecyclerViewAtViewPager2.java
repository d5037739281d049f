/*
 * A RecyclerView that settles whether it or its parent, such as a horizontal pager, handles a
 * drag. On ACTION_DOWN it records the start point in downX and downY and stops the parent from
 * intercepting. On ACTION_MOVE it compares the distance from that point on each axis and lets the
 * parent intercept only when this list cannot scroll further in the dominant direction. Up or
 * cancel hands interception back.
 */
package com.zaltario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewAtViewPager2 extends RecyclerView {
    public int downX;
    public int downY;

    public RecyclerViewAtViewPager2(Context context) {
        this(context, null);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) return super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                //初始时告诉父控件不要拦截我的事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();
                if (Math.abs(currentX - downX) > Math.abs(currentY - downY)) {//父控件的滑动
                    if (Math.abs(currentX - downX) > 10) {//父控件最低滑动距离，如果超过由父控件决定是否要拦截事件
                        // With downX 300 and currentX 250, the 50 px drag calls
                        // canScrollHorizontally(50). If the list can still move that way the
                        // parent stays blocked; otherwise the parent may intercept and page.
                        getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - currentX));
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true); //意图并不明显，统一交给子控件
                    }
                } else {    //recyclerview 上下滑动
                    // A drag whose vertical distance equals or exceeds the horizontal one lands
                    // here. The parent is blocked only while the list can still scroll in the
                    // direction that drag would scroll it.
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(downY - currentY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing the lock on up or cancel keeps it from carrying over into the parent's
                // handling of the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // The event always reaches the normal RecyclerView dispatch; the code above only changes
        // whether the parent may intercept.
        return super.dispatchTouchEvent(ev);

    }


}
