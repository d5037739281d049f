/*
 * A binding-driven dialog that reads its "fromMenu" argument to decide whether OK closes it or
 * leaves the app. The rating bar and the "don't show again" box each have their own listener.
 */
package com.camera.filter.ui

import android.os.Bundle
import android.view.View
import app.base.BindingDialogFragment
import app.camera.binding.RateDialogBinding
import app.camera.handlers.RateDialogArgs
import app.camera.handlers.RateDialogRatingListener
import app.camera.handlers.RateShowToggleListener
import com.camera.filter.effect.R

/**
 * Asks for a rating, from the settings menu or on leaving the camera screen. Its OK closes it when
 * opened from the menu and leaves the app when it was shown on exit.
 */
class RateDialog : BindingDialogFragment<RateDialogBinding>() {

    override fun getLayoutId(): Int = R.layout.dialog_rate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding's OK listener calls back into this dialog.
        getBinding().setDialog(this)
        // The rating listener gets this dialog so it can act on it once a rating is chosen.
        getBinding().ratingBar.onRatingBarChangeListener = RateDialogRatingListener(this)
        // A shared listener, so it keeps no state of this dialog.
        getBinding().noTipRadio.setOnCheckedChangeListener(RateShowToggleListener.INSTANCE)
    }

    /** True when opened from the settings menu, so OK only closes the dialog. */
    fun shouldAskAgainLater(): Boolean = RateDialogArgs.fromBundle(requireArguments()).fromMenu
}
