/*
 * Base dialog fragment that inflates a subclass-chosen data-binding layout with no title and a
 * light or dark dialog style. onAttach stores the host activity, onCreate applies the style, and
 * onCreateView inflates and stores the binding. The two getters throw if read before those steps
 * have run.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import com.zaltario.R;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class BindingDialogFragment<V extends ViewDataBinding> extends DialogFragment {
  public V binding;
  public AppCompatActivity activity;
  public boolean lightTheme;
  
  public abstract int getLayoutId();
  
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host context is not an AppCompatActivity.
    this.activity = (AppCompatActivity) context;
  }
  
  public final AppCompatActivity getHostActivity() {
    if (activity == null) {
      // Reached when read before onAttach has run.
      Intrinsics.throwUninitializedPropertyAccessException("mActivity");
    }
    return activity;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // lightTheme must be set before onCreate runs; later changes do not restyle the dialog.
    int theme = lightTheme ? R.style.DialogThemeLight : R.style.DialogTheme;
    setStyle(STYLE_NO_TITLE, theme);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is not attached to the container here; the fragment manager adds the returned root
    // view.
    binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
    return getBinding().getRoot();
  }
  
  public final V getBinding() {
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mViewDataBinding");
    }
    return binding;
  }
}
