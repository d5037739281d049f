/*
 * Wires its layout to this fragment so the layout's buttons can call back into it for saving and
 * closing.
 */
package com.camera.filter.ui

import android.os.Bundle
import android.view.View
import app.base.BindingDialogFragment
import app.camera.binding.StorageDialogBinding
import com.camera.filter.effect.R

/**
 * Edits the storage folder under DCIM; the binding's buttons save or close.
 */
class StorageDialog : BindingDialogFragment<StorageDialogBinding>() {

    override fun getLayoutId(): Int = R.layout.dialog_storage

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands this dialog to the binding; the layout's handlers reach it through that variable.
        getBinding().setStorageDialog(this)
    }
}
