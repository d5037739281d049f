// Stand-in for CameraX (a device library not served here): the view that shows the preview. It draws
// the latest frame of its SurfaceProvider turned upright and scaled to fill the view, cropping the
// overflow at its centre.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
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

    /** Points are given in the view's coordinates and made relative to its size. */
    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory() {
            @Override
            protected PointF convertPoint(float x, float y) {
                return new PointF(x / getWidth(), y / getHeight());
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, fill(), paint);
        }
    }

    /** Rotates the frame about its centre, scales it to cover the view and centres it there. */
    private Matrix fill() {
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
