/*
 * Draws five star paths side by side and fills each one according to the score. It first paints a
 * grey star, then repaints the filled fraction in orange through a clip rectangle. Scores set in
 * code are clamped to 0..5 and may be fractional. A tap sets only a whole number of stars,
 * computed from the touch x on ACTION_UP.
 */
package com.dalrozo.propertymanagement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a score from 0 to 5 (halves too): filled orange, empty grey. While enabled
 * and clickable, a tap on star k sets k stars and tells the listener.
 */
public class RatingBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float star;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setStar(float star) {
        // Clamps the score, so 7 becomes 5 and -1 becomes 0; 3.5 stays 3.5.
        this.star = Math.max(0, Math.min(5, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20 dp per star, five wide and one high. resolveSize lets an exact or at-most
        // limit from the parent override this.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 5, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Keeps the stars square at the smaller of the height and a fifth of the width: a 300×40
        // view gives 40, a 100×40 view gives 20.
        float size = Math.min(getHeight(), getWidth() / 5f);
        for (int i = 0; i < 5; i++) {
            float left = i * size;
            path.reset();
            for (int p = 0; p < 10; p++) {
                // Ten vertices alternate between the outer tips (even p, 0.95 of the half size)
                // and the inner corners (0.4). The angle starts at -π/2, straight up, and steps
                // 36°, so vertex 0 is the top tip.
                double a = Math.PI * (p / 5.0 - 0.5);
                float r = size / 2 * (p % 2 == 0 ? 0.95f : 0.4f);
                float px = left + size / 2 + r * (float) Math.cos(a);
                float py = size / 2 + r * (float) Math.sin(a);
                if (p == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            path.close();
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(path, paint);
            // The fraction of star i to fill. With a score of 3.5, stars 0 to 2 get min(1, …) = 1,
            // star 3 gets 0.5 and star 4 gets -0.5, so it is skipped.
            float fill = Math.min(1, star - i);
            if (fill > 0) {
                canvas.save();
                // Clipping to the left part of the cell lets the grey star already drawn show
                // through on the right.
                canvas.clipRect(left, 0, left + size * fill, size);
                paint.setColor(0xFFFF9800);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when disabled or not clickable, so the touch is left for the parent to
        // handle.
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float size = Math.min(getHeight(), getWidth() / 5f);
            // With 40 px stars, a tap at x = 45 gives 45/40 = 1, plus 1, so 2 stars. min(5, …)
            // caps taps beyond the fifth star.
            setStar(Math.min(5, (int) (event.getX() / size) + 1));
            if (listener != null) {
                listener.onRatingChange(star);
            }
        }
        // Consuming every event, including ACTION_DOWN, is what keeps the gesture here, so
        // ACTION_UP is delivered.
        return true;
    }

    /**
     * Told the new score after a tap.
     */
    public interface OnRatingChangeListener {
        void onRatingChange(float star);
    }
}
