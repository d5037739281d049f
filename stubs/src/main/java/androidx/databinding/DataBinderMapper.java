// Stands in for the data-binding runtime's androidx.databinding.DataBinderMapper.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Makes the binding of a layout; each module of a data-binding build has one. A module without layouts knows none. */
public abstract class DataBinderMapper {
    /** The binding for the layout inflated at view, or null when this mapper does not know the layout. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // This method is abstract in the runtime; here, a mapper that does not override it knows
        // no layout.
        return null;
    }

    /** The same for a layout with several roots. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /** The layout id of a root tag such as "layout/x_0", or 0 when unknown. */
    public int getLayoutId(String tag) {
        return 0;
    }

    /** The mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
