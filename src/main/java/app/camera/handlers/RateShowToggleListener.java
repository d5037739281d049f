/*
 * Backs a switch whose checked state is the inverse of the "timeShowRate" preference. Checking it
 * stores false and unchecking it stores true. The rating listener also sets this key to false.
 */
package app.camera.handlers;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.camera.filter.ui.App;

public final class RateShowToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final RateShowToggleListener INSTANCE = new RateShowToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor edit = App.getAppContext().getSharedPreferences("config", 0).edit();
        edit.putBoolean("timeShowRate", !isChecked).apply();
    }
}
