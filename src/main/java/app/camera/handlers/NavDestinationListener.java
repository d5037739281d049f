package app.camera.handlers;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;

import app.camera.binding.ToolbarBinding;
import com.camera.filter.effect.R;
import com.camera.filter.ui.MainActivity;
import com.google.android.material.shape.MaterialShapeUtils;

/**
 * Runs on every destination change to set the toolbar icon, the toolbar c0 state and the status
 * bar look.
 */
public final class NavDestinationListener implements NavController.b_2 {
    public final MainActivity mainActivity;

    public NavDestinationListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void a(NavController navController, e.u.l destination, Bundle bundle) {
        // The camera destination is the only one that passes true to c0 and skips the status bar
        // show call.
        int destinationId = destination.c;
        // Dialog destinations keep the current navigation icon
        if (destinationId != R.id.cameraFragment && !"dialog".equals(destination.e_4)) {
            ((ToolbarBinding) mainActivity.getMViewDataBinding()).toolbar.setNavigationIcon(R.drawable.home_back);
        }
        Toolbar toolbar = ((ToolbarBinding) mainActivity.getMViewDataBinding()).toolbar;
        boolean lightStatusBar = false;
        MaterialShapeUtils.c0(toolbar, destinationId == R.id.cameraFragment);
        boolean showStatusBar = destinationId != R.id.cameraFragment;
        e.k.i.c0 insetsController = (e.k.i.c0) mainActivity.insetsController.getValue();
        // The insets controller can be null, in which case no status bar change is made.
        if (insetsController != null) {
            if (showStatusBar) {
                insetsController.a.c(1);
            } else {
                insetsController.a.a(1);
            }
        }
        // Only the settings screen gets true here. Every other destination resets the flag to
        // false.
        if (destinationId == R.id.settingsFragment) {
            lightStatusBar = true;
        }
        e.k.i.c0 controller = (e.k.i.c0) mainActivity.insetsController.getValue();
        if (controller != null) {
            controller.a.b(lightStatusBar);
        }
    }
}
