/*
 * Binds each MoreBean to an item_more row. convert sets the label text, then uses the bean's
 * enabled flag to pick the icon and the text color, so a disabled entry shows the
 * home_vignette_nor drawable with half-transparent white text.
 */
package com.camera.filter.ui.adapter;

import adapter.sizing.MoreBean;

import com.camera.filter.effect.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * vignetteEnabled, serialShotCount and touchEnabled are never read by convert.
 */
public final class MoreAdapter extends BaseQuickAdapter<MoreBean, BaseViewHolder> {
    public boolean vignetteEnabled;
    public int serialShotCount = 1;
    public boolean touchEnabled;

    public MoreAdapter() {
        super(R.layout.item_more, null);
    }

    // Falls back to the default layout when bit 0 of defaultMask is set.
    public MoreAdapter(int layoutResId, int defaultMask) {
        super((defaultMask & 1) != 0 ? R.layout.item_more : layoutResId, null);
    }

    @Override  // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, MoreBean moreBean) {
        BaseViewHolder helper = baseViewHolder;
        MoreBean item = moreBean;
        BaseViewHolder text = helper.setText(R.id.text, item.text);
        // Example: with enabled false, the row gets home_vignette_nor and white_50 whatever
        // item.image holds; with enabled true, it gets item.image and full white.
        text.setImageResource(R.id.image, item.enabled ? item.image : R.drawable.home_vignette_nor).setTextColorRes(R.id.text, item.enabled ? R.color.white : R.color.white_50);
    }
}
