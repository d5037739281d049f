/*
 * Resolves layout resource ids and root view tags into generated binding objects for the data
 * binding runtime. A layout id is first translated through layoutIds into a small index from 1 to
 * 6. getDataBinder switches on that index, then on the root view's tag string, to choose the
 * binding class. fragment_camera has two tags, a default one and an sw380dp one, and each has its
 * own binding class. getLayoutId maps the other way, from tag to layout id, through LayoutTagMap,
 * while collectDependencies names the mappers of other modules for layouts not listed here.
 */
package com.w.camera;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.camera.binding.CameraLayoutBinding;
import app.camera.binding.CameraSw380dpLayoutBinding;
import app.camera.binding.NativeAdLayoutBinding;
import app.camera.binding.NavFragmentBinding;
import app.camera.binding.RateDialogLayoutBinding;
import app.camera.binding.SettingsLayoutBinding;
import app.camera.binding.StorageDialogLayoutBinding;

import com.camera.filter.effect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are switch indices. SparseIntArray.get returns 0 for
     * a missing key, so the indices start at 1 and 0 means the layout is not handled here.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(6);

    static {
        layoutIds.put(R.layout.activity_main, 1);
        layoutIds.put(R.layout.ad_unified, 2);
        layoutIds.put(R.layout.dialog_rate, 3);
        layoutIds.put(R.layout.dialog_storage, 4);
        layoutIds.put(R.layout.fragment_camera, 5);
        layoutIds.put(R.layout.fragment_settings, 6);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        final List<DataBinderMapper> dependencies = new ArrayList<>(3);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new com.chad.library.DataBinderMapperImpl());
        dependencies.add(new com.zaltario.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The parameter is overwritten with the index, so the switch below sees 1 to 6 rather than
        // resource ids. An unknown layout falls through to null instead of throwing.
        if ((layoutId = layoutIds.get(layoutId)) > 0) {
            Object tag = view.getTag();
            // Every known layout needs the tag to pick a binding class, so an untagged root fails
            // at once.
            if (tag == null) throw new RuntimeException("view must have a tag");
            switch (layoutId) {
                case 1: {
                    if ("layout/activity_main_0".equals(tag)) return new NavFragmentBinding(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/ad_unified_0".equals(tag)) return new NativeAdLayoutBinding(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for ad_unified is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/dialog_rate_0".equals(tag))
                        return new RateDialogLayoutBinding(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for dialog_rate is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/dialog_storage_0".equals(tag)) return new StorageDialogLayoutBinding(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for dialog_storage is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/fragment_camera_0".equals(tag)) return new CameraLayoutBinding(bindingComponent, view);
                    // The same layout id arrives for both the default and the sw380dp resource
                    // folders, and only the tag tells which of the two binding classes matches the
                    // inflated view.
                    if ("layout-sw380dp/fragment_camera_0".equals(tag)) return new CameraSw380dpLayoutBinding(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_camera is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/fragment_settings_0".equals(tag)) return new SettingsLayoutBinding(bindingComponent, view);
                    throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // None of these layouts is bound from several root views. The result is null for a null or
        // empty array, an unknown layout, or a tagged first view, and only a known layout whose
        // first view has no tag throws.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null)
            return null;
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(final String s) {
        if (s == null) return 0;
        Integer layoutId = LayoutTagMap.layoutTags.get(s);
        return layoutId != null ? layoutId : 0;
    }

    public static class LayoutTagMap {
        /**
         * Holds seven tags for six layouts because both fragment_camera tags map to the same
         * resource id. getLayoutId returns 0 for a null or unlisted tag.
         */
        public static final HashMap<String, Integer> layoutTags = new HashMap<>(7);

        static {
            layoutTags.put("layout/activity_main_0", R.layout.activity_main);
            layoutTags.put("layout/ad_unified_0", R.layout.ad_unified);
            layoutTags.put("layout/dialog_rate_0", R.layout.dialog_rate);
            layoutTags.put("layout/dialog_storage_0", R.layout.dialog_storage);
            layoutTags.put("layout/fragment_camera_0", R.layout.fragment_camera);
            layoutTags.put("layout-sw380dp/fragment_camera_0", R.layout.fragment_camera);
            layoutTags.put("layout/fragment_settings_0", R.layout.fragment_settings);
        }
    }

}
