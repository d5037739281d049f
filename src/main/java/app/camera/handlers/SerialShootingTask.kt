/*
 * Handles one camera frame of a burst, where the view model's continuous-shooting flag and shot
 * counter decide whether the frame is dropped, ends the burst or is saved. A saved frame is
 * converted from YUV to an ARGB bitmap through the copier's RenderScript allocations and yuvToRgb
 * script, then run through processed() and written as a JPEG under DCIM. The result is reported to
 * the view model on the main dispatcher, and every path closes the ImageProxy.
 */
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
import androidx.camera.core.ImageProxy
import app.utils.processed
import app.utils.saveBitmap
import com.camera.filter.ui.App
import com.google.android.material.shape.MaterialShapeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.ByteBuffer

object SerialShootingTask {

    /**
     * With maxShots 3, calls one to three each raise shotCount, ending at 3, and the fourth call
     * ends the burst, so a burst takes maxShots frames and needs one more to finish.
     */
    suspend fun serialShooting(viewModel: CameraViewModel, maxShots: Int, imageProxy: ImageProxy) {
        if (!viewModel.isContinuousShooting) {
            delay(1000)
            imageProxy.close()
            return
        }

        else if (viewModel.shotCount >= maxShots) {
            // Loading(false) is sent only here, at the burst's end; resetting shotCount lets the
            // next burst start from zero.
            viewModel.viewState.value = ViewState.Loading(false)
            viewModel.isContinuousShooting = false
            viewModel.shotCount = 0
            imageProxy.close()
            return
        }

        // Counted before the try, so a frame that throws or has no image still uses one of
        // maxShots.
        viewModel.shotCount++
        try {
            delay(200L)

            viewModel.onCaptureStart()

            val bitmap = Bitmap.createBitmap(imageProxy.width, imageProxy.height, Bitmap.Config.ARGB_8888)
            imageProxy.image?.let { image ->
                val copier = YuvImageCopier(viewModel.app)
                // Converts the YUV camera frame into the ARGB bitmap with RenderScript
                synchronized(copier) {
                    if (copier.buffer == null) {
                        // planeOffset is the luma byte count; YUV_420_888 is 12 bits per pixel, so
                        // a 640x480 crop gives 307200 and a 460800-byte buffer.
                        copier.planeOffset = image.cropRect.width() * image.cropRect.height()
                        val pixelSizeBits = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888)
                        copier.buffer = ByteBuffer.allocate(copier.planeOffset * pixelSizeBits / 8)
                    }
                    copier.buffer!!.rewind()
                    copier.copyPlanes(image, copier.buffer!!.array())
                    // Both allocations are built only while the copier's fields are null; the
                    // input is sized by the buffer's byte count.
                    if (copier.inAllocation == null) {
                        val elemType = Type.Builder(copier.renderScript, Element.YUV(copier.renderScript))
                            .setYuvFormat(ImageFormat.NV21)
                            .create()
                        copier.inAllocation =
                            Allocation.createSized(copier.renderScript, elemType.element, copier.buffer!!.array().size)
                    }
                    if (copier.outAllocation == null) {
                        // Binding to this bitmap makes its size and ARGB_8888 config the script's
                        // output shape; copyTo then fills the bitmap.
                        copier.outAllocation = Allocation.createFromBitmap(copier.renderScript, bitmap)
                    }
                    copier.inAllocation!!.copyFrom(copier.buffer!!.array())
                    copier.yuvToRgb.setInput(copier.inAllocation!!)
                    copier.yuvToRgb.forEach(copier.outAllocation!!)
                    copier.outAllocation!!.copyTo(bitmap)
                }
                val fileName = System.currentTimeMillis().toString()
                viewModel.fileName = "$fileName.jpg"
                var result = bitmap.processed()
                // The folder is DCIM plus the storage value from the config preferences,
                // defaulting to Camera, which gives DCIM/Camera.
                val uri: Uri? = saveBitmap(
                    result,
                    viewModel.app,
                    viewModel.fileName,
                    Environment.DIRECTORY_DCIM + File.separator +
                            App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                                .getString("storage", "Camera")
                )
                withContext(Dispatchers.Main) {
                    saveResult(uri, viewModel)
                }
            }
        } finally {
            // The frame goes back even when it has no image or its conversion or save throws.
            imageProxy.close()
        }
    }

    /**
     * A non-null Uri becomes Success; null becomes Error with the save_error text.
     */
    private fun saveResult(uri: Uri?, viewModel: CameraViewModel) {
        when {
            uri != null -> {
                // Not hideLoading(): Loading(false) re-enables the capture button, which waits for the burst's end.
                viewModel.viewState.value = ViewState.Success(uri)
            }
            else -> viewModel.viewState.value =
                ViewState.Error(viewModel.app.getString(R.string.save_error))
        }
    }
}
