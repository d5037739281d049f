/*
 * Binds a storage path dialog to a StorageDialog. Init requests a full rebind, and that pass fills
 * the path field from the "storage" preference in the "config" file, falling back to "Camera". The
 * same pass attaches a save listener and a back listener aimed at the dialog. setStorageDialog
 * only raises the dialog bit, so it swaps listeners without touching the text. Saving trims the
 * typed path, refuses a blank one with a toast, stores it under the same key and sets the
 * "SettingStorage" navigation result; going back simply navigates up.
 */
package app.camera.binding

import android.content.Context
import android.text.Spanned
import android.util.SparseIntArray
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.navigation.fragment.NavHostFragment
import app.utils.setNavigationResult
import app.utils.showToast
import com.camera.filter.effect.R
import com.camera.filter.ui.App
import com.camera.filter.ui.StorageDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.MaterialShapeUtils

/**
 * Slot 0 is the card root, slots 1 to 3 are the tagged edit field and buttons, and slots 4 and 5
 * are the title views that viewIndexes locates by id.
 */
class StorageDialogLayoutBinding private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : StorageDialogBinding(bindingComponent, root, 0, bindings[1] as EditText, bindings[2] as MaterialButton, bindings[3] as MaterialButton, bindings[5] as TextView, bindings[4] as TextView) {


    /**
     * Bit 0x1 marks a new dialog and bit 0x2 a full rebind. Starting with every bit set keeps
     * hasPendingBindings true until init calls invalidateAll.
     */
    private var mDirtyFlags: Long = -1

    /**
     * Created the first time a dialog is bound, then reused and retargeted on later passes.
     */
    private var saveListener: SaveStorageListener? = null
    private var backListener: BackClickListener? = null

