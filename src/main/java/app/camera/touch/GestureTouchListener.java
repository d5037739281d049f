package app.camera.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Consumes every touch event. The scale detector sees all of them, while tap and scroll detection
 * only sees events when no pinch is in progress.
 */
public final class GestureTouchListener implements View.OnTouchListener {

  public final GestureDetectorCompat gestureDetector;

  public final ScaleGestureDetector scaleDetector;

  /** The lambda to invoke when scale gesture is detected. */
  public Function1<? super Float, Unit> onScale;

  /** Called when scale detection ends. */
  public Function1<? super Float, Unit> onScaleEnd;

  /** The lambda to invoke when double tap is detected. */
  public Function2<? super Float, ? super Float, Unit> onDoubleTap;

  /** The lambda to invoke when single tap is detected. */
  public Function2<? super Float, ? super Float, Unit> onSingleTap;

  /**
   * The lambda to invoke when the touch ends or is cancelled, with the horizontal swipe direction
   * (0 or 1, or -1 if none was detected).
   */
  public Function1<? super Integer, Unit> onScrollDirection;

  /** Set when a touch starts; the first scroll event of the touch decides the direction. */
  public boolean scrollPending;

  /**
   * -1 means no swipe. It is reset after each touch ends, so each touch reports its own direction.
   */
  public int scrollDirection;

  /** Minimum horizontal scroll distance that counts as a swipe. */
  public int scrollThreshold;

  /** Listener for zoom gesture detection. */
  public ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;

  /** Listener for tap and horizontal swipe gesture detection. */
  public GestureDetector.SimpleOnGestureListener gestureListener;

  /** Construct a `GestureTouchListener`. */
  public GestureTouchListener(Context context) {
    super();
    this.scrollDirection = -1;
    // Compared against onScroll's distanceX, in the same units.
    this.scrollThreshold = 20;
    this.scaleListener =
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {

          @Override
          public boolean onScale(ScaleGestureDetector detector) {
            if (detector != null) {
              Function1<? super Float, Unit> callback = GestureTouchListener.this.onScale;
              if (callback != null) {
                callback.invoke(detector.getScaleFactor());
              }
            }
            // Returning true marks the event handled, so each reported scale factor is relative to
            // the previous handled event, not to the pinch start.
            return true;
          }

          @Override
          public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            if (detector != null) {
              Function1<? super Float, Unit> callback = GestureTouchListener.this.onScaleEnd;
              if (callback != null) {
                callback.invoke(detector.getScaleFactor());
              }
            }
          }
        };
    this.gestureListener =
        new GestureDetector.SimpleOnGestureListener() {

          @Override
          public boolean onScroll(
              MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (GestureTouchListener.this.scrollPending) {
              // distanceX is the previous x minus the current x, so 0 means the finger moved left
              // and 1 means right. Mostly vertical moves set no direction.
              if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                if (distanceX > GestureTouchListener.this.scrollThreshold) {
                  GestureTouchListener.this.scrollDirection = 0;
                }
                if (distanceX < -GestureTouchListener.this.scrollThreshold) {
                  GestureTouchListener.this.scrollDirection = 1;
                }
              }
              // This is cleared even when the move is below the threshold, so a slow first scroll
              // leaves the direction at -1 for the whole touch.
              GestureTouchListener.this.scrollPending = false;
            }
            return true;
          }

          @Override
          public boolean onSingleTapConfirmed(MotionEvent e) {
            if (e != null) {
              Function2<? super Float, ? super Float, Unit> callback =
                  GestureTouchListener.this.onSingleTap;
              if (callback != null) {
                callback.invoke(e.getX(), e.getY());
              }
            }
            return true;
          }

          @Override
          public boolean onDoubleTap(MotionEvent e) {
            if (e != null) {
              Function2<? super Float, ? super Float, Unit> callback =
                  GestureTouchListener.this.onDoubleTap;
              if (callback != null) {
                callback.invoke(e.getX(), e.getY());
              }
            }
            return true;
          }

          @Override
          public void onLongPress(MotionEvent e) {
            // Long presses are not handled.
          }
        };
    this.gestureDetector = new GestureDetectorCompat(context, this.gestureListener);
    this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    Function1<? super Integer, Unit> callback;
    // These are raw codes: 0 down, 1 up, 2 move, 3 cancel. Pointer-down and pointer-up values
    // carry index bits and match no case.
    switch (event.getAction()) {
      case 0:
        this.scrollPending = true;
        break;
      case 1:
      case 3:
        callback = this.onScrollDirection;
        if (callback != null) {
          callback.invoke(Integer.valueOf(this.scrollDirection));
        }
        // Reset only after reporting, so the callback sees this touch's direction.
        this.scrollDirection = -1;
        break;
      case 2:
        break;
    }
    this.scaleDetector.onTouchEvent(event);
    // Skipped during a pinch so that finger movement is not also taken as a scroll or tap.
    if (!this.scaleDetector.isInProgress()) {
      this.gestureDetector.onTouchEvent(event);
    }
    return true;
  }
}
