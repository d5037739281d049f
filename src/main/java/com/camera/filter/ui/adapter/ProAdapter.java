/*
 * Binds ProBean entries to item_pro cells that show a title and a value. Each cell gets the width
 * computed lazily by ProItemWidth. Both texts turn purple_200 when the row's adapter position
 * equals selectedPosition and stay white otherwise.
 */
package com.camera.filter.ui.adapter;

import android.widget.FrameLayout;

import adapter.sizing.ProBean;
import adapter.sizing.ProItemWidth;

import com.camera.filter.effect.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.shape.MaterialShapeUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ProAdapter extends BaseQuickAdapter<ProBean, BaseViewHolder> {

    public final Lazy itemWidth = LazyKt.lazy(new ProItemWidth(this));
    /**
     * Starting at -1 means no row is highlighted at first, because bound rows have positions from
     * zero up.
     */
    public int selectedPosition = -1;

    public ProAdapter() {
        super(R.layout.item_pro, null);
    }

    // Falls back to the default layout when bit 0 of defaultMask is set.
    public ProAdapter(int layoutResId, int defaultMask) {
        super((defaultMask & 1) != 0 ? R.layout.item_pro : layoutResId, null);
    }

    @Override  // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, ProBean proBean) {
        int textColor;
        BaseViewHolder holder = baseViewHolder;
        ProBean item = proBean;
        ((FrameLayout) holder.getView(R.id.parent_view)).getLayoutParams().width = ((Number) this.itemWidth.getValue()).intValue();
        if (this.selectedPosition == holder.getAdapterPosition()) {
            textColor = R.color.purple_200;
        } else {
            textColor = R.color.white;
        }
        // Title and value share one color, so they highlight together.
        holder.setText(R.id.tv_title, item.title).setText(R.id.tv_value, item.value).setTextColorRes(R.id.tv_title, textColor).setTextColorRes(R.id.tv_value, textColor);
    }
}
