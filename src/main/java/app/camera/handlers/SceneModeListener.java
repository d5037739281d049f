/*
 * Turns a choice in the scene radio group into a camera2 scene-mode request and shows the scene's
 * name in row 0 of the fragment's pro-settings list. Each check change picks a label and a mode
 * integer and builds capture request options with only CONTROL_SCENE_MODE set. These go to the
 * fragment's Camera2 control if one exists, and then list item 0 is rewritten and redrawn.
 */
package app.camera.handlers;

import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.widget.RadioGroup;

import adapter.sizing.ProBean;
import app.base.AppViewModel;
import com.camera.filter.effect.R;
import com.camera.filter.ui.CameraFragment;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.camera2.interop.CaptureRequestOptions;

import kotlin.Pair;

/**
 * 场景模式监听器
 */
public final class SceneModeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * fragment
     */
    public final CameraFragment fragment;

    /**
     * @param fragment 相机界面片段
     */
    public SceneModeListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup view, int checkedId) {
        CameraFragment fragment = this.fragment;
        AppViewModel viewModel = fragment.getViewModel();
        String string;
        int mode;
        switch (checkedId) {
            case R.id.rb_sce_1:
                string = viewModel.app.getString(R.string.auto);
                // 0 is the camera2 value that turns scene modes off; the auto label maps to it
                // here and in the default branch.
                mode = 0;
                break;
            case R.id.rb_sce_2:
                string = viewModel.app.getString(R.string.night);
                // 5, 13, 14 and 10 are the camera2 scene-mode values for night, sports, party and
                // sunset.
                mode = 5;
                break;
            case R.id.rb_sce_3:
                string = viewModel.app.getString(R.string.sports);
                mode = 13;
                break;
            case R.id.rb_sce_4:
                string = viewModel.app.getString(R.string.party);
                mode = 14;
                break;
            case R.id.rb_sce_5:
                string = viewModel.app.getString(R.string.sunset);
                mode = 10;
                break;
            case R.id.rb_sce_6:
                string = viewModel.app.getString(R.string.hdr);
                // HDR 场景模式需要 API 22 及以上
                if (Build.VERSION.SDK_INT >= 22) {
                    // 18 is the camera2 HDR scene value; below API 22 the label still says HDR,
                    // but the mode falls back to 0.
                    mode = 18;
                    break;
                }
                mode = 0;
                break;
            default:
                string = viewModel.app.getString(R.string.auto);
                mode = 0;
                break;
        }
        CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_SCENE_MODE;
        Integer value = mode;
        CaptureRequestOptions options = new CaptureRequestOptions.Builder().setCaptureRequestOption(key, value).build();
        Pair pair = new Pair<>(options, string);
        CaptureRequestOptions requestOptions = (CaptureRequestOptions) pair.component1();
        String label = (String) pair.component2();
        Camera2CameraControl cameraControl = fragment.camera2Control;
        // Without a Camera2 control the option is skipped, while row 0 of the list still shows the
        // new label.
        if (cameraControl != null) {
            cameraControl.addCaptureRequestOptions(requestOptions);
        }
        ((ProBean) fragment.getProAdapter().getItem(0)).setValue(label);
        fragment.getProAdapter().notifyItemChanged(0);
    }
}
