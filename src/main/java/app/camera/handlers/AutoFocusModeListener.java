/*
 * Turns a choice in the autofocus radio group into a camera2 autofocus request and shows the
 * chosen mode's name in row 2 of the fragment's pro-settings list. Each check change picks a label
 * and a mode integer, then builds capture request options that hold only the CONTROL_AF_MODE key.
 * If the fragment has a Camera2 control, the options go to it; after that, list item 2 is
 * rewritten and redrawn.
 */
package app.camera.handlers;

import android.hardware.camera2.CaptureRequest;
import android.widget.RadioGroup;

import adapter.sizing.ProBean;
import app.base.AppViewModel;
import com.camera.filter.effect.R;
import com.camera.filter.ui.CameraFragment;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.camera2.interop.CaptureRequestOptions;

import kotlin.Pair;

/**
 * 自动对焦模式监听器
 */
public final class AutoFocusModeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * fragment
     */
    public final CameraFragment fragment;

    /**
     * @param fragment 相机界面片段
     */
    public AutoFocusModeListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 自动对焦模式监听事件
     */
    @Override
    public final void onCheckedChanged(RadioGroup view, int checkedId) {
        CameraFragment fragment = this.fragment;
        AppViewModel viewModel = fragment.getViewModel();
        // Starts at 1, the camera2 AUTO focus value, which both rb_af_1 and any unknown id keep;
        // the other cases set 2, 5 and 4, the camera2 values for macro, extended depth of field
        // and continuous-picture focus.
        int mode = 1;
        String string;
        switch (checkedId) {
            case R.id.rb_af_1:
                string = viewModel.app.getString(R.string.auto);
                break;
            case R.id.rb_af_2:
                string = viewModel.app.getString(R.string.macro);
                mode = 2;
                break;
            case R.id.rb_af_3:
                string = viewModel.app.getString(R.string.edof);
                mode = 5;
                break;
            case R.id.rb_af_4:
                string = viewModel.app.getString(R.string.continuous);
                mode = 4;
                break;
            default:
                string = viewModel.app.getString(R.string.auto);
                break;
        }
        CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AF_MODE;
        // The mode is boxed because the key is typed CaptureRequest.Key<Integer>.
        Integer value = mode;
        CaptureRequestOptions options = new CaptureRequestOptions.Builder().setCaptureRequestOption(key, value).build();
        Pair pair = new Pair<>(options, string);
        CaptureRequestOptions requestOptions = (CaptureRequestOptions) pair.component1();
        String label = (String) pair.component2();
        Camera2CameraControl cameraControl = fragment.camera2Control;
        // While no Camera2 control is set the request is dropped, but the list label below is
        // still updated, so the row can show a mode the camera never received.
        if (cameraControl != null) {
            cameraControl.addCaptureRequestOptions(requestOptions);
        }
        ((ProBean) fragment.getProAdapter().getItem(2)).setValue(label);
        fragment.getProAdapter().notifyItemChanged(2);
    }
}
