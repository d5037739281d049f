/*
 * Saves a bitmap as a JPEG named by the current time in milliseconds under DCIM, in a folder from
 * the "storage" preference, then reports success or failure through the view model's viewState.
 */
package app.camera.handlers

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import com.camera.filter.effect.R
import app.utils.saveBitmap
import com.camera.filter.ui.App
import com.google.android.material.shape.MaterialShapeUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveShotCoroutine(
	private val viewModel: CameraViewModel,
	private val bitmap: Bitmap
) {

	suspend fun run() {
		viewModel.fileName = "${System.currentTimeMillis()}.jpg"
		val context = viewModel.app
		val displayName = viewModel.fileName
		val prefs = App.appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
		// With no stored preference this becomes DCIM/Camera.
		val relativePath = Environment.DIRECTORY_DCIM + File.separator + prefs.getString("storage", "Camera")
		val uri = saveBitmap(bitmap, context, displayName, relativePath)
		// The state update switches to the main dispatcher; the save before it runs on the
		// caller's dispatcher.
		withContext(Dispatchers.Main) {
			// A null uri from saveBitmap counts as a failed save; only success hides the loading
			// state.
			if (uri != null) {
				viewModel.hideLoading()
				viewModel.viewState.value = ViewState.Success(uri)
			} else {
				viewModel.viewState.value = ViewState.Error(viewModel.app.getString(R.string.save_error))
			}
		}
	}
}
