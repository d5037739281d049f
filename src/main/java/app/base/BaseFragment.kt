/*
 * Base fragment that keeps one data-binding per fragment instance and a typed reference to its
 * host activity. onAttach casts the context to BaseActivity, so any other host throws
 * ClassCastException. onCreate launches onInit and then prepare in the lifecycle scope.
 * onCreateView inflates the layout and runs initViews only the first time; when the view is
 * recreated, it returns the root of the existing binding.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

abstract class BaseFragment<V : ViewDataBinding> : Fragment() {
    lateinit var mViewDataBinding: V
    lateinit var mActivity: BaseActivity<*>

    /** The screens and their handlers read the binding and the host activity under these names. */
    val binding: V get() = mViewDataBinding
    val viewBinding: V get() = mViewDataBinding
    val baseActivity: BaseActivity<*> get() = mActivity

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    open fun onInit() {

    }

    open suspend fun prepare() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as BaseActivity<*>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launchWhenCreated {
            onInit()
            prepare()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Because the binding survives view recreation, initViews runs once per fragment instance,
        // not once per view.
        if (!::mViewDataBinding.isInitialized) {
            mViewDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            initViews()
        }
        return mViewDataBinding.root
    }
}
