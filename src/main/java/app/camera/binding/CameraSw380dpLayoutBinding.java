/*
 * Connects a camera layout's views to a CameraFragment through generated click listeners. The
 * static tables tell mapBindings which of 51 slots each view lands in. The private constructor
 * casts those slots into the CameraBinding fields, clears the tags, registers itself on the root
 * and requests a first bind. setFragment and invalidateAll only raise bits in mDirtyFlags under
 * this object's monitor and request a rebind. executeBindings later snapshots and clears those
 * bits, points the cached listeners at the fragment, reattaches them and then flushes the included
 * ad binding. The constructor must finish before either setter runs, because both rely on the
 * fields it fills.
 */
package app.camera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R.id;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.filter.effect.R;
import com.camera.filter.ui.CameraFragment;
import com.camera.filter.view.CameraGridView;
import com.camera.filter.view.FocusImageView;
import com.zaaach.tabradiobutton.TabRadioButton;

/**
 * Binds the camera screen to a CameraFragment: each click on the top and bottom icons is forwarded
 * to a fragment method. Dirty bit 2 means the fragment was replaced and bit 4 means a full
 * invalidation; executeBindings acts when either is set.
 */
public class CameraSw380dpLayoutBinding extends CameraBinding {

    /**
     * There are 51 slots, one per view index used below. Index 0 is the root FrameLayout, 1 the
     * ConstraintLayout, 2 to 13 the tagged image views, 14 the included ad layout and 15 to 50 the
     * views that only have ids.
     */
    public static final ViewDataBinding.IncludedLayouts includeLayouts = new ViewDataBinding.IncludedLayouts(51);
    /**
     * Maps a layout view id to its slot in the bindings array; mapBindings uses it to find the
     * views that carry no binding tag.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        // The three include arrays are parallel: the name at position 0 goes with slot 14 and with
        // the layout resource at position 0, so they must keep the same length and order.
        String[] includeNames = new String[]{"ad_unified"};
        int[] includeIndexes = new int[]{14};
        int[] includeLayoutIds = new int[]{R.layout.ad_unified};
        // The include sits inside view index 1, and its binding is stored at index 14.
        includeLayouts.layouts[1] = includeNames;
        includeLayouts.indexes[1] = includeIndexes;
        includeLayouts.layoutIds[1] = includeLayoutIds;
        // These views have an id but no binding expressions. Each value is the view's slot in the
        // bindings array, so it must be unique and below 51.
        sViewsWithIds = new SparseIntArray();
        // The 36 ids here fill slots 15 to 50 in sequence; with tagged slots 0 to 14 that makes 15
        // + 36 = 51, the count passed to mapBindings.
        sViewsWithIds.put(R.id.preview_view, 15);
        sViewsWithIds.put(R.id.iv_vignetting, 16);
        sViewsWithIds.put(R.id.cameraGridView, 17);
        sViewsWithIds.put(R.id.iv_temp, 18);
        sViewsWithIds.put(R.id.tv_video_time, 19);
        sViewsWithIds.put(R.id.tv_zoom_ratio, 20);
        sViewsWithIds.put(R.id.group_video, 21);
        sViewsWithIds.put(R.id.group_photo, 22);
        sViewsWithIds.put(R.id.iv_filter, 23);
        sViewsWithIds.put(R.id.tv_countdown, 24);
        sViewsWithIds.put(R.id.top_recyclerview, 25);
        sViewsWithIds.put(R.id.seek_bar_s, 26);
        sViewsWithIds.put(R.id.seek_bar_iso, 27);
        sViewsWithIds.put(R.id.rg_sce, 28);
        sViewsWithIds.put(R.id.rb_sce_1, 29);
        sViewsWithIds.put(R.id.rb_sce_2, 30);
        sViewsWithIds.put(R.id.rb_sce_3, 31);
        sViewsWithIds.put(R.id.rb_sce_4, 32);
        sViewsWithIds.put(R.id.rb_sce_5, 33);
        sViewsWithIds.put(R.id.rb_sce_6, 34);
        sViewsWithIds.put(R.id.rg_wb, 35);
        sViewsWithIds.put(R.id.rb_wb_1, 36);
        sViewsWithIds.put(R.id.rb_wb_2, 37);
        sViewsWithIds.put(R.id.rb_wb_3, 38);
        sViewsWithIds.put(R.id.rb_wb_4, 39);
        sViewsWithIds.put(R.id.rb_wb_5, 40);
        sViewsWithIds.put(R.id.rb_wb_6, 41);
        sViewsWithIds.put(R.id.rb_wb_7, 42);
        sViewsWithIds.put(R.id.rg_af, 43);
        sViewsWithIds.put(R.id.rb_af_1, 44);
        sViewsWithIds.put(R.id.rb_af_2, 45);
        sViewsWithIds.put(R.id.rb_af_3, 46);
        sViewsWithIds.put(R.id.rb_af_4, 47);
        sViewsWithIds.put(R.id.pro_recyclerview, 48);
        sViewsWithIds.put(R.id.bottom_recyclerview, 49);
        sViewsWithIds.put(R.id.focus_view, 50);
    }
    /**
     * Cached listeners, one per clickable icon. Each stays null until the first pass that has both
     * a dirty bit and a fragment, and is then reused, so a new fragment reattaches the same
     * objects with only their fragment field changed.
     */
    public GridClickListener gridClickListener;
    public SettingsClickListener settingsClickListener;
    public WhiteBalanceClickListener whiteBalanceClickListener;
    public IsoClickListener isoClickListener;
    public ZoomClickListener zoomClickListener;
    public FilterClickListener filterClickListener;
    public ModeClickListener modeClickListener;
    public TimerClickListener timerClickListener;
    public FlashClickListener flashClickListener;
    public SwitchCameraClickListener switchCameraClickListener;
    public ShutterClickListener shutterClickListener;
    public CancelClickListener cancelClickListener;
    /**
     * A value of -1 sets every bit, so the first pass treats everything as changed.
     */
    public long mDirtyFlags = -1L;

