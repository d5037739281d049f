package app.camera.handlers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Environment
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.Type
import ads.nativead.YuvImageCopier
import com.camera.filter.effect.R
import com.camera.filter.ui.App
import com.google.android.material.shape.MaterialShapeUtils
import e.e.b.h3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.ByteBuffer

object SerialShootingTask {

    /**
     * Handles one frame per call; shotCount carries across calls and resets to 0 when maxShots is
     * reached.
     */
    suspend fun serialShooting(viewModel: CameraViewModel, maxShots: Int, imageProxy: h3) {
        // Once shooting has stopped, each frame is held for one second before it is closed.
        if (!viewModel.isShooting) {
            delay(1000)
            imageProxy.close()
            return
        }

        else if (viewModel.shotCount >= maxShots) {
            // Reaching maxShots ends the burst: loading is cleared, the flags reset, and the frame
            // is closed unsaved.
            viewModel.viewState.value = ViewState.Loading(false)
            viewModel.isShooting = false
            viewModel.shotCount = 0
            imageProxy.close()
            return
        }

        // Counted before saving, so with maxShots 3 the fourth call ends the burst.
        viewModel.shotCount++
        delay(200L)

        viewModel.prepareCapture()

        val bitmap = Bitmap.createBitmap(imageProxy.width, imageProxy.height, Bitmap.Config.ARGB_8888)
        imageProxy.A()?.let { image ->
            val copier = YuvImageCopier(viewModel.application)
            // Converts the YUV camera frame into the ARGB bitmap with RenderScript
            synchronized(copier) {
                // Buffer size follows the crop rect at 12 bits per pixel; 1920×1080 needs
                // 3,110,400 bytes.
                if (copier.yuvBuffer == null) {
                    copier.pixelCount = image.cropRect.width() * image.cropRect.height()
                    val pixelSizeBits = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888)
                    copier.yuvBuffer = ByteBuffer.allocateDirect(copier.pixelCount * pixelSizeBits / 8)
                }
                copier.yuvBuffer!!.rewind()
                copier.imageToByteArray(image, copier.yuvBuffer!!.array())
                if (copier.inputAllocation == null) {
                    val elemType = Type.Builder(copier.rs, Element.YUV(copier.rs))
                        .setYuvFormat(ImageFormat.NV21)
                        .create()
                    copier.inputAllocation =
                        Allocation.createSized(copier.rs, elemType.element, copier.yuvBuffer!!.array().size)
                }
                if (copier.outputAllocation == null) {
                    // The output allocation is backed by this bitmap, so copyTo writes the
                    // converted pixels into it.
                    copier.outputAllocation = Allocation.createFromBitmap(copier.rs, bitmap)
                }
                copier.inputAllocation!!.copyFrom(copier.yuvBuffer!!.array())
                copier.scriptYuvToRgb.setInput(copier.inputAllocation!!)
                copier.scriptYuvToRgb.forEach(copier.outputAllocation!!)
                copier.outputAllocation!!.copyTo(bitmap)
            }
            // The file name is the current time in milliseconds.
            val fileName = System.currentTimeMillis().toString()
            viewModel.setFileName("$fileName.jpg")
            var result = e.a0.s.a0(bitmap, 0.0f, 1)
            val uri: Uri? = MaterialShapeUtils.E0(
                result,
                viewModel.application,
                viewModel.mimeType,
                Environment.DIRECTORY_DCIM + File.separator +
                        App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                            .getString("storage", "Camera")
            )
            // viewState is set on the main thread.
            withContext(Dispatchers.Main) {
                saveResult(uri, viewModel)
            }
            imageProxy.close()
        }
    }

    /**
     * A null uri means the save failed, giving an error state instead of Success.
     */
    private fun saveResult(uri: Uri?, viewModel: CameraViewModel) {
        when {
            uri != null -> {
                viewModel.hideLoading()
                viewModel.viewState.value = ViewState.Success(uri)
            }
            else -> viewModel.viewState.value =
                ViewState.Error(viewModel.application.getString(R.string.save_error))
        }
    }
}
