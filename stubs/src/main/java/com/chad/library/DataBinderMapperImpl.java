// Stands in for the mapper a data-binding build makes for BaseRecyclerViewAdapterHelper (com.chad.library.DataBinderMapperImpl).
package com.chad.library;

import androidx.databinding.DataBinderMapper;

/** The library has no layouts of its own, so this mapper knows none. */
public class DataBinderMapperImpl extends DataBinderMapper {
}
