// Stand-in for the outside sticker library "me.isming.sticker.library" (its StickerView); own code.
package me.isming.sticker.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that draws its drawable (the sticker, e.g. a GIF loaded by Glide) through its own
 * matrix, with a small watermark at the sticker's bottom-right corner. The sticker starts centred
 * at the size given to {@link #setWaterMark}; a drag moves it. The scale type is not used.
 */
public class StickerView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap waterMark;
    private int stickerWidth;
    private int stickerHeight;
    /** True once the user dragged the current sticker: from then on it is not re-centred. */
    private boolean moved;
    private boolean positionChanged;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
    }

    /**
     * Sets the watermark and the size (in view pixels) of the next sticker, which starts centred.
     * A new sticker makes an earlier composed result stale, so it counts as a position change.
     */
    public void setWaterMark(Bitmap bitmap, int w, int h) {
        waterMark = bitmap;
        stickerWidth = w;
        stickerHeight = h;
        moved = false;
        positionChanged = true;
        centre();
        invalidate();
    }

    public boolean hasSticker() {
        return getDrawable() != null;
    }

    public boolean isPositionChanged() {
        return positionChanged;
    }

    public void setPositionChanged(boolean positionChanged) {
        this.positionChanged = positionChanged;
    }

    /** A copy of the matrix that maps the sticker drawable's pixels to this view's pixels. */
    public Matrix getImgMatrix() {
        return new Matrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // super keeps the drawable's callback, so an animated GIF can invalidate this view
        super.setImageDrawable(drawable);
        if (matrix != null) { // null while ImageView's constructor runs
            centre();
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        RectF src = sourceRect();
        if (d == null || src == null) return;
        int saved = canvas.save();
        canvas.concat(matrix);
        d.setBounds(0, 0, Math.round(src.width()), Math.round(src.height()));
        d.draw(canvas);
        if (waterMark != null && waterMark.getWidth() > 0) {
            float markW = src.width() / 4f;
            float markH = markW * waterMark.getHeight() / waterMark.getWidth();
            canvas.drawBitmap(waterMark, null,
                    new RectF(src.right - markW, src.bottom - markH, src.right, src.bottom), paint);
        }
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF src = sourceRect();
                if (getDrawable() == null || src == null) return false;
                matrix.mapRect(src);
                if (!src.contains(event.getX(), event.getY())) return false;
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (dx != 0 || dy != 0) {
                    matrix.postTranslate(dx, dy);
                    moved = true;
                    positionChanged = true;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging;
                dragging = false;
                return was;
            default:
                return dragging;
        }
    }

    /** The drawable's own pixel rect (its intrinsic size, else the sticker size), or null. */
    private RectF sourceRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        float w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : stickerWidth;
        float h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : stickerHeight;
        return w > 0 && h > 0 ? new RectF(0, 0, w, h) : null;
    }

    /** Maps the drawable onto a stickerWidth x stickerHeight rect centred in the view, unless moved. */
    private void centre() {
        RectF src = sourceRect();
        if (moved || src == null || getWidth() == 0 || getHeight() == 0) return;
        float w = stickerWidth > 0 ? stickerWidth : src.width();
        float h = stickerHeight > 0 ? stickerHeight : src.height();
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        matrix.setRectToRect(src, new RectF(left, top, left + w, top + h), Matrix.ScaleToFit.FILL);
    }
}