    /**
     * Kept only so init can clear the root card's tag.
     */
    private val cardView: MaterialCardView

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }


    override fun invalidateAll() {
        synchronized(this) {
            // Overwrite rather than OR: 2 also satisfies the 0x3 mask, so a pending dialog bit
            // loses nothing.
            mDirtyFlags = 2
        }
        requestRebind()
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var storageValue: String? = null
        // Read once, so both listeners in this pass target the same dialog.
        val dialog = this.dialog
        var dialogSaveStoragePerformClickAndroidViewViewOnClickListener: SaveStorageListener? = null
        var dialogBackAndroidViewViewOnClickListener: BackClickListener? = null
        // The saved path is read only on a full rebind. A dialog change alone leaves the field's
        // text, including anything the user typed, untouched.
        if (dirtyFlags and 0x2L != 0L) {
            val sharedPreferences = App.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE)
            // The default "Camera" is used only when the key is missing; a stored value comes back
            // as it was saved.
            storageValue = sharedPreferences.getString("storage", "Camera")

        }
        // Example: after init the flags are 2, so both the text and the listeners are set;
        // setStorageDialog alone gives 1, which rebinds the listeners but skips both text blocks.
        if (dirtyFlags and 0x3L != 0L) {
            // With no dialog both listener locals stay null, so the buttons below are left with no
            // click handler.
            if (dialog != null) {
                // Each listener object is created once and then pointed at the current dialog on
                // every rebind.
                if (saveListener == null) {
                    saveListener = SaveStorageListener()
                }
                saveListener!!.setValue(dialog)
                dialogSaveStoragePerformClickAndroidViewViewOnClickListener = saveListener
                if (backListener == null) {
                    backListener = BackClickListener()
                }
                backListener!!.setValue(dialog)
                dialogBackAndroidViewViewOnClickListener = backListener
            }
        }
        if (dirtyFlags and 0x2L != 0L) {
            // only replace the text when it differs from what the field already shows
            val textView: TextView = pathEdit!!
            val newText: CharSequence? = storageValue
            val oldText = textView.text
            // A null value shown against an empty field counts as unchanged.
            if (newText !== oldText && (newText != null || oldText.length != 0)) {
                // Spanned text is compared with equals, so a styling difference counts as a
                // change. Other text is compared char by char, so equal content of another
                // CharSequence type causes no setText.
                if (newText is Spanned) {
                    if (newText != oldText) {
                        textView.setText(newText)
                    }
                } else {
                    var changed = false
                    if ((newText == null) == (oldText == null)) {
                        if (newText != null) {
                            val length = newText.length
                            // Example: a stored "Camera" against a field showing "Camera" has
                            // length 6 on both sides and no differing char, so changed stays false
                            // and setText is skipped.
                            if (length == oldText.length) {
                                for (index in 0 until length) {
                                    if (newText[index] != oldText[index]) {
                                        changed = true
                                        break
                                    }
                                }
                            } else {
                                changed = true
                            }
                        }
                    } else {
                        // Reached when exactly one side is null; newText null with non-empty old
                        // text, for example, counts as a change.
                        changed = true
                    }
                    if (changed) {
                        // When newText is null, setText leaves the field empty.
                        textView.setText(newText)
                    }
                }
            }
        }
        if (dirtyFlags and 0x3L != 0L) {
            // Both buttons get null when no dialog is bound, which removes any earlier handler.
            confirmButton!!.setOnClickListener(dialogSaveStoragePerformClickAndroidViewViewOnClickListener)
            cancelButton!!.setOnClickListener(dialogBackAndroidViewViewOnClickListener)
        }
    }

    /**
     * Passing null still sets bit 0x1, and the next pass removes both button handlers.
     */
    override fun setStorageDialog(storageDialog: StorageDialog?) {
        dialog = storageDialog
        synchronized(this) {
            // Only the dialog bit is set, so the next executeBindings rebuilds the listeners
            // without rereading preferences.
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(1)
        requestRebind()
    }


    class SaveStorageListener : View.OnClickListener {
        private var value: StorageDialog? = null
        override fun onClick(view: View) {
            // value is always set before this listener is attached to a button.
            val filePath = value!!.binding
            // Reads what the user typed into the field now, not the stored preference.
            val path = filePath.pathEdit!!.text.toString()
            // Example: "  /DCIM  " becomes "/DCIM", while "   " becomes "" and is rejected below.
            val storage = path.trim()
            // A blank entry shows the tip and saves nothing. Otherwise the trimmed path replaces
            // "storage", which executeBindings reads back with "Camera" as the default.
            if (storage.isBlank()) {
                value!!.showToast(value!!.getString(R.string.storage_tip))
                return
            }
            val sharedPreferences = App.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.putString("storage", storage).apply()
            // The result is set only after a successful save; this listener does not close the
            // dialog itself.
            value!!.setNavigationResult("SettingStorage", true)
        }

        fun setValue(value: StorageDialog) {
            this.value = value
        }
    }

    class BackClickListener : View.OnClickListener {
        private var value: StorageDialog? = null
        override fun onClick(view: View) {
            // Leaves without writing preferences, moving up from the dialog's destination with its
            // NavController.
            NavHostFragment.findNavController(value!!).navigateUp()
        }

        fun setValue(value: StorageDialog) {
            this.value = value
        }
    }

    companion object {
        @JvmField
        val viewIndexes: SparseIntArray

        /**
         * These views have no binding expressions, so mapBindings finds them by id. The 6 passed
         * to mapBindings is the total slot count.
         */
        init {
            viewIndexes = SparseIntArray()
            viewIndexes.put(R.id.tv_title, 4)
            viewIndexes.put(R.id.tv_storage, 5)
        }
    }

    init {
        // Clears the layout tags that mapBindings used to locate these views.
        pathEdit!!.setTag(null)
        confirmButton!!.setTag(null)
        cancelButton!!.setTag(null)
        cardView = bindings[0] as MaterialCardView
        cardView.setTag(null)
        // Tagging the root with this binding lets it be looked up from the view later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this)
        // Sets bit 0x2 and requests a rebind, so the first pass loads the saved path and attaches
        // both listeners.
        invalidateAll()
    }

    /**
     * Public constructor: mapBindings fills 6 slots with no included layouts, and the private
     * constructor casts slots 1 to 5 into the base binding's fields.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIndexes))

}
