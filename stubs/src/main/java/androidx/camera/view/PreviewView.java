// Stand-in for CameraX (a device library not served here): the view that shows the preview. It draws
// the latest frame of its SurfaceProvider turned upright and scaled to fill the view, cropping the
// overflow at its centre.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;

public class PreviewView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix transform = new Matrix();
    private Bitmap frame;
    private int rotationDegrees;
    private final Preview.SurfaceProvider surfaceProvider = (frame, rotationDegrees) -> {
        this.frame = frame;
        this.rotationDegrees = rotationDegrees;
        invalidate();
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** What the view shows, at its size; null before the first frame or while the view has no size. */
    public Bitmap getBitmap() {
        if (frame == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(frame, fill(), paint);
        return bitmap;
    }

    /** Points are given in the view's coordinates and land where they fall on the shown frame. */
    public MeteringPointFactory getMeteringPointFactory() {
        return new PreviewViewMeteringPointFactory(this);
    }

    /** Maps a point of the view onto the shown frame, in [0, 1] of its size; null before the first frame. */
    Matrix frameMatrix() {
        if (frame == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        fill().invert(matrix);
        matrix.postScale(1f / frame.getWidth(), 1f / frame.getHeight());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, fill(), paint);
        }
    }

    /** Rotates the frame about its centre, scales it to cover the view and centres it there. */
    private Matrix fill() {
        // The scale type is always fill-centre here and front-camera frames are not mirrored,
        // whereas CameraX's PreviewView mirrors the front camera and lets setScaleType switch to
        // its other FILL_ and FIT_ modes.
        boolean sideways = rotationDegrees % 180 != 0;
        float uprightWidth = sideways ? frame.getHeight() : frame.getWidth();
        float uprightHeight = sideways ? frame.getWidth() : frame.getHeight();
        float scale = Math.max(getWidth() / uprightWidth, getHeight() / uprightHeight);
        transform.setTranslate(-frame.getWidth() / 2f, -frame.getHeight() / 2f);
        transform.postRotate(rotationDegrees);
        transform.postScale(scale, scale);
        transform.postTranslate(getWidth() / 2f, getHeight() / 2f);
        return transform;
    }
}
