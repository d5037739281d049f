/*
 * Decodes the vignetting_4_3 drawable from the application resources on each call and returns null
 * when it cannot be decoded.
 */
package app.camera.handlers

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.camera.filter.effect.R

class Vignette4x3Loader(
    private val application: Application
) : (BitmapFactory.Options) -> Bitmap? {

    override fun invoke(options: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeResource(application.resources, R.drawable.vignetting_4_3)
    }
}
