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

/**
 * Holds the camera screen's views. Click handling is attached by subclasses once setFragment
 * supplies the target fragment.
 */
public abstract class CameraBinding extends ViewDataBinding {

    @Nullable
    public final NativeAdBinding adBinding;
    @NonNull
    public final ImageView ivSettings;
    @NonNull
    public final ImageView ivSwitchCamera;
    @NonNull
    public final ImageView ivFilter;
    @NonNull
    public final ImageView ivTemp;
    @NonNull
    public final ImageView ivVignetting;
    @NonNull
    public final ImageView ivGrid;
    @NonNull
    public final ImageView ivIso;
    @NonNull
    public final ImageView ivAf;
    @NonNull
    public final ImageView ivWb;
    @NonNull
    public final ImageView ivSce;
    @NonNull
    public final ImageView ivPro;
    @NonNull
    public final ImageView ivVideo;
    @NonNull
    public final ImageView ivPhoto;
    @NonNull
    public final ImageView ivShutter;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final PreviewView previewView;
    @NonNull
    public final RecyclerView proRecyclerView;
    @NonNull
    public final RadioGroup sceneGroup;
    @NonNull
    public final RadioGroup whiteBalanceGroup;
    @NonNull
    public final RadioGroup afGroup;
    @NonNull
    public final SeekBar isoSeekBar;
    @NonNull
    public final SeekBar exposureSeekBar;
    @NonNull
    public final RecyclerView topRecyclerView;
    @NonNull
    public final TextView countdownText;
    @NonNull
    public final TextView videoTimeText;
    @NonNull
    public final TextView zoomRatioText;
    public final RecyclerView bottomRecyclerView;
    public final CameraGridView cameraGridView;
    public final FocusImageView focusView;
    public final Group groupPhoto;
    public final Group groupVideo;
    public CameraFragment fragment;

    /**
     * Subclasses pass views by position, and many parameters share the same type. A reordered
     * parameter therefore compiles but binds the wrong view.
     */
    public CameraBinding(Object hsdBehaviour, View root, int localFieldCount, RecyclerView bottomRecyclerView, CameraGridView cameraGridView, FocusImageView focusView, Group groupPhoto, Group groupVideo, @Nullable NativeAdBinding adBinding, @NonNull ImageView ivSettings, @NonNull ImageView ivSwitchCamera, @NonNull ImageView ivFilterEffect, @NonNull ImageView ivFilter, @NonNull ImageView ivTemp, @NonNull ImageView ivVignetting, @NonNull ImageView ivGrid, @NonNull ImageView ivIso, @NonNull ImageView ivAf, @NonNull ImageView ivWb, @NonNull ImageView ivSce, @NonNull ImageView ivPro, @NonNull ImageView ivVideo, @NonNull ImageView ivPhoto, @NonNull ImageView ivShutter, @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout frameLayout, @NonNull PreviewView previewView, @NonNull RecyclerView proRecyclerView, @NonNull TabRadioButton rbAf1, @NonNull TabRadioButton rbAf2, @NonNull TabRadioButton rbAf3, @NonNull TabRadioButton rbAf4, @NonNull RadioButton rbSce1, @NonNull TabRadioButton rbSce2, @NonNull TabRadioButton rbSce3, @NonNull TabRadioButton rbSce4, @NonNull TabRadioButton rbSce5, @NonNull RadioButton rbSce6, @NonNull RadioButton rbTemp1, @NonNull TabRadioButton rbTemp2, @NonNull TabRadioButton rbTemp3, @NonNull TabRadioButton rbTemp4, @NonNull TabRadioButton rbTemp5, @NonNull TabRadioButton rbTemp6, @NonNull TabRadioButton rbTemp7, @NonNull RadioGroup sceneGroup, @NonNull RadioGroup whiteBalanceGroup, @NonNull RadioGroup afGroup, @NonNull SeekBar isoSeekBar, @NonNull SeekBar exposureSeekBar, @NonNull RecyclerView topRecyclerView, @NonNull TextView countdownText, @NonNull TextView videoTimeText, @NonNull TextView zoomRatioText) {
        super(hsdBehaviour, root, localFieldCount);
        // ivFilterEffect and all the rbAf, rbSce and rbTemp buttons are taken only to keep the
        // argument order. None of them is stored.
        this.bottomRecyclerView = bottomRecyclerView;
        this.cameraGridView = cameraGridView;
        this.focusView = focusView;
        this.groupPhoto = groupPhoto;
        this.groupVideo = groupVideo;
        // adBinding is the only field annotated as nullable.
        this.adBinding = adBinding;
        this.ivSettings = ivSettings;
        this.ivSwitchCamera = ivSwitchCamera;
        // The field is filled from the ivFilter parameter, not from ivFilterEffect.
        this.ivFilter = ivFilter;
        this.ivTemp = ivTemp;
        this.ivVignetting = ivVignetting;
        this.ivGrid = ivGrid;
        this.ivIso = ivIso;
        this.ivAf = ivAf;
        this.ivWb = ivWb;
        this.ivSce = ivSce;
        this.ivPro = ivPro;
        this.ivVideo = ivVideo;
        this.ivPhoto = ivPhoto;
        this.ivShutter = ivShutter;
        this.rootLayout = rootLayout;
        this.frameLayout = frameLayout;
        this.previewView = previewView;
        this.proRecyclerView = proRecyclerView;
        this.sceneGroup = sceneGroup;
        this.whiteBalanceGroup = whiteBalanceGroup;
        this.afGroup = afGroup;
        this.isoSeekBar = isoSeekBar;
        this.exposureSeekBar = exposureSeekBar;
        this.topRecyclerView = topRecyclerView;
        this.countdownText = countdownText;
        this.videoTimeText = videoTimeText;
        this.zoomRatioText = zoomRatioText;
    }

    /**
     * Implementations must store the fragment and request a rebind for click targets to change.
     */
    public abstract void setFragment(@Nullable CameraFragment p0);

}
