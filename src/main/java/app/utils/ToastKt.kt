/*
 * Shows short toasts through one shared Toast that is created lazily on first use, so every
 * message reuses that instance with new text.
 */
package app.utils

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.zaltario.utils.ContextProvider

private val toastLazy=lazy{
    Toast.makeText(ContextProvider.context,"",Toast.LENGTH_SHORT)
}

fun showToast(context: Context,text:String){
    toastLazy.value.apply {
        setText(text)
        duration = Toast.LENGTH_SHORT
        show()
    }
}

fun Fragment.showToast(text: String){
    // Does nothing when the fragment has no context.
    context?.let { showToast(it,text) }
}
