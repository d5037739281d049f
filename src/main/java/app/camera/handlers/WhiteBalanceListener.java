/*
 * Turns a choice in the white-balance radio group into a camera2 AWB-mode request and shows the
 * mode's name in row 1 of the fragment's pro-settings list. Each check change picks a label and a
 * mode integer and builds capture request options with only CONTROL_AWB_MODE set. These go to the
 * fragment's Camera2 control when one exists, and then list item 1 is rewritten and redrawn.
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
 * 白平衡模式监听器
 */
public final class WhiteBalanceListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * fragment
     */
    public final CameraFragment fragment;

    /**
     * @param fragment 相机界面片段
     */
    public WhiteBalanceListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup view, int checkedId) {
        CameraFragment fragment = this.fragment;
        AppViewModel viewModel = fragment.getViewModel();
        String string;
        int mode;
        switch (checkedId) {
            case R.id.rb_wb_1:
                string = viewModel.app.getString(R.string.auto);
                // 1 is the camera2 automatic white-balance value, also used for any unknown id.
                mode = 1;
                break;
            case R.id.rb_wb_2:
                string = viewModel.app.getString(R.string.cloudy);
                // 6, 5, 3, 2, 8 and 7 are the camera2 values for cloudy daylight, daylight,
                // fluorescent, incandescent, shade and twilight.
                mode = 6;
                break;
            case R.id.rb_wb_3:
                string = viewModel.app.getString(R.string.daylight);
                mode = 5;
                break;
            case R.id.rb_wb_4:
                string = viewModel.app.getString(R.string.fluorescent);
                mode = 3;
                break;
            case R.id.rb_wb_5:
                string = viewModel.app.getString(R.string.incandescent);
                mode = 2;
                break;
            case R.id.rb_wb_6:
                string = viewModel.app.getString(R.string.shade);
                mode = 8;
                break;
            case R.id.rb_wb_7:
                string = viewModel.app.getString(R.string.twilight);
                mode = 7;
                break;
            default:
                string = viewModel.app.getString(R.string.auto);
                mode = 1;
                break;
        }
        CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AWB_MODE;
        Integer value = mode;
        CaptureRequestOptions options = new CaptureRequestOptions.Builder().setCaptureRequestOption(key, value).build();
        // The Pair only carries options and label together and is unpacked straight away.
        Pair pair = new Pair<>(options, string);
        CaptureRequestOptions requestOptions = (CaptureRequestOptions) pair.component1();
        String label = (String) pair.component2();
        Camera2CameraControl cameraControl = fragment.camera2Control;
        if (cameraControl != null) {
            // addCaptureRequestOptions adds to the options already set instead of clearing them,
            // so focus and scene options added through the same control remain in effect.
            cameraControl.addCaptureRequestOptions(requestOptions);
        }
        ((ProBean) fragment.getProAdapter().getItem(1)).setValue(label);
        fragment.getProAdapter().notifyItemChanged(1);
    }
}
