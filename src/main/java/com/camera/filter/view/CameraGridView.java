/*
 * A view that draws a 3x3 grid across its whole canvas with a white, anti-aliased, 3-pixel stroke.
 * The paint is built once in the constructor and reused on every draw.
 */
package com.camera.filter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class CameraGridView extends View {
    public final Paint gridPaint;

    public CameraGridView(Context context) {
        // Both shorter constructors chain to the three-argument one, so gridPaint is always
        // initialized.
        this(context, null, 0);
    }

    public CameraGridView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CameraGridView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.STROKE);
        // -1 is the ARGB value 0xFFFFFFFF, which is opaque white.
        paint.setColor(-1);
        this.gridPaint = paint;
    }

    // Draws a rule-of-thirds grid: two vertical and two horizontal lines.
    @Override  // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a null canvas nothing is drawn and the view stays blank.
        if (canvas != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float w = (float) width;
            // Example: a 900x600 canvas gives cellWidth 300 and cellHeight 200, so the lines fall
            // at x=300 and 600 and at y=200 and 400.
            float cellWidth = w / ((float) 3);
            canvas.drawLine(cellWidth * ((float) 2), 0.0f, cellWidth * ((float) 2), (float) height, this.gridPaint);
            canvas.drawLine(cellWidth, 0.0f, cellWidth, (float) height, this.gridPaint);
            float cellHeight = ((float) height) / ((float) 3);
            canvas.drawLine(0.0f, cellHeight * ((float) 2), w, cellHeight * ((float) 2), this.gridPaint);
            canvas.drawLine(0.0f, cellHeight, w, cellHeight, this.gridPaint);
        }
    }
}