    /**
     * Public entry point used when the layout is inflated. The slot array is computed inside the
     * this(...) argument because that call must be the constructor's first statement.
     */
    public CameraSw380dpLayoutBinding(DataBindingComponent component, View root) {
        // mapBindings walks the view tree once and fills the array using the indexes declared
        // above.
        this(component, root, ViewDataBinding.mapBindings(component, root, 51, includeLayouts, sViewsWithIds));
    }

    private CameraSw380dpLayoutBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Arguments follow CameraBinding's parameter order, not slot order, so the first view
        // passed is slot 49. Each cast must match the real view class in the layout, or
        // construction fails with ClassCastException; for instance slots 29, 34 and 36 are cast to
        // RadioButton while their neighbours are cast to TabRadioButton.
        super(component, root, 1, (RecyclerView) bindings[49], (CameraGridView) bindings[17], (FocusImageView) bindings[50], (Group) bindings[22], (Group) bindings[21], (NativeAdBinding) bindings[14], (ImageView) bindings[8], (ImageView) bindings[10], (ImageView) bindings[23], (ImageView) bindings[9], (ImageView) bindings[7], (ImageView) bindings[13], (ImageView) bindings[2], (ImageView) bindings[12], (ImageView) bindings[11], (ImageView) bindings[6], (ImageView) bindings[18], (ImageView) bindings[4], (ImageView) bindings[5], (ImageView) bindings[3], (ImageView) bindings[16], (ConstraintLayout) bindings[1], (FrameLayout) bindings[0], (PreviewView) bindings[15], (RecyclerView) bindings[48], (TabRadioButton) bindings[44], (TabRadioButton) bindings[45], (TabRadioButton) bindings[46], (TabRadioButton) bindings[47], (RadioButton) bindings[29], (TabRadioButton) bindings[30], (TabRadioButton) bindings[31], (TabRadioButton) bindings[32], (TabRadioButton) bindings[33], (RadioButton) bindings[34], (RadioButton) bindings[36], (TabRadioButton) bindings[37], (TabRadioButton) bindings[38], (TabRadioButton) bindings[39], (TabRadioButton) bindings[40], (TabRadioButton) bindings[41], (TabRadioButton) bindings[42], (RadioGroup) bindings[43], (RadioGroup) bindings[28], (RadioGroup) bindings[35], (SeekBar) bindings[27], (SeekBar) bindings[26], (RecyclerView) bindings[25], (TextView) bindings[24], (TextView) bindings[19], (TextView) bindings[20]);
        // Lets the included ad binding route its rebind requests through this binding.
        setContainedBinding(this.adBinding);
        // Clears the binding tags on the bound views now that they have been located.
        this.ivAlbum.setTag(null);
        this.ivCountdown.setTag(null);
        this.ivFlash.setTag(null);
        this.ivLens.setTag(null);
        this.ivMore.setTag(null);
        this.ivCapture.setTag(null);
        this.ivRatio.setTag(null);
        this.ivResolution.setTag(null);
        this.ivSetting.setTag(null);
        this.ivVideo.setTag(null);
        this.ivVideoPhoto.setTag(null);
        this.ivVideoToggle.setTag(null);
        this.rootLayout.setTag(null);
        this.frameLayout.setTag(null);
        // Makes this binding retrievable from the root view.
        root.setTag(id.dataBinding, this);
        // Schedules the first bind. It must stay last, so every field above is set before binding
        // can run.
        this.invalidateAll();
    }

    /**
     * Normally reached through executePendingBindings after requestRebind. All work after the
     * synchronized block uses the local snapshot, so it runs without holding the monitor.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under the lock, so a setFragment arriving mid-pass sets
        // its bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Read once into a local, so every listener in this pass points at the same fragment even
        // if setFragment replaces the field meanwhile.
        CameraFragment fragment = this.fragment;
        // Only this local starts as null; the other eleven get null in the else branch, which
        // satisfies Java's definite-assignment rule before they are passed to the views.
        FlashClickListener flashListener = null;
        // fragment changed or everything invalidated
        long fragmentDirty = dirtyFlags & 6L;
        WhiteBalanceClickListener whiteBalanceListener;
        IsoClickListener isoListener;
        ZoomClickListener zoomListener;
        FilterClickListener filterListener;
        ModeClickListener modeListener;
        TimerClickListener timerListener;
        SwitchCameraClickListener switchCameraListener;
        ShutterClickListener shutterListener;
        CancelClickListener cancelListener;
        SettingsClickListener settingsListener;
        GridClickListener gridListener;
        // Listener objects are created once and reused, and only their fragment reference is
        // updated. Each listener gets its fragment before it is attached to any view.
        if (fragmentDirty != 0L && fragment != null) {
            // Every block follows the same steps: take the cached field, create and cache it when
            // it is null, then set its fragment. A listener object therefore outlives fragment
            // changes.
            gridListener = this.gridClickListener;
            if (gridListener == null) {
                gridListener = new GridClickListener();
                this.gridClickListener = gridListener;
            }
            gridListener.fragment = fragment;
            settingsListener = this.settingsClickListener;
            if (settingsListener == null) {
                settingsListener = new SettingsClickListener();
                this.settingsClickListener = settingsListener;
            }
            settingsListener.fragment = fragment;
            whiteBalanceListener = this.whiteBalanceClickListener;
            if (whiteBalanceListener == null) {
                whiteBalanceListener = new WhiteBalanceClickListener();
                this.whiteBalanceClickListener = whiteBalanceListener;
            }
            whiteBalanceListener.fragment = fragment;
            isoListener = this.isoClickListener;
            if (isoListener == null) {
                isoListener = new IsoClickListener();
                this.isoClickListener = isoListener;
            }
            isoListener.fragment = fragment;
            zoomListener = this.zoomClickListener;
            if (zoomListener == null) {
                zoomListener = new ZoomClickListener();
                this.zoomClickListener = zoomListener;
            }
            zoomListener.fragment = fragment;
            filterListener = this.filterClickListener;
            if (filterListener == null) {
                filterListener = new FilterClickListener();
                this.filterClickListener = filterListener;
            }
            filterListener.fragment = fragment;
            modeListener = this.modeClickListener;
            if (modeListener == null) {
                modeListener = new ModeClickListener();
                this.modeClickListener = modeListener;
            }
            modeListener.fragment = fragment;
            timerListener = this.timerClickListener;
            if (timerListener == null) {
                timerListener = new TimerClickListener();
                this.timerClickListener = timerListener;
            }
            timerListener.fragment = fragment;
            flashListener = this.flashClickListener;
            if (flashListener == null) {
                flashListener = new FlashClickListener();
                this.flashClickListener = flashListener;
            }
            flashListener.fragment = fragment;
            switchCameraListener = this.switchCameraClickListener;
            if (switchCameraListener == null) {
                switchCameraListener = new SwitchCameraClickListener();
                this.switchCameraClickListener = switchCameraListener;
            }
            switchCameraListener.fragment = fragment;
            shutterListener = this.shutterClickListener;
            if (shutterListener == null) {
                shutterListener = new ShutterClickListener();
                this.shutterClickListener = shutterListener;
            }
            shutterListener.fragment = fragment;
            cancelListener = this.cancelClickListener;
            if (cancelListener == null) {
                cancelListener = new CancelClickListener();
                this.cancelClickListener = cancelListener;
            }
            cancelListener.fragment = fragment;
        } else {
            // Reached when neither bit 2 nor bit 4 is set, or when the fragment is null. The nulls
            // reach the views only in the second case, because the attaching block below also
            // checks fragmentDirty.
            gridListener = null;
            whiteBalanceListener = null;
            isoListener = null;
            zoomListener = null;
            settingsListener = null;
            filterListener = null;
            modeListener = null;
            timerListener = null;
            switchCameraListener = null;
            shutterListener = null;
            cancelListener = null;
        }
        // This also runs when the fragment is null, which detaches the previous listeners. The
        // pairing is by position, not by name: for example, ivAlbum receives
        // FlashClickListener, which calls grid.
        if (fragmentDirty != 0L) {
            // setOnClickListener replaces whatever handler the view had, so passing null leaves
            // the icon with no click action.
            this.ivAlbum.setOnClickListener(flashListener);
            this.ivCountdown.setOnClickListener(cancelListener);
            this.ivFlash.setOnClickListener(zoomListener);
            this.ivLens.setOnClickListener(isoListener);
            this.ivMore.setOnClickListener(timerListener);
            this.ivCapture.setOnClickListener(gridListener);
            this.ivRatio.setOnClickListener(whiteBalanceListener);
            this.ivResolution.setOnClickListener(switchCameraListener);
            this.ivSetting.setOnClickListener(filterListener);
            this.ivVideo.setOnClickListener(settingsListener);
            this.ivVideoPhoto.setOnClickListener(shutterListener);
            this.ivVideoToggle.setOnClickListener(modeListener);
        }
        // The included layout is bound on every pass, even when no bit here is set.
        this.adBinding.executePendingBindings();
    }

    /**
     * The local flags are checked under the monitor, and the include is asked only after that
     * block ends, so no call into the include happens while this monitor is held.
     */
    @Override
    public boolean hasPendingBindings() {
        // Bindings are pending if either this binding or the included ad layout has unapplied
        // changes.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.adBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites the flags instead of OR-ing them. A pending fragment bit is dropped,
            // but bit 4 is still inside the mask 6 in executeBindings.
            this.mDirtyFlags = 4L;
        }
        // The include is invalidated as well, so the next pass rebinds it fully.
        this.adBinding.invalidateAll();
        // requestRebind schedules executeBindings rather than running it, so several changes
        // before the next frame are applied in one pass.
        this.requestRebind();
    }

    /**
     * Passing null is accepted: bit 2 is still raised, and the next pass detaches all twelve click
     * listeners.
     */
    @Override
    public void setFragment(CameraFragment fragment) {
        // The field is assigned before the dirty bit is raised, so a pass that sees bit 2 also
        // sees the new fragment.
        this.fragment = fragment;
        synchronized (this) {
            // OR keeps a pending full invalidation: if invalidateAll already set 4, the flags
            // become 4 | 2 = 6, and 6 & 6 is still non-zero in executeBindings.
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        this.requestRebind();
    }

    /**
     * Set on ivCountdown; a click calls time.
     */
    public static class CancelClickListener
    implements View.OnClickListener {
        /**
         * Written by executeBindings before the listener is attached to a view, and overwritten on
         * every later fragment change, so one instance serves successive fragments.
         */
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            // The clicked view is handed to the fragment unchanged. After a later
            // setFragment(null) this field still holds the old fragment, but that pass detaches
            // the listener from its view.
            this.fragment.time(view);
        }
    }

    /**
     * Set on ivVideoPhoto; a click calls shot.
     */
    public static class ShutterClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            // Like the other eleven listeners, this one differs only in which fragment method it
            // calls.
            this.fragment.shot(view);
        }
    }

    /**
     * Set on ivResolution; a click calls quality.
     */
    public static class SwitchCameraClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.quality(view);
        }
    }

    /**
     * Set on ivAlbum; a click calls grid.
     */
    public static class FlashClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.grid(view);
        }
    }

    /**
     * Set on ivMore; a click calls video.
     */
    public static class TimerClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.video(view);
        }
    }

    /**
     * Set on ivVideoToggle; a click calls setting.
     */
    public static class ModeClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.setting(view);
        }
    }

    /**
     * Set on ivSetting; a click calls flash.
     */
    public static class FilterClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.flash(view);
        }
    }

    /**
     * Set on ivFlash; a click calls switch.
     */
    public static class ZoomClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.switchLens(view);
        }
    }

    /**
     * Set on ivLens; a click calls screenRatio.
     */
    public static class IsoClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.screenRatio(view);
        }
    }

    /**
     * Set on ivRatio; a click calls pause.
     */
    public static class WhiteBalanceClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.pause(view);
        }
    }

    /**
     * Set on ivVideo; a click calls shoot.
     */
    public static class SettingsClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.shoot(view);
        }
    }

    /**
     * Set on ivCapture; a click calls gallery.
     */
    public static class GridClickListener
    implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(View view) {
            this.fragment.gallery(view);
        }
    }
}
