/*
 * Runnable that hides the given focus indicator view whenever it is executed.
 */
package app.camera.touch;

import android.view.View;

import com.camera.filter.view.FocusImageView;

public final class FocusHideTask implements Runnable {

  public final FocusImageView focusView;

  public FocusHideTask(FocusImageView focusView) {
    super();
    this.focusView = focusView;
  }

  @Override
  public final void run() {
    // GONE, unlike INVISIBLE, also frees the layout space the view occupied.
    this.focusView.setVisibility(View.GONE);
  }
}
