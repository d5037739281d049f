package com.zaltario;

import androidx.databinding.DataBinderMapper;

/** The base module's mapper: the module has no data-binding layouts, so it knows none. */
public class DataBinderMapperImpl extends DataBinderMapper {
}
