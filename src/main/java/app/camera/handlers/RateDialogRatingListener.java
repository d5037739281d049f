/*
 * Reacts to a rating set by the user in the rate dialog. First it turns off the "timeShowRate"
 * flag in the "config" preferences. Ratings of 4 or more open the app's store page. Lower ratings
 * open a mail chooser with a feedback subject and device details. Either way, it then navigates up
 * to close the dialog.
 */
package app.camera.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.RatingBar;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.camera.filter.ui.App;
import com.camera.filter.ui.RateDialog;

import java.util.Locale;

import kotlin.text.StringsKt;

import util.text.Strings;

public final class RateDialogRatingListener implements RatingBar.OnRatingBarChangeListener {
    public final RateDialog rateDialog;

    public RateDialogRatingListener(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Changes made in code rather than by touch are ignored, so setting the bar's value does
        // not save or navigate.
        if (fromUser) {
            SharedPreferences.Editor edit = App.getAppContext().getSharedPreferences("config", 0).edit();
            // This is the flag RateShowToggleListener stores as the inverse of its switch.
            edit.putBoolean("timeShowRate", false).apply();
            // Example: 4.0 or 4.5 goes to the store, while 3.5 goes to the mail branch.
            if (rating >= 4.0F) {
                // Good ratings go to the store page
                String url = "market://details?id=" + rateDialog.requireActivity().getApplication().getPackageName();
                Context context = rateDialog.requireActivity();
                try {
                    if (!StringsKt.isBlank(url)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        // Limits the intent to the Play Store app. If that app is absent,
                        // startActivity throws, and the catch below logs the error.
                        intent.setPackage("com.android.vending");
                        // Needed because the context may start the activity as a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // The error is only logged; the dialog still navigates up afterwards.
                    e.printStackTrace();
                }
            } else {
                // Poor ratings open a feedback e-mail
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:feedback@mail.example"));
                intent.putExtra("android.intent.extra.SUBJECT", "Feedback");
                // The extra text lists the device model, brand, Android release and the default
                // locale's country.
                intent.putExtra("android.intent.extra.TEXT",
                        Strings.newBuilderFrom("---- Information below is helpful for us to fix issues ---- Model:")
                                .append(Build.MODEL).append(" Band: ").append(Build.BRAND)
                                .append(" Android version: ").append(Build.VERSION.RELEASE).append(" Country: ")
                                .append(Locale.getDefault().getCountry()).toString());
                rateDialog.startActivity(Intent.createChooser(intent, "Select A Email App"));
            }
            // Runs after both branches, so the dialog closes whichever target was opened.
            NavController navController = NavHostFragment.findNavController(rateDialog);
            navController.navigateUp();
        }
    }
}
