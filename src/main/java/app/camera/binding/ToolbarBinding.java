/*
 * Abstract binding base for a layout with a navigation fragment container and a toolbar. The
 * constructor forwards the binding arguments to ViewDataBinding and keeps the toolbar.
 */
package app.camera.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class ToolbarBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.Toolbar toolbar;

    public ToolbarBinding(Object dataBindingComponent, View root, int localFieldCount, FragmentContainerView navFragment, androidx.appcompat.widget.Toolbar toolbar) {
        super(dataBindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
    }
}
