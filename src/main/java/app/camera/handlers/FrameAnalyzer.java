/*
 * Hands each analysis frame to a coroutine, so the analyzer thread returns at once. The
 * serial-shooting step then runs on the IO dispatcher with the view model, the shot count
 * currently chosen in the more menu, and the frame.
 */
package app.camera.handlers;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.ViewModelKt;

import com.camera.filter.ui.CameraFragment;
import com.google.android.material.shape.MaterialShapeUtils;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 图像分析回调
 */
public final class FrameAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * fragment
     */
    public final CameraFragment fragment;

    public FrameAnalyzer(CameraFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 在 ViewModel 的协程作用域中处理当前帧
     */
    @Override
    public final void analyze(ImageProxy image) {
        CameraFragment fragment = this.fragment;
        CameraViewModel viewModel = fragment.getViewModel();
        // serialShotCount is the field that the serial-shots item in MoreItemClickListener cycles through the
        // values 1, 5, 10 and 15.
        int size = fragment.getMoreAdapter().serialShotCount;
        // Runs in viewModelScope, so frames still being handled are cancelled once the view model
        // is cleared; the shot count is read again for every frame.
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(viewModel),
                Dispatchers.getIO(),
                CoroutineStart.DEFAULT,
                new ProcessImageJob(viewModel, size, image, null)
        );
    }
}
