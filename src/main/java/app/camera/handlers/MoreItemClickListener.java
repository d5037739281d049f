/*
 * Applies taps on the More menu list to the camera fragment's overlay views, to state fields on
 * the adapter and to shared preferences. It then sets the tapped row's icon to match and redraws
 * only that row. Grid and vignette change views in the fragment's binding, serial-shot count and
 * touch shot are fields on the adapter, and shot sound is stored as photoSound in the config
 * preferences.
 */
package app.camera.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import adapter.sizing.MoreBean;
import com.camera.filter.effect.R;
import com.camera.filter.ui.App;
import com.camera.filter.ui.CameraFragment;
import com.camera.filter.ui.adapter.MoreAdapter;
import com.camera.filter.view.CameraGridView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.shape.MaterialShapeUtils;
import app.camera.binding.CameraBinding;

/**
 * Handles taps in the More menu. Positions 0 to 4 are grid, vignette, serial shots, touch shot and shot
 * sound; any other position does nothing.
 */
public final class MoreItemClickListener implements OnItemClickListener {

    /**
     * fragment
     */
    public final CameraFragment     fragment;

    /**
     * 更多功能列表适配器
     */
    public final MoreAdapter adapter;

    public MoreItemClickListener(
            CameraFragment fragment,
            MoreAdapter adapter
    ) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(
            BaseQuickAdapter<?, ?> adapter,
            View view,
            int position
    ) {
        switch (position) {
            case 0: {
                // 网格线
                CameraGridView gridView = ((CameraBinding) fragment.getViewBinding()).cameraGridView;
                // The icon comes from isShown() read again after the toggle, so it follows the grid's
                // resulting visibility. isShown() is false while any ancestor is hidden.
                gridView.setVisibility(((CameraBinding) fragment.getViewBinding()).cameraGridView.isShown() ? View.GONE : View.VISIBLE);
                boolean shown = ((CameraBinding) fragment.getViewBinding()).cameraGridView.isShown();
                ((MoreBean) this.adapter.getItem(position)).image = shown ? R.drawable.home_grid_selected : R.drawable.home_grid;
                this.adapter.notifyItemChanged(position);
                break;
            }
            case 1: {
                // 暗角
                if (((MoreBean) this.adapter.getItem(position)).enabled) {
                    // Runs only while the row's enabled flag is true; because visibility is chosen
                    // from isShown(), the vignette becomes visible whenever it or any ancestor is
                    // hidden.
                    ImageView vignetting = ((CameraBinding) fragment.getViewBinding()).ivVignetting;
                    vignetting.setVisibility(((CameraBinding) fragment.getViewBinding()).ivVignetting.isShown() ? View.GONE : View.VISIBLE);
                    // vignetteEnabled flips on each accepted tap, and the icon is chosen from this
                    // flag, not from the view.
                    this.adapter.vignetteEnabled = !this.adapter.vignetteEnabled;
                    ((MoreBean) this.adapter.getItem(position)).image = this.adapter.vignetteEnabled
                            ? R.drawable.home_vignette_selected : R.drawable.home_vignette;
                    this.adapter.notifyItemChanged(position);
                }
                break;
            }
            case 2: {
                // 连拍：1 -> 5 -> 10 -> 15 -> 1 张循环
                int seconds = 1;
                // seconds holds the next serial-shot count: 1 goes to 5, 5 to 10, 10 to 15, and 15
                // or any other value wraps back to 1 with the plain icon.
                int current = this.adapter.serialShotCount;
                int icon;
                // Traced: a current count of 1 picks home_shoot_five and 5; a count of 10 picks
                // home_shoot_fifteen and 15.
                if (current != 1) {
                    if (current != 5) {
                        if (current != 10) {
                            icon = R.drawable.home_shoot;
                        } else {
                            icon = R.drawable.home_shoot_fifteen;
                            seconds = 15;
                        }
                    } else {
                        icon = R.drawable.home_shoot_ten;
                        seconds = 10;
                    }
                } else {
                    icon = R.drawable.home_shoot_five;
                    seconds = 5;
                }
                // The cycle depends only on this adapter field, so the next tap continues from the
                // value stored here.
                this.adapter.serialShotCount = seconds;
                ((MoreBean) this.adapter.getItem(position)).image = icon;
                this.adapter.notifyItemChanged(position);
                break;
            }
            // Touch shot is only a flag on the adapter; apart from the row icon, this handler
            // changes no view.
            case 3: {
                // 触摸拍照
                this.adapter.touchEnabled = !this.adapter.touchEnabled;
                ((MoreBean) this.adapter.getItem(position)).image = this.adapter.touchEnabled
                        ? R.drawable.home_touch_selected : R.drawable.home_touch;
                this.adapter.notifyItemChanged(position);
                break;
            }
            case 4: {
                // 拍照音效
                SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences("config", 0);
                // Reads the stored flag, which is false when absent, and inverts it, so the first
                // tap ever turns shot sound on.
                boolean enabled = !sharedPreferences.getBoolean("photoSound", false);
                SharedPreferences sharedPreferences1 = App.getAppContext().getSharedPreferences("config", 0);
                SharedPreferences.Editor editor = sharedPreferences1.edit();
                editor.putBoolean("photoSound", enabled).apply();
                MoreBean item = (MoreBean) this.adapter.getItem(position);
                // The icon comes from a new read after apply(); apply() updates the in-memory
                // preferences at once, so this read sees the value just written.
                SharedPreferences sharedPreferences2 = App.getAppContext().getSharedPreferences("config", 0);
                item.image = sharedPreferences2.getBoolean("photoSound", false)
                        ? R.drawable.home_sound_selected : R.drawable.home_sound;
                this.adapter.notifyItemChanged(position);
                break;
            }
        }
    }
}
