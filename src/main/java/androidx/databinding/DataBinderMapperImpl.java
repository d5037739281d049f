/*
 * Construction adds one child mapper from another package to the merged mapper this class extends,
 * so that mapper's layouts can be resolved.
 */
package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil loads: it serves the app module's mapper and, through
 * collectDependencies, those of the base module and the libraries.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.w.camera.DataBinderMapperImpl());
    }
}
