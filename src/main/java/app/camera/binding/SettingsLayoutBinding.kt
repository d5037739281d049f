/*
 * Ties a settings layout to a SettingsFragment through three reusable click listeners. The
 * secondary constructor has mapBindings fill 23 slots, the private one casts them into the
 * SettingsBinding fields, and init clears the tags, registers the binding on the root and requests
 * a first bind. setFragment and invalidateAll raise bits in mDirtyFlags under this object's
 * monitor. executeBindings snapshots them, points the listeners at the current fragment and
 * attaches them to four title views. The quality listener opens a single-choice dialog of the
 * fragment's video resolutions, while the storage and rate listeners navigate to dialog
 * destinations.
 */
package app.camera.binding

import android.content.Context
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import app.camera.handlers.ResolutionDialogListener
import app.utils.guardedNavigator
import com.camera.filter.effect.R
import com.camera.filter.ui.App
import com.camera.filter.ui.SettingsFragment
import com.google.android.material.shape.MaterialShapeUtils
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * Slot 0 is the scroll root, slots 1 to 4 are the clickable tagged titles, and slots 5 to 22 are
 * views that viewIndexes locates by id.
 */
class SettingsLayoutBinding private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : SettingsBinding(bindingComponent, root, 0, bindings[21] as ImageView, bindings[9] as View, bindings[20] as View, bindings[13] as SwitchMaterial, bindings[17] as SwitchMaterial, bindings[19] as SwitchMaterial, bindings[6] as SwitchMaterial, bindings[15] as SwitchMaterial, bindings[11] as SwitchMaterial, bindings[12] as TextView, bindings[16] as TextView, bindings[18] as TextView, bindings[5] as TextView, bindings[7] as TextView, bindings[14] as TextView, bindings[1] as TextView, bindings[8] as TextView, bindings[4] as TextView, bindings[22] as TextView, bindings[2] as TextView, bindings[3] as TextView, bindings[10] as TextView) {


    /**
     * Bit 0x1 marks a new fragment and bit 0x2 a full rebind. Starting with every bit set keeps
     * hasPendingBindings true until init calls invalidateAll.
     */
    private var mDirtyFlags: Long = -1

    /**
     * Created the first time executeBindings runs with a fragment, then kept and retargeted on
     * later passes.
     */
    private var qualityListener: QualityClickListener? = null
    private var storageListener: StorageClickListener? = null
    private var rateListener: RateClickListener? = null

    /**
     * Held only so init can clear its tag; no binding step writes to it afterwards.
     */
    private val scrollView: NestedScrollView

