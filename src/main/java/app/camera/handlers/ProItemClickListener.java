package app.camera.handlers;

import android.view.View;
import android.widget.RadioGroup;

import app.camera.binding.CameraBinding;
import com.camera.filter.ui.CameraFragment;
import com.camera.filter.ui.adapter.ProAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.shape.MaterialShapeUtils;

/**
 * Click handler for the pro list. Positions 0, 1 and 2 map to rgSce, rgWb and rgAf, and any other
 * position passes true to all three c0 calls.
 */
public final class ProItemClickListener implements OnItemClickListener {
    public final ProAdapter proAdapter;
    public final CameraFragment cameraFragment;

    public ProItemClickListener(ProAdapter proAdapter, CameraFragment cameraFragment) {
        this.proAdapter = proAdapter;
        this.cameraFragment = cameraFragment;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        proAdapter.selectedPosition = position;
        // A full data refresh rebinds every row, so the old selection's highlight is redrawn along
        // with the new one.
        proAdapter.notifyDataSetChanged();
        // Only the radio group belonging to the selected item stays visible
        RadioGroup rgSce = ((CameraBinding) cameraFragment.getMViewDataBinding()).rgSce;
        MaterialShapeUtils.c0(rgSce, position != 0);
        RadioGroup rgWb = ((CameraBinding) cameraFragment.getMViewDataBinding()).rgWb;
        MaterialShapeUtils.c0(rgWb, position != 1);
        RadioGroup rgAf = ((CameraBinding) cameraFragment.getMViewDataBinding()).rgAf;
        MaterialShapeUtils.c0(rgAf, position != 2);
    }
}
