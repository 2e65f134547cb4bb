/*
 * Draws an ImageView normally, then paints over it with a CLEAR-mode path covering everything
 * outside a rounded rectangle the size of the view, so the corners become transparent. The radius
 * is in pixels and defaults to 20. The mask path is rebuilt whenever the size or the radius
 * changes.
 */
package elletia.lovebeats.particlelyvideostatus.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class RoundCorImageView extends ImageView {

    /**
     * Anti-aliased, smoothing the curved mask edge.
     */
    private Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path mMaskPath;

    private int mCornerRadius = 20;

    public RoundCorImageView(Context context) {
        super(context);
        init();
    }

    public RoundCorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // A software layer gives the view its own buffer, so CLEAR makes pixels transparent there
        // instead of erasing what lies behind the view.
        ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, null);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Called before layout, getWidth and getHeight are 0 and the path is empty; onSizeChanged
     * rebuilds it once the view gets a real size.
     */
    public void setCornerRadius(int radius) {

        mCornerRadius = radius;

        generateMaskPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            generateMaskPath(w, h);
        }
    }

    private void generateMaskPath(int w, int h) {

        mMaskPath = new Path();
        RectF drawRect = new RectF(0, 0, w, h);
        mMaskPath.addRoundRect(drawRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // The inverse fill covers only the area outside the rounded rectangle, so the corners are
        // cleared and the image inside is left intact.
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // On an opaque canvas, clearing would leave black corners; an offscreen layer with full
        // alpha gives CLEAR a transparent result instead.
        if (canvas.isOpaque()) {
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);
        }

        super.onDraw(canvas);

        // The path is null until the first size change, so nothing is masked before layout.
        if (mMaskPath != null) {
            canvas.drawPath(mMaskPath, mMaskPaint);
        }
    }
}