    /**
     * With no included layout here, the local flags alone decide whether work is pending.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }


    override fun invalidateAll() {
        synchronized(this) {
            // Assignment, not OR: a pending 0x1 is dropped, but 0x2 alone still passes the 0x3
            // mask, so the listeners are rebuilt anyway.
            mDirtyFlags = 2
        }
        requestRebind()
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        // Reading and clearing under the lock means a setFragment during the pass sets 0x1 for the
        // next one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var qualityListenerFragmentPerformClickAndroidViewViewOnClickListener: QualityClickListener? = null
        var rateListenerFragmentPerformClickAndroidViewViewOnClickListener: RateClickListener? = null
        // Read once, so all three listeners in this pass get the same fragment.
        val fragment = this.fragment
        var storageListenerFragmentOnClickAndroidViewViewOnClickListener: StorageClickListener? = null
        // With no fragment all three listener locals stay null, so the four titles below are left
        // with no click handler.
        if (dirtyFlags and 0x3L != 0L) {
            if (fragment != null) {
                // Each listener object is created once and then pointed at the current fragment on
                // every rebind.
                if (qualityListener == null) {
                    qualityListener = QualityClickListener()
                }
                qualityListener!!.setValue(fragment)
                qualityListenerFragmentPerformClickAndroidViewViewOnClickListener = qualityListener
                if (storageListener == null) {
                    storageListener = StorageClickListener()
                }
                storageListener!!.setValue(fragment)
                storageListenerFragmentOnClickAndroidViewViewOnClickListener = storageListener
                if (rateListener == null) {
                    rateListener = RateClickListener()
                }
                rateListener!!.setValue(fragment)
                rateListenerFragmentPerformClickAndroidViewViewOnClickListener = rateListener
            }
        }
        // Example: after init the flags are 2, and 2 and 3 = 2, so listeners are attached; a later
        // setFragment(null) gives 1, and 1 and 3 = 1, so all four titles get null.
        if (dirtyFlags and 0x3L != 0L) {
            // The !! asserts on the base class's nullable view fields; init already dereferenced
            // the same four fields the same way.
            videoQualityTitle!!.setOnClickListener(qualityListenerFragmentPerformClickAndroidViewViewOnClickListener)
            rateTitle!!.setOnClickListener(rateListenerFragmentPerformClickAndroidViewViewOnClickListener)
            // storageTitle and storagePath share one listener, so both open the storage dialog.
            storageTitle!!.setOnClickListener(storageListenerFragmentOnClickAndroidViewViewOnClickListener)
            storagePath!!.setOnClickListener(storageListenerFragmentOnClickAndroidViewViewOnClickListener)
        }
    }

    override fun setFragment(fragment: SettingsFragment?) {
        this.fragment = fragment
        synchronized(this) {
            // Only the fragment bit is set, so the next executeBindings rebuilds the listeners.
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(2)
        requestRebind()
    }

    class QualityClickListener : View.OnClickListener {
        private var value: SettingsFragment? = null
        override fun onClick(view: View) {
            // The dialog preselects the index saved under "resolutionVideoIndex", or the first
            // entry when nothing is saved. ResolutionDialogListener handles the choice.
            val builder = AlertDialog.Builder(value!!.requireContext())
            val title = value!!.getString(R.string.video_quality)
            // toTypedArray copies the fragment's current list on every click, so changes to that
            // list appear the next time the dialog opens.
            val strings = value!!.videoResolutions.toTypedArray()
            builder.setTitle(title)
            // The same "config" preferences file that StorageDialogLayoutBinding reads and writes.
            val sharedPreferences = App.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE)
            val select = sharedPreferences.getInt("resolutionVideoIndex", 0)
            builder.setSingleChoiceItems(strings, select, ResolutionDialogListener(value!!))
            // A new dialog is built and shown on every click; nothing here keeps a reference to
            // it.
            val dialog = builder.create()
            dialog.show()
        }

        fun setValue(value: SettingsFragment) {
            this.value = value
        }
    }

    class StorageClickListener : View.OnClickListener {
        private var value: SettingsFragment? = null
        override fun onClick(view: View) {
            // value is always set before this listener is attached, so the non-null assertion
            // holds for clicks.
            value!!.guardedNavigator().navigateToDestination(R.id.action_settingsFragment_to_storageDialog)
        }

        fun setValue(value: SettingsFragment) {
            this.value = value
        }
    }

    class RateClickListener : View.OnClickListener {
        private var value: SettingsFragment? = null
        override fun onClick(view: View) {
            // Rate and storage clicks differ only in the destination id passed to
            // guardedNavigator.
            value!!.guardedNavigator().navigateToDestination(R.id.action_settingsFragment_to_rateDialog);
        }

        fun setValue(value: SettingsFragment) {
            this.value = value
        }
    }

    companion object {
        @JvmField
        val viewIndexes: SparseIntArray

        /**
         * Together with slots 0 to 4 this fills the 23 slots passed to mapBindings.
         */
        init {
            // The 18 ids fill slots 5 to 22 in sequence; each slot must be unique and below 23.
            viewIndexes = SparseIntArray()
            viewIndexes.put(R.id.tv_photo_size, 5)
            viewIndexes.put(R.id.switch_photo, 6)
            viewIndexes.put(R.id.tv_photo_size_value, 7)
            viewIndexes.put(R.id.tv_resolution_value, 8)
            viewIndexes.put(R.id.line1, 9)
            viewIndexes.put(R.id.tv_volume, 10)
            viewIndexes.put(R.id.switch_volume, 11)
            viewIndexes.put(R.id.tv_af, 12)
            viewIndexes.put(R.id.switch_af, 13)
            viewIndexes.put(R.id.tv_prompt, 14)
            viewIndexes.put(R.id.switch_prompt, 15)
            viewIndexes.put(R.id.tv_bottom, 16)
            viewIndexes.put(R.id.switch_bottom, 17)
            viewIndexes.put(R.id.tv_gps, 18)
            viewIndexes.put(R.id.switch_gps, 19)
            viewIndexes.put(R.id.line2, 20)
            viewIndexes.put(R.id.iv_storage, 21)
            viewIndexes.put(R.id.tv_share, 22)
        }
    }

    init {
        // scrollView is taken from slot 0 here because it belongs to this class rather than to
        // SettingsBinding's constructor.
        scrollView = bindings[0] as NestedScrollView
        scrollView.setTag(null)
        videoQualityTitle!!.setTag(null)
        rateTitle!!.setTag(null)
        storageTitle!!.setTag(null)
        storagePath!!.setTag(null)
        // Registers this binding on the root view so it can be retrieved from that view later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this)
        // The full-rebind bit makes the first executeBindings attach the click listeners.
        invalidateAll()
    }

    /**
     * Public constructor: mapBindings fills 23 slots with no included layouts, and the private
     * constructor casts them into fields before init runs.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, null, viewIndexes))

}
