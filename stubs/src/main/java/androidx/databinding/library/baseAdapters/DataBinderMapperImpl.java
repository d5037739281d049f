// Stands in for the data-binding adapters library's mapper (androidx.databinding.library.baseAdapters.DataBinderMapperImpl).
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

/** The library has no layouts of its own, so this mapper knows none. */
public class DataBinderMapperImpl extends DataBinderMapper {
}
