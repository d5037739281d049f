package app.camera.handlers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import androidx.core.graphics.scale
import app.utils.processed
import app.utils.saveBitmap
import com.camera.filter.ui.App
import com.google.android.material.shape.MaterialShapeUtils
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VignetteCoroutine(
	private val uri: Uri?,
	private val viewModel: CameraViewModel
) {

	suspend fun run() {
		// A null source uri does nothing and leaves the view state untouched.
		uri?.let { sourceUri ->
			viewModel.fileName = "${System.currentTimeMillis()}.jpg"
			val stream: InputStream? = viewModel.app.contentResolver.openInputStream(sourceUri)
			val photoBitmap = BitmapFactory.decodeStream(stream)
			// The photo is read whole, so its stream is closed at once.
			stream?.close()
			// aspectRatio 0 picks the primary overlay; any other value picks the secondary one.
			// With no overlay, nothing is saved.
			val overlay = if (viewModel.aspectRatio == 0) viewModel.primaryBitmap.value else viewModel.secondaryBitmap.value
			overlay?.let {
				// Draw the selected overlay, stretched to the photo's size, on top of the photo
				val scaleWidth = photoBitmap.width
				val scaleHeight = photoBitmap.height
				// The overlay is stretched to the photo's exact size (e.g. 4000x3000) without
				// keeping its aspect ratio, so both draw from the origin over the same area.
				val overlayBmp = overlay.scale(scaleWidth, scaleHeight)
				val compositeBitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888)
				val canvas = Canvas(compositeBitmap)
				canvas.drawBitmap(photoBitmap, 0f, 0f, null)
				canvas.drawBitmap(overlayBmp, 0f, 0f, null)
				canvas.save()
				canvas.restore()

				val resultBitmap = compositeBitmap.processed()
				val context = viewModel.app
				val displayName = viewModel.fileName
				val prefs = App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
				val relativePath = Environment.DIRECTORY_DCIM + File.separator + prefs.getString("storage", "Camera")
				val uri = saveBitmap(resultBitmap, context, displayName, relativePath)
				// The source is cleaned up and the last uri recorded even when saveBitmap returned
				// null.
				viewModel.cleanupSource(sourceUri)
				viewModel.saveNewMedia(uri)
				withContext(Dispatchers.Main) {
					if (uri != null) {
						viewModel.hideLoading()
						viewModel.viewState.value = ViewState.Success(uri)
					} else {
						viewModel.viewState.value = ViewState.Error("Save Error")
					}
				}
			}
		}
	}
}
