/*
 * Binds plain string options to item_option cells that all share one width, and highlights the
 * cell whose adapter position equals selectedPosition. The width is computed by OptionItemWidth on
 * the first getItemWidth call and reused after that. Changing selectedPosition only affects rows
 * bound later, so the caller must refresh the list to see it.
 */
package com.camera.filter.ui.adapter;

import android.widget.FrameLayout;

import adapter.sizing.OptionItemWidth;

import com.camera.filter.effect.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.shape.MaterialShapeUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class OptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public final Lazy itemWidth = LazyKt.lazy(new OptionItemWidth(this));
    /**
     * Starts at 1, so the second option is highlighted before any selection is made.
     */
    public int selectedPosition = 1;

    public OptionAdapter() {
        super(R.layout.item_option, null);
    }

    // Falls back to the default layout when bit 0 of defaultMask is set.
    public OptionAdapter(int layoutResId, int defaultMask) {
        super((defaultMask & 1) != 0 ? R.layout.item_option : layoutResId, null);
    }

    public final int getItemWidth() {
        return ((Number) itemWidth.getValue()).intValue();
    }

    @Override  // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, String str) {
        BaseViewHolder holder = baseViewHolder;
        String item = str;
        ((FrameLayout) holder.getView(R.id.parent_view)).getLayoutParams().width = getItemWidth();
        // Example: with selectedPosition 1, the row at position 1 gets purple_200 and every other
        // row gets white.
        int textColor = this.selectedPosition == holder.getAdapterPosition() ? R.color.purple_200 : R.color.white;
        holder.setText(R.id.tv_title, item).setTextColorRes(R.id.tv_title, textColor);
    }
}
