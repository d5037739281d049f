/*
 * Base activity that makes a data-binding layout its content view. onCreate gets the layout id
 * from the subclass and stores the binding. It calls setupViews only after that, so setupViews and
 * later code can read mViewDataBinding.
 */
package app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseActivity<B : ViewDataBinding> : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun setupViews()

    @JvmField
    val insetsController: Lazy<WindowInsetsControllerCompat?> = lazy {
        ViewCompat.getWindowInsetsController(window.decorView)
    }

    lateinit var mViewDataBinding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        mViewDataBinding = DataBindingUtil.setContentView(this, layoutId)
        setupViews()
    }
}
