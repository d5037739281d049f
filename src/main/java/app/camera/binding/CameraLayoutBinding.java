/*
 * Binds the camera layout to a CameraFragment. The public constructor maps the inflated view tree
 * into a 51-slot array, and the private constructor casts those slots into the base class's fields
 * and attaches the included ad binding. Work is driven by a dirty-flag word guarded by
 * synchronized(this): invalidateAll and setFragment set bits and request a rebind. executeBindings
 * then reads and clears the bits, creates or reuses one click listener for each of twelve icons,
 * points them at the current fragment and installs them. Each nested listener class forwards a
 * click, with its view, to one CameraFragment method.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.filter.effect.R;
import com.camera.filter.ui.CameraFragment;
import com.camera.filter.view.CameraGridView;
import com.camera.filter.view.FocusImageView;
import com.zaaach.tabradiobutton.TabRadioButton;

public class CameraLayoutBinding extends CameraBinding {
    /**
     * Bit 0x2 marks a fragment change and bit 0x4 a full invalidation; executeBindings tests only
     * these two bits, with mask 0x6. The initial -1 never reaches a binding pass, because the
     * constructor's invalidateAll overwrites it with 4.
     */
    public long mDirtyFlags = -1L;
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * This maps view ids to their slots in the mapped-view array, which here are slots 15 through
     * 50; slots 0 to 14 are not listed in it.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * This is the listener cache. Each instance is created on the first pass that has a dirty
     * fragment bit and a non-null fragment, then reused on later passes with its fragment field
     * repointed.
     */
    public SettingsClickListener settingsListener;
    public SceneClickListener sceneListener;
    public IsoClickListener isoListener;
    public WhiteBalanceClickListener whiteBalanceListener;
    public AfClickListener afListener;
    public FilterClickListener filterListener;
    public ProClickListener proListener;
    public VideoClickListener videoListener;
    public GridClickListener gridListener;
    public SwitchClickListener switchListener;
    public ShutterClickListener shutterListener;
    public FlashClickListener flashListener;


    static {
        // The 51 matches the slot count given to mapBindings. Entry 1 records that the view in
        // slot 1 contains one include, ad_unified, whose binding goes into slot 14; the private
        // constructor casts that slot to NativeAdBinding.
        includedLayouts = new ViewDataBinding.IncludedLayouts(51);
        String[] strs = new String[1];
        strs[0] = "ad_unified";
        final int[] array = new int[1];
        array[0] = 14;
        final int[] array2 = new int[1];
        array2[0] = R.layout.ad_unified;
        CameraLayoutBinding.includedLayouts.layouts[1] = strs;
        CameraLayoutBinding.includedLayouts.indexes[1] = array;
        CameraLayoutBinding.includedLayouts.layoutIds[1] = array2;
        sViewsWithIds = new SparseIntArray();
        CameraLayoutBinding.sViewsWithIds.put(R.id.preview_view, 15);
        CameraLayoutBinding.sViewsWithIds.put(R.id.iv_vignetting, 16);
        CameraLayoutBinding.sViewsWithIds.put(R.id.cameraGridView, 17);
        CameraLayoutBinding.sViewsWithIds.put(R.id.iv_temp, 18);
        CameraLayoutBinding.sViewsWithIds.put(R.id.tv_video_time, 19);
        CameraLayoutBinding.sViewsWithIds.put(R.id.tv_zoom_ratio, 20);
        CameraLayoutBinding.sViewsWithIds.put(R.id.group_video, 21);
        CameraLayoutBinding.sViewsWithIds.put(R.id.group_photo, 22);
        CameraLayoutBinding.sViewsWithIds.put(R.id.iv_filter, 23);
        CameraLayoutBinding.sViewsWithIds.put(R.id.tv_countdown, 24);
        CameraLayoutBinding.sViewsWithIds.put(R.id.top_recyclerview, 25);
        CameraLayoutBinding.sViewsWithIds.put(R.id.seek_bar_s, 26);
        CameraLayoutBinding.sViewsWithIds.put(R.id.seek_bar_iso, 27);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rg_sce, 28);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_sce_1, 29);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_sce_2, 30);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_sce_3, 31);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_sce_4, 32);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_sce_5, 33);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_sce_6, 34);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rg_wb, 35);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_wb_1, 36);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_wb_2, 37);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_wb_3, 38);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_wb_4, 39);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_wb_5, 40);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_wb_6, 41);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_wb_7, 42);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rg_af, 43);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_af_1, 44);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_af_2, 45);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_af_3, 46);
        CameraLayoutBinding.sViewsWithIds.put(R.id.rb_af_4, 47);
        CameraLayoutBinding.sViewsWithIds.put(R.id.pro_recyclerview, 48);
        CameraLayoutBinding.sViewsWithIds.put(R.id.bottom_recyclerview, 49);
        CameraLayoutBinding.sViewsWithIds.put(R.id.focus_view, 50);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns 4 instead of OR-ing it, so any pending 0x2 is dropped. That loses
            // nothing, because 4 alone passes the 0x6 mask and the pass reads the current fragment
            // field anyway.
            this.mDirtyFlags = 4L;
        }
        // The included ad binding is invalidated as well, so one full refresh covers both layouts.
        this.adBinding.invalidateAll();
        this.requestRebind();
    }

    public CameraLayoutBinding(final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings walks root and returns 51 objects indexed by slot. The array goes straight
        // into this(...) because Java allows no statement before that call.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 51, CameraLayoutBinding.includedLayouts, CameraLayoutBinding.sViewsWithIds));
    }

    private CameraLayoutBinding(final DataBindingComponent dataBindingComponent, final View root, final Object[] strs) {
        // The casts follow CameraBinding's parameter order. For example, slot 23 (id iv_filter) is
        // passed as ivFilterEffect, and slots 36 to 42 (ids rb_wb_1 to rb_wb_7) fill the rbTemp
        // parameters.
        super(dataBindingComponent, root, 1, (RecyclerView)strs[49], (CameraGridView)strs[17], (FocusImageView)strs[50], (Group)strs[22], (Group)strs[21], (NativeAdBinding)strs[14], (ImageView)strs[8], (ImageView)strs[10], (ImageView)strs[23], (ImageView)strs[9], (ImageView)strs[7], (ImageView)strs[13], (ImageView)strs[2], (ImageView)strs[12], (ImageView)strs[11], (ImageView)strs[6], (ImageView)strs[18], (ImageView)strs[4], (ImageView)strs[5], (ImageView)strs[3], (ImageView)strs[16], (ConstraintLayout)strs[1], (FrameLayout)strs[0], (PreviewView)strs[15], (RecyclerView)strs[48], (TabRadioButton)strs[44], (TabRadioButton)strs[45], (TabRadioButton)strs[46], (TabRadioButton)strs[47], (RadioButton)strs[29], (TabRadioButton)strs[30], (TabRadioButton)strs[31], (TabRadioButton)strs[32], (TabRadioButton)strs[33], (RadioButton)strs[34], (RadioButton)strs[36], (TabRadioButton)strs[37], (TabRadioButton)strs[38], (TabRadioButton)strs[39], (TabRadioButton)strs[40], (TabRadioButton)strs[41], (TabRadioButton)strs[42], (RadioGroup)strs[43], (RadioGroup)strs[28], (RadioGroup)strs[35], (SeekBar)strs[27], (SeekBar)strs[26], (RecyclerView)strs[25], (TextView)strs[24], (TextView)strs[19], (TextView)strs[20]);
        // This makes the ad binding's rebind requests go through this binding.
        setContainedBinding(this.adBinding);
        // Clearing these tags removes the binding markers that mapBindings used to find the views.
        this.ivAlbum.setTag((Object)null);
        this.ivCountdown.setTag((Object)null);
        this.ivFlash.setTag((Object)null);
        this.ivLens.setTag((Object)null);
        this.ivMore.setTag((Object)null);
        this.ivCapture.setTag((Object)null);
        this.ivRatio.setTag((Object)null);
        this.ivResolution.setTag((Object)null);
        this.ivSetting.setTag((Object)null);
        this.ivVideo.setTag((Object)null);
        this.ivVideoPhoto.setTag((Object)null);
        this.ivVideoToggle.setTag((Object)null);
        this.rootLayout.setTag((Object)null);
        this.frameLayout.setTag((Object)null);
        // This lets DataBindingUtil.getBinding(root) return this instance.
        root.setTag(androidx.databinding.library.R.id.dataBinding, (Object)this);
        // Setting the first flags means the first pass installs listeners even before setFragment
        // is called; those listeners are null while fragment is null.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        // The flags are copied and cleared under the lock. A setFragment that lands during this
        // pass therefore sets a new bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        CameraFragment fragment = this.fragment;
        GridClickListener gridListener = null;
        // Example: after the constructor the word is 4, and 4 & 0x6 = 4, so listeners are set.
        // After setFragment on a clean binding the word is 2, and 2 & 0x6 = 2.
        final long fragmentFlags = dirtyFlags & 0x6L;
        SettingsClickListener settingsListener;
        SceneClickListener sceneListener;
        IsoClickListener isoListener;
        WhiteBalanceClickListener whiteBalanceListener;
        AfClickListener afListener;
        FilterClickListener filterListener;
        ProClickListener proListener;
        VideoClickListener videoListener;
        SwitchClickListener switchListener;
        ShutterClickListener shutterListener;
        FlashClickListener flashListener;
        // The same listener instances are reused and repointed. Views that already hold them
        // therefore see the new fragment even before setOnClickListener runs again.
        if (fragmentFlags != 0L && fragment != null) {
            settingsListener = this.settingsListener;
            if (settingsListener == null) {
                settingsListener = new SettingsClickListener();
                this.settingsListener = settingsListener;
            }
            settingsListener.fragment = fragment;
            sceneListener = this.sceneListener;
            if (sceneListener == null) {
                sceneListener = new SceneClickListener();
                this.sceneListener = sceneListener;
            }
            sceneListener.fragment = fragment;
            isoListener = this.isoListener;
            if (isoListener == null) {
                isoListener = new IsoClickListener();
                this.isoListener = isoListener;
            }
            isoListener.fragment = fragment;
            whiteBalanceListener = this.whiteBalanceListener;
            if (whiteBalanceListener == null) {
                whiteBalanceListener = new WhiteBalanceClickListener();
                this.whiteBalanceListener = whiteBalanceListener;
            }
            whiteBalanceListener.fragment = fragment;
            afListener = this.afListener;
            if (afListener == null) {
                afListener = new AfClickListener();
                this.afListener = afListener;
            }
            afListener.fragment = fragment;
            filterListener = this.filterListener;
            if (filterListener == null) {
                filterListener = new FilterClickListener();
                this.filterListener = filterListener;
            }
            filterListener.fragment = fragment;
            proListener = this.proListener;
            if (proListener == null) {
                proListener = new ProClickListener();
                this.proListener = proListener;
            }
            proListener.fragment = fragment;
            videoListener = this.videoListener;
            if (videoListener == null) {
                videoListener = new VideoClickListener();
                this.videoListener = videoListener;
            }
            videoListener.fragment = fragment;
            gridListener = this.gridListener;
            if (gridListener == null) {
                gridListener = new GridClickListener();
                this.gridListener = gridListener;
            }
            gridListener.fragment = fragment;
            switchListener = this.switchListener;
            if (switchListener == null) {
                switchListener = new SwitchClickListener();
                this.switchListener = switchListener;
            }
            switchListener.fragment = fragment;
            shutterListener = this.shutterListener;
            if (shutterListener == null) {
                shutterListener = new ShutterClickListener();
                this.shutterListener = shutterListener;
            }
            shutterListener.fragment = fragment;
            flashListener = this.flashListener;
            if (flashListener == null) {
                flashListener = new FlashClickListener();
                this.flashListener = flashListener;
            }
            flashListener.fragment = fragment;
        }
        else {
            // A null fragment yields null listeners, which the calls below use to clear the icons'
            // click handlers; gridListener is already null from its declaration.
            settingsListener = null;
            isoListener = null;
            whiteBalanceListener = null;
            afListener = null;
            sceneListener = null;
            filterListener = null;
            proListener = null;
            videoListener = null;
            switchListener = null;
            shutterListener = null;
            flashListener = null;
        }
        // Each view gets exactly the listener on its line below, whatever the listener's name.
        // ivTemp, ivVignetting, the radio groups and the seek bars get none here.
        if (fragmentFlags != 0L) {
            this.ivAlbum.setOnClickListener(gridListener);
            this.ivCountdown.setOnClickListener(flashListener);
            this.ivFlash.setOnClickListener(afListener);
            this.ivLens.setOnClickListener(whiteBalanceListener);
            this.ivMore.setOnClickListener(videoListener);
            this.ivCapture.setOnClickListener(settingsListener);
            this.ivRatio.setOnClickListener(isoListener);
            this.ivResolution.setOnClickListener(switchListener);
            this.ivSetting.setOnClickListener(filterListener);
            this.ivVideo.setOnClickListener(sceneListener);
            this.ivVideoPhoto.setOnClickListener(shutterListener);
            this.ivVideoToggle.setOnClickListener(proListener);
        }
        // The ad binding's pending work runs at the end of every pass, whatever this binding's own
        // flags were.
        this.adBinding.executePendingBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        // This reports pending work if either this binding's flags or the included ad binding has
        // any, so one check covers both.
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
    public void setFragment(@Nullable final CameraFragment fragment) {
        // The field is written before the flag, so the pass that the flag triggers sees the new
        // fragment.
        this.fragment = fragment;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        // Registered property-change callbacks are notified with id 2 before the rebind is
        // scheduled.
        this.notifyPropertyChanged(2);
        // requestRebind schedules executeBindings rather than running it, so several setter calls
        // before the next frame collapse into one pass.
        super.requestRebind();
    }

    /**
     * Clicks reach CameraFragment.flash; executeBindings installs this listener on ivFlash.
     */
    public static class AfClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.flash(view);
        }
    }

    /**
     * Clicks reach CameraFragment.setting; executeBindings installs this listener on ivSetting.
     */
    public static class FilterClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.setting(view);
        }
    }

    /**
     * Clicks reach CameraFragment.time; executeBindings installs this listener on ivCountdown.
     */
    public static class FlashClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.time(view);
        }
    }

    /**
     * Clicks reach CameraFragment.gallery; executeBindings installs this listener on ivAlbum.
     */
    public static class GridClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.gallery(view);
        }
    }

    /**
     * Clicks reach CameraFragment.screenRatio; executeBindings installs this listener on ivRatio.
     */
    public static class IsoClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.screenRatio(view);
        }
    }

    /**
     * Clicks reach CameraFragment.pause; executeBindings installs this listener on ivVideoToggle.
     */
    public static class ProClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.pause(view);
        }
    }

    /**
     * Clicks reach CameraFragment.video; executeBindings installs this listener on ivVideo.
     */
    public static class SceneClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.video(view);
        }
    }

    /**
     * Clicks reach CameraFragment.shoot; executeBindings installs this listener on ivCapture.
     */
    public static class SettingsClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.shoot(view);
        }
    }

    /**
     * Clicks reach CameraFragment.shot; executeBindings installs this listener on ivVideoPhoto.
     */
    public static class ShutterClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.shot(view);
        }
    }

    /**
     * Clicks reach CameraFragment.quality; executeBindings installs this listener on ivResolution.
     */
    public static class SwitchClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.quality(view);
        }
    }

    /**
     * Clicks reach CameraFragment.grid; executeBindings installs this listener on ivMore.
     */
    public static class VideoClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.grid(view);
        }
    }

    /**
     * Clicks reach CameraFragment.switchLens; executeBindings installs this listener on ivLens.
     */
    public static class WhiteBalanceClickListener implements View.OnClickListener {
        public CameraFragment fragment;

        @Override
        public void onClick(final View view) {
            this.fragment.switchLens(view);
        }
    }
}
