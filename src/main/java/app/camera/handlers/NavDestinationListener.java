/*
 * Keeps the main activity's chrome in step with navigation. It reads the new destination's id and
 * navigator type. From these it sets the back icon, hides the toolbar and status bar only on the
 * camera screen, and picks the status bar icon style. The activity's data binding and its insets
 * controller are shared state, and the controller may be missing.
 */
package app.camera.handlers;

import android.os.Bundle;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import app.camera.binding.ToolbarBinding;
import com.camera.filter.effect.R;
import com.camera.filter.ui.MainActivity;
import com.google.android.material.shape.MaterialShapeUtils;

/**
 * Runs on every destination change to set the toolbar icon, the toolbar visibility and the status
 * bar look.
 */
public final class NavDestinationListener implements NavController.OnDestinationChangedListener {
    /**
     * Owner of the toolbar binding and of the insets controller that this listener changes.
     */
    public final MainActivity mainActivity;

    public NavDestinationListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onDestinationChanged(NavController navController, NavDestination destination, Bundle bundle) {
        // The camera destination is the only one that hides the toolbar and skips the status bar
        // show call.
        int destinationId = destination.getId();
        // Dialog destinations keep the current navigation icon
        if (destinationId != R.id.cameraFragment && !"dialog".equals(destination.getNavigatorName())) {
            ((ToolbarBinding) mainActivity.getMViewDataBinding()).toolbar.setNavigationIcon(R.drawable.home_back);
        }
        Toolbar toolbar = ((ToolbarBinding) mainActivity.getMViewDataBinding()).toolbar;
        // Defaults to dark status bar content; only the settings destination switches it on below.
        boolean lightStatusBar = false;
        // Worked cases: the camera destination gives GONE. Settings and every other destination
        // give VISIBLE, including dialogs, which only skip the icon change above.
        toolbar.setVisibility(destinationId == R.id.cameraFragment ? View.GONE : View.VISIBLE);
        boolean showStatusBar = destinationId != R.id.cameraFragment;
        // The controller can be null. In that case the status bar is neither shown nor hidden.
        WindowInsetsControllerCompat insetsController = (WindowInsetsControllerCompat) mainActivity.insetsController.getValue();
        if (insetsController != null) {
            if (showStatusBar) {
                insetsController.show(WindowInsetsCompat.Type.statusBars());
            } else {
                insetsController.hide(WindowInsetsCompat.Type.statusBars());
            }
        }
        // Light status bar means dark icons. So settings gets dark icons, while camera and all
        // other destinations get light ones.
        if (destinationId == R.id.settingsFragment) {
            lightStatusBar = true;
        }
        // The controller is read again rather than reusing the one above. Either read can be null,
        // and that read's step is then skipped.
        WindowInsetsControllerCompat controller = (WindowInsetsControllerCompat) mainActivity.insetsController.getValue();
        if (controller != null) {
            controller.setAppearanceLightStatusBars(lightStatusBar);
        }
    }
}
