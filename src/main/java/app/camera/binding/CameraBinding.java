/*
 * Abstract data-binding base for the camera screen. It holds public final references to the
 * preview, the control icons, the radio groups, the seek bars, the recycler views and the included
 * ad binding. A subclass resolves all of these from the inflated layout and hands them in through
 * one long constructor. Because the subclass supplies the views in this constructor's parameter
 * order, adding or reordering a parameter means changing the cast list in CameraLayoutBinding's
 * private constructor to match. The fragment field is the binding variable, and setFragment is
 * left for the subclass to implement.
 */
package app.camera.binding;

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
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.filter.ui.CameraFragment;
import com.camera.filter.view.CameraGridView;
import com.camera.filter.view.FocusImageView;
import com.zaaach.tabradiobutton.TabRadioButton;

public abstract class CameraBinding extends ViewDataBinding {

    /**
     * This is the binding of the included ad layout. The subclass registers it as a contained
     * binding and calls invalidateAll, executePendingBindings and hasPendingBindings on it
     * directly.
     */
    @Nullable
    public final NativeAdBinding adBinding;
    @NonNull
    public final ImageView ivAlbum;
    @NonNull
    public final ImageView ivCountdown;
    @NonNull
    public final ImageView ivFlash;
    @NonNull
    public final ImageView ivLens;
    @NonNull
    public final ImageView ivMore;
    @NonNull
    public final ImageView ivCapture;
    @NonNull
    public final ImageView ivRatio;
    @NonNull
    public final ImageView ivResolution;
    @NonNull
    public final ImageView ivSetting;
    @NonNull
    public final ImageView ivTemp;
    @NonNull
    public final ImageView ivVideo;
    @NonNull
    public final ImageView ivVideoPhoto;
    @NonNull
    public final ImageView ivVideoToggle;
    @NonNull
    public final ImageView ivVignetting;
    /**
     * This comes from binding slot 1, which is the view that also contains the included ad layout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final PreviewView previewView;
    @NonNull
    public final RecyclerView proRecyclerview;
    @NonNull
    public final RadioGroup rgAf;
    @NonNull
    public final RadioGroup rgSce;
    @NonNull
    public final RadioGroup rgWb;
    @NonNull
    public final SeekBar seekBarIso;
    @NonNull
    public final SeekBar seekBarS;
    @NonNull
    public final RecyclerView topRecyclerview;
    @NonNull
    public final TextView tvCountdown;
    @NonNull
    public final TextView tvVideoTime;
    @NonNull
    public final TextView tvZoomRatio;
    /**
     * These five fields carry no nullness annotation. CameraLayoutBinding fills them from the
     * id-mapped slots 49, 17, 50, 22 and 21.
     */
    public final RecyclerView bottomRecyclerview;
    public final CameraGridView cameraGridView;
    public final FocusImageView focusView;
    public final Group groupPhoto;
    public final Group groupVideo;
    /**
     * This is the binding variable. executeBindings reads it on each pass with a dirty fragment
     * bit and points the click listeners at it; a null value leaves the clickable icons with no
     * listener.
     */
    public CameraFragment fragment;

    /**
     * The subclass passes arguments in a fixed order that matches its casts by slot. A mismatch
     * shows up as a ClassCastException or as a view stored in the wrong field.
     */
    public CameraBinding(Object dataBindingComponent, View root, int localFieldCount, RecyclerView bottomRecyclerview, CameraGridView cameraGridView, FocusImageView focusView, Group groupPhoto, Group groupVideo, @Nullable NativeAdBinding adBinding, @NonNull ImageView ivAlbum, @NonNull ImageView ivCountdown, @NonNull ImageView ivFilterEffect, @NonNull ImageView ivFlash, @NonNull ImageView ivLens, @NonNull ImageView ivMore, @NonNull ImageView ivCapture, @NonNull ImageView ivRatio, @NonNull ImageView ivResolution, @NonNull ImageView ivSetting, @NonNull ImageView ivTemp, @NonNull ImageView ivVideo, @NonNull ImageView ivVideoPhoto, @NonNull ImageView ivVideoToggle, @NonNull ImageView ivVignetting, @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout frameLayout, @NonNull PreviewView previewView, @NonNull RecyclerView proRecyclerview, @NonNull TabRadioButton rbAf1, @NonNull TabRadioButton rbAf2, @NonNull TabRadioButton rbAf3, @NonNull TabRadioButton rbAf4, @NonNull RadioButton rbSce1, @NonNull TabRadioButton rbSce2, @NonNull TabRadioButton rbSce3, @NonNull TabRadioButton rbSce4, @NonNull TabRadioButton rbSce5, @NonNull RadioButton rbSce6, @NonNull RadioButton rbTemp1, @NonNull TabRadioButton rbTemp2, @NonNull TabRadioButton rbTemp3, @NonNull TabRadioButton rbTemp4, @NonNull TabRadioButton rbTemp5, @NonNull TabRadioButton rbTemp6, @NonNull TabRadioButton rbTemp7, @NonNull RadioGroup rgAf, @NonNull RadioGroup rgSce, @NonNull RadioGroup rgWb, @NonNull SeekBar seekBarIso, @NonNull SeekBar seekBarS, @NonNull RecyclerView topRecyclerview, @NonNull TextView tvCountdown, @NonNull TextView tvVideoTime, @NonNull TextView tvZoomRatio) {
        // localFieldCount tells ViewDataBinding how many observable fields to track;
        // CameraLayoutBinding passes 1.
        super(dataBindingComponent, root, localFieldCount);
        this.bottomRecyclerview = bottomRecyclerview;
        this.cameraGridView = cameraGridView;
        this.focusView = focusView;
        this.groupPhoto = groupPhoto;
        this.groupVideo = groupVideo;
        this.adBinding = adBinding;
        this.ivAlbum = ivAlbum;
        this.ivCountdown = ivCountdown;
        // The field is filled from the ivFlash parameter, not from ivFilterEffect.
        this.ivFlash = ivFlash;
        this.ivLens = ivLens;
        this.ivMore = ivMore;
        this.ivCapture = ivCapture;
        this.ivRatio = ivRatio;
        this.ivResolution = ivResolution;
        this.ivSetting = ivSetting;
        this.ivTemp = ivTemp;
        this.ivVideo = ivVideo;
        this.ivVideoPhoto = ivVideoPhoto;
        this.ivVideoToggle = ivVideoToggle;
        this.ivVignetting = ivVignetting;
        this.rootLayout = rootLayout;
        this.frameLayout = frameLayout;
        this.previewView = previewView;
        this.proRecyclerview = proRecyclerview;
        this.rgAf = rgAf;
        this.rgSce = rgSce;
        this.rgWb = rgWb;
        this.seekBarIso = seekBarIso;
        this.seekBarS = seekBarS;
        this.topRecyclerview = topRecyclerview;
        this.tvCountdown = tvCountdown;
        this.tvVideoTime = tvVideoTime;
        this.tvZoomRatio = tvZoomRatio;
    }

    /**
     * The subclass implements this to store the fragment, set its dirty bit and request a rebind.
     */
    public abstract void setFragment(@Nullable CameraFragment p0);

}
