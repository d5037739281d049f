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
 * position hides all three.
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
        rgSce.setVisibility(position != 0 ? View.GONE : View.VISIBLE);
        RadioGroup rgWb = ((CameraBinding) cameraFragment.getMViewDataBinding()).rgWb;
        rgWb.setVisibility(position != 1 ? View.GONE : View.VISIBLE);
        RadioGroup rgAf = ((CameraBinding) cameraFragment.getMViewDataBinding()).rgAf;
        rgAf.setVisibility(position != 2 ? View.GONE : View.VISIBLE);
    }
}
