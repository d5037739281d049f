/*
 * Runnable that hides the stored focus view each time it runs.
 */
package app.camera.touch;

import android.view.View;

import com.camera.filter.view.FocusImageView;

public final class FocusHider implements Runnable {

  public final FocusImageView focusView;

  public FocusHider(FocusImageView focusView) {
    super();
    this.focusView = focusView;
  }

  @Override
  public final void run() {
    // GONE removes the view from layout, not just from drawing.
    this.focusView.setVisibility(View.GONE);
  }
}
