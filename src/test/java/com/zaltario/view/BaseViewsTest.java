/*
 * Checks the base module's custom views, each placed in the parent whose events it reacts to.
 * MotionLayout-based views get a minimal scene from giveScene so that they have a progress to set.
 * Each parent is then moved through its public behaviour or through synthetic touch events. frame
 * runs the looper and draws the window after every step, since progress only takes effect on a
 * draw. Every test uses a fresh activity from setUp, with its context wrapped in the app theme.
 */
package com.zaltario.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.filter.effect.R;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Issue 11, job 6: the base module's views, each inside the parent it is made for. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private Activity activity;
    private Context context;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Material and AppCompat views inflate theme attributes, so they are created with this
        // themed context rather than the bare activity.
        context = new ContextThemeWrapper(activity, R.style.AppTheme);
    }

    @Test
    public void collapsibleToolbarFollowsTheAppBarOffset() {
        CoordinatorLayout coordinator = new CoordinatorLayout(context);
        AppBarLayout appBar = new AppBarLayout(context);
        CollapsibleToolbar toolbar = new CollapsibleToolbar(context);
        toolbar.setMinimumHeight(100);
        // A 300 px bar with a 100 px minimum height under exit-until-collapsed gives a scroll
        // range of 300 - 100 = 200 px, as asserted below.
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(MATCH, 300);
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        appBar.addView(toolbar, params);
        coordinator.addView(appBar, new CoordinatorLayout.LayoutParams(MATCH, ViewGroup.LayoutParams.WRAP_CONTENT));
        show(coordinator);
        giveScene(toolbar);
        assertEquals(200, appBar.getTotalScrollRange());

        // A 50 px scroll of the content moves the bar to offset -50.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        // dy 50 with the bar as target moves the bar to offset -50; the toolbar's progress is then
        // 50 / 200 = 0.25.
        behavior.onNestedPreScroll(coordinator, appBar, appBar, 0, 50, new int[2], ViewCompat.TYPE_TOUCH);
        frame();
        assertEquals(0.25f, toolbar.getProgress(), 0.001f);
    }

    @Test
    public void drawerContentFollowsTheSlide() {
        DrawerLayout drawerLayout = new DrawerLayout(context);
        DrawerContent content = new DrawerContent(context);
        drawerLayout.addView(content, new DrawerLayout.LayoutParams(MATCH, MATCH));
        View drawer = new FrameLayout(context);
        // The 200 px drawer sits at the start edge, so a drag beginning near x = 0 can open it.
        drawerLayout.addView(drawer, new DrawerLayout.LayoutParams(200, MATCH, Gravity.START));
        show(drawerLayout);
        giveScene(content);

        // A drag from the left edge pulls the 200 px drawer half out.
        touch(drawerLayout, MotionEvent.ACTION_DOWN, 2, 100);
        touch(drawerLayout, MotionEvent.ACTION_MOVE, 60, 100);
        touch(drawerLayout, MotionEvent.ACTION_MOVE, 160, 100);
        frame();
        assertEquals(0.5f, content.getProgress(), 0.001f);

        // Closing without animation puts the slide offset at 0 at once, and the content's progress
        // must follow to 0.
        drawerLayout.closeDrawer(drawer, false);
        frame();
        assertEquals(0f, content.getProgress(), 0.001f);
    }

    @Test
    public void recyclerViewKeepsTheGestureWhileItCanScrollThatWay() {
        boolean[] disallowed = new boolean[1];
        // The parent records the last value the list passed to requestDisallowInterceptTouchEvent,
        // so each assertion sees whether the list is currently keeping the gesture.
        FrameLayout parent = new FrameLayout(context) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        RecyclerViewAtViewPager2 list = new RecyclerViewAtViewPager2(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Twenty 100 px items make 2000 px of content in a 320 px wide list, so it can scroll
        // toward its end from the start.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int type) {
                View item = new View(context);
                item.setLayoutParams(new RecyclerView.LayoutParams(100, MATCH));
                return new RecyclerView.ViewHolder(item) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            public int getItemCount() {
                return 20;
            }
        });
        parent.addView(list, new FrameLayout.LayoutParams(320, 200));
        show(parent);

        // Toward the end (finger to the left) the list can scroll: it keeps the gesture; release hands it back.
        touch(list, MotionEvent.ACTION_DOWN, 200, 50);
        assertTrue(disallowed[0]);
        touch(list, MotionEvent.ACTION_MOVE, 150, 50);
        assertTrue(disallowed[0]);
        // Lifting the finger hands interception back to the parent.
        touch(list, MotionEvent.ACTION_UP, 150, 50);
        assertFalse(disallowed[0]);

        // At the start edge, toward the start: a small move keeps it, a clear one hands it to the parent.
        list.scrollToPosition(0);
        frame();
        touch(list, MotionEvent.ACTION_DOWN, 100, 50);
        // A 6 px move still counts as undecided and the list keeps the gesture; the 60 px move
        // that follows hands it over.
        touch(list, MotionEvent.ACTION_MOVE, 106, 50);
        assertTrue(disallowed[0]);
        touch(list, MotionEvent.ACTION_MOVE, 160, 50);
        assertFalse(disallowed[0]);
        // Cancel ends the gesture so the next down starts fresh.
        touch(list, MotionEvent.ACTION_CANCEL, 160, 50);

        // Mostly vertical: a horizontal list cannot scroll that way, the parent gets it.
        touch(list, MotionEvent.ACTION_DOWN, 100, 50);
        // dx 4 against dy 70 makes the move mostly vertical, which a horizontal list cannot
        // scroll, so the parent gets it at once.
        touch(list, MotionEvent.ACTION_MOVE, 104, 120);
        assertFalse(disallowed[0]);
        touch(list, MotionEvent.ACTION_UP, 104, 120);
    }

    /** Shows the views as the activity's content, laid out. */
    private void show(View root) {
        activity.setContentView(root);
        frame();
    }

    /**
     * Lets the main looper run a few frames, then draws the window: Robolectric's traversals lay views out but
     * do not draw them, and a MotionLayout applies a new progress when drawn.
     */
    private void frame() {
        // 50 ms of looper time runs the pending layout passes and frame callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View decor = activity.getWindow().getDecorView();
        // The decor must have a nonzero size here, so frame works only after show has set and laid
        // out the content.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Gives the MotionLayout a scene of one transition between two empty constraint sets, as a layout description would. */
    private void giveScene(MotionLayout layout) {
        // Both constraint sets are empty, so moving through the transition changes no child
        // layout, yet the layout still tracks a progress between 0 and 1.
        MotionScene scene = new MotionScene(layout);
        scene.setConstraintSet(R.id.start, new ConstraintSet());
        scene.setConstraintSet(R.id.end, new ConstraintSet());
        MotionScene.Transition transition = new MotionScene.Transition(View.generateViewId(), scene, R.id.start, R.id.end);
        scene.addTransition(transition);
        layout.setScene(scene);
        // The transition must be selected, or the view has no progress to set between start and
        // end.
        layout.setTransition(R.id.start, R.id.end);
        frame();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, with no meta state; each call
        // gives the view a separate event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
